/*
 * Serves parking spots from DummyParkingSpots in memory, filtering the whole list by id on each
 * call.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.service.ParkingSpotsService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow

class ParkingSpotsServiceMock : ParkingSpotsService {
	/**
	 * Emits the dummy spot with this id and completes; an unknown id completes without a value.
	 */
	override fun parkingSpot(parkingSpotId: String): Flow<ParkingSpot> =
		DummyParkingSpots.parkingSpots.filter { it.uid == parkingSpotId }.asFlow()
}
