/*
 * Provides two fixed journeys for the mock user, wrapped as Journey objects. Both start at parking
 * spot foo, share reservation 1 and subscription 1, and have the same activation time. They differ
 * only in document ID and bike (1001 versus 1002).
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData
import bike.x.shared.service.FirestoreService

import dev.gitlive.firebase.firestore.timestampWith

internal object DummyJourneys {
    /**
     * The reservation and subscription paths are keyed by the mock user's uid, whereas
     * DummyReservations keys them by "mock". Building this list reads UserAuthServiceMock.user.
     */
    val journeys = listOf(
        JourneyData(
            documentID = "1",
            bike = FirestoreService.Category.Bikes("mock").document("1001"),
            merchant = "x.bike.mock",
            reservation = FirestoreService.Category.Reservations(UserAuthServiceMock.user.uid).document("1"),
            startParkingSpot = FirestoreService.Category.ParkingSpots("mock").document("foo"),
            subscription = FirestoreService.Category.Subscriptions(UserAuthServiceMock.user.uid).document("1"),
            user = FirestoreService.Category.Users.document(UserAuthServiceMock.user.uid),
            activationTimestamp = timestampWith(1613646377, 0),
        ),
        JourneyData(
            documentID = "2",
            bike = FirestoreService.Category.Bikes("mock").document("1002"),
            merchant = "x.bike.mock",
            reservation = FirestoreService.Category.Reservations(UserAuthServiceMock.user.uid).document("1"),
            startParkingSpot = FirestoreService.Category.ParkingSpots("mock").document("foo"),
            subscription = FirestoreService.Category.Subscriptions(UserAuthServiceMock.user.uid).document("1"),
            user = FirestoreService.Category.Users.document(UserAuthServiceMock.user.uid),
            activationTimestamp = timestampWith(1613646377, 0),
        ),
    ).map(::Journey)
}
