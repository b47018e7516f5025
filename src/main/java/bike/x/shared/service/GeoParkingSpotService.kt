/*
 * Describes where the phone is among the parking spots. Each found spot carries the names of the
 * beacons picked up there, and isInside follows one spot by id.
 */
package bike.x.shared.service

import bike.x.shared.models.data.ParkingSpot
import kotlinx.coroutines.flow.Flow

/**
 * A parking spot the phone is at, with the names of the spot's beacons it picks up.
 */
data class FoundParkingSpot(val id: String, val beacons: Set<String>)

/**
 * The parking spots the phone is at, from its location and the beacons it picks up.
 */
interface GeoParkingSpotService {
    val firstValidParkingSpot: Flow<ParkingSpot?>
    val foundParkingSpots: Flow<List<FoundParkingSpot>>
    fun isInside(parkingSpotId: String): Flow<Boolean>
}
