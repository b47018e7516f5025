/*
 * Looks up one parking spot by id as a flow.
 */
package bike.x.shared.service

import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.Flow

interface ParkingSpotsService {
    fun parkingSpot(parkingSpotId: String): Flow<ParkingSpot>
}
