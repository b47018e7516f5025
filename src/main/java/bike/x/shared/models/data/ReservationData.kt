/*
 * Holds a reservation document's fields: references to the parking spot, subscription and user,
 * plus when it was made. bikeType defaults to null.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable
import com.google.firebase.Timestamp
import dev.gitlive.firebase.firestore.DocumentReference

data class ReservationData(
    override var documentID: String?,
    val parkingSpotRef: DocumentReference,
    val bikeType: String? = null,
    val subscriptionRef: DocumentReference,
    val userRef: DocumentReference,
    val reservationTimestamp: Timestamp
) : FirestoreIdentifiable
