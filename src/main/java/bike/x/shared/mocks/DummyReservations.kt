/*
 * Provides three fixed reservations for the mock user, plus a factory for a fourth one with a
 * chosen bike type. Reservation 1 is at spot bar, reservations 2 and 3 are at baz, and the
 * factory's reservation is at foo.
 */
package bike.x.shared.mocks

import bike.x.shared.models.BikeType
import bike.x.shared.models.data.Reservation
import bike.x.shared.models.data.ReservationData
import bike.x.shared.service.FirestoreService

import dev.gitlive.firebase.firestore.timestampWith

object DummyReservations {
    /**
     * Reservation 3 is stamped 300 seconds after the other two, and none of the three sets a bike
     * type.
     */
    val reservations = listOf(
        ReservationData(
            documentID = "1",
            parkingSpotRef = FirestoreService.Category.ParkingSpots("mock").document("bar"),
            subscriptionRef = FirestoreService.Category.Subscriptions("mock").document("x.bike"),
            userRef = FirestoreService.Category.Users.document(UserAuthServiceMock.user.uid),
            reservationTimestamp = timestampWith(1613646377, 0)
        ),
        ReservationData(
            documentID = "2",
            parkingSpotRef = FirestoreService.Category.ParkingSpots("mock").document("baz"),
            subscriptionRef = FirestoreService.Category.Subscriptions("mock").document("x.bike"),
            userRef = FirestoreService.Category.Users.document(UserAuthServiceMock.user.uid),
            reservationTimestamp = timestampWith(1613646377, 0)
        ),
        ReservationData(
            documentID = "3",
            parkingSpotRef = FirestoreService.Category.ParkingSpots("mock").document("baz"),
            subscriptionRef = FirestoreService.Category.Subscriptions("mock").document("x.bike"),
            userRef = FirestoreService.Category.Users.document(UserAuthServiceMock.user.uid),
            reservationTimestamp = timestampWith(1613646677, 0)
        ),
    ).map { Reservation(it) }

    /**
     * Every call uses document ID 4 and the timestamp of reservation 1, so results differ only in
     * bikeType. That field is filled from bikeType.type.
     */
    fun newReservationData(bikeType: BikeType) = ReservationData(
        documentID = "4",
        parkingSpotRef = FirestoreService.Category.ParkingSpots("mock").document("foo"),
        bikeType = bikeType.type,
        subscriptionRef = FirestoreService.Category.Subscriptions("mock").document("x.bike"),
        userRef = FirestoreService.Category.Users.document(UserAuthServiceMock.user.uid),
        reservationTimestamp = timestampWith(1613646377, 0)
    )
}
