/*
 * Simulates location-based spot detection in which the device is always found at spot foo, yet no
 * valid parking spot is ever reported.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.service.FoundParkingSpot
import bike.x.shared.service.GeoParkingSpotService

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class GeoParkingSpotServiceMock : GeoParkingSpotService {
	override val firstValidParkingSpot: Flow<ParkingSpot?> = flowOf(null)
	override val foundParkingSpots: Flow<List<FoundParkingSpot>>
		get() = flowOf(
			listOf(
				FoundParkingSpot(
					"foo",
					setOf()
				)
			)
		)

	/**
	 * Emits true only for foo and false for any other ID.
	 */
	override fun isInside(parkingSpotId: String) = flowOf(
		parkingSpotId == "foo"
	)
}
