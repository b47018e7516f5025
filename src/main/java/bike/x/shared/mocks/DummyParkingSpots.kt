/*
 * Defines three fixed parking spots, foo, bar and baz, both as raw data and as wrapped ParkingSpot
 * objects. Foo belongs to pool 1 and the other two belong to pool 2. Their beacon lists hold zero,
 * one and two IDs, matching their names.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.LocationData
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.ParkingSpotData
import bike.x.shared.service.FirestoreService

import dev.gitlive.firebase.firestore.geoPointWith

object DummyParkingSpots {
    /**
     * Foo and bar are the spot IDs used by BikesServiceMock, so baz has no bikes there. All three
     * spots share one geohash string.
     */
    val parkingSpotsData = listOf(
        ParkingSpotData(
            documentID = "foo",
            name = "Spot 1 No beacons",
            area = "Amsterdam",
            active = true,
            address = "Amsterdam CS",
            location = LocationData(10, emptyList(), geoPointWith(52.356324, 4.883442)),
            geohash = "x.bike.mock",
            poolRef = FirestoreService.Category.Pools.document("1")
        ),
        ParkingSpotData(
            documentID = "bar",
            name = "Spot 2 With 1 beacon",
            area = "Wassenaar",
            active = true,
            address = "Wassenaar weg",
            location = LocationData(20, listOf("Beacon1"), geoPointWith(52.149942, 4.430459)),
            geohash = "x.bike.mock",
            poolRef = FirestoreService.Category.Pools.document("2")
        ),
        ParkingSpotData(
            documentID = "baz",
            name = "Spot 3 With 2 beacons",
            area = "Rotterdam",
            active = true,
            address = "Rotterdam Noord",
            location = LocationData(30, listOf("Beacon1", "Beacon2"), geoPointWith(51.94394, 4.481255)),
            geohash = "x.bike.mock",
            poolRef = FirestoreService.Category.Pools.document("2")
        )
    )

    /**
     * Each entry is wrapped in list order, so indices line up with parkingSpotsData.
     */
    val parkingSpots = parkingSpotsData.map { ParkingSpot(it) }
}
