/*
 * Serves a fixed in-memory bike list through BikesService, and each query wraps its result in a
 * single-value flow. The list is built once in the companion object, and every lookup matches
 * against the generated document IDs.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.BikeData
import bike.x.shared.models.data.BikeStatus
import bike.x.shared.service.BikesService
import bike.x.shared.service.FirestoreService

import dev.gitlive.firebase.firestore.DocumentReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class BikesServiceMock : BikesService {
	companion object {
		/**
		 * The numbering restarts at 1 on each call, so document IDs run from 1001 and the lock
		 * type reference reuses the same index.
		 */
		private fun generateBikes(count: Int, pool: String, parkingSpot: String, status: String) = (1..count).map {
			BikeData(
				documentID = (1000 + it).toString(),
				typeRef = FirestoreService.Category.Locks.document(it.toString()),
				parkingSpot = FirestoreService.Category.ParkingSpots(pool).document(parkingSpot),
				poolRef = FirestoreService.Category.Pools.document(pool),
				status = status,
				reservationRef = null
			)
		}

		/**
		 * Holds 15 bikes: 9 available at spot foo in pool 1, and 3 available, 2 in use and 1
		 * broken at spot bar in pool 2.
		 */
		private val bikes = listOf(
			generateBikes(9, "1", "foo", BikeStatus.AVAILABLE.value),
			generateBikes(3, "2", "bar", BikeStatus.AVAILABLE.value),
			generateBikes(2, "2", "bar", BikeStatus.IN_USE.value),
			generateBikes(1, "2", "bar", BikeStatus.BROKEN.value),
		).flatten()
	}

	override fun bikeById(bikeId: String): Flow<Bike?> {
		// IDs repeat across the groups, so firstOrNull returns the earliest match; for example
		// "1001" resolves to the pool 1 bike at foo.
		val bikeData = bikes.firstOrNull { it.documentID == bikeId }
		return flowOf(bikeData?.let { Bike(it) })
	}

	override fun bikeByRef(bikeRef: DocumentReference): Flow<Bike?> {
		// Only the reference's final ID is compared, so its collection path has no effect on the
		// result.
		val bikeData = bikes.firstOrNull { it.documentID == bikeRef.id }
		return flowOf(bikeData?.let { Bike(it) })
	}

	override fun bikesAtParkingSpot(parkingSpotId: String): Flow<List<Bike>> {
		// Bikes without a parking spot reference never match.
		val filter = bikes.filter { it.parkingSpot?.id == parkingSpotId }
		return flowOf(filter.map(::Bike))
	}
}
