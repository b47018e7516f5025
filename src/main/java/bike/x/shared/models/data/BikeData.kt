/*
 * Holds a bike document's fields; the references point to its type, pool, parking spot and
 * reservation, the last two nullable.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.DocumentReference

data class BikeData(
    override var documentID: String?,
    val typeRef: DocumentReference,
    val parkingSpot: DocumentReference?,
    val poolRef: DocumentReference,
    val status: String,
    val reservationRef: DocumentReference?
) : FirestoreIdentifiable
