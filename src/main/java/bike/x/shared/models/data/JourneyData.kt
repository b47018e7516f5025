/*
 * Models one journey as a Firestore document that kotlinx.serialization can encode and decode.
 * Links to the bike, reservation, parking spots, subscription and user are kept as Firestore
 * document references through the gitlive reference serializer, and every timestamp goes through
 * the nullable timestamp serializer. The documentID, active and timestamp properties override
 * members of the two shared Firestore interfaces.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import com.google.firebase.Timestamp
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.FirebaseDocumentReferenceSerializer
import dev.gitlive.firebase.firestore.FirebaseNullableTimestampSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Properties without defaults (bike, merchant, reservation, startParkingSpot, subscription, user)
 * are required, so decoding fails when any is absent; the rest may be missing. The two parking
 * spots are stored under the keys "start" and "end", so renaming those Kotlin properties leaves
 * stored documents readable, but changing the SerialName values does not.
 */
@Serializable
data class JourneyData(
    override var documentID: String? = null,
    @Serializable(with = FirebaseDocumentReferenceSerializer::class) var bike: DocumentReference,
    var merchant: String,
    @Serializable(with = FirebaseDocumentReferenceSerializer::class) var reservation: DocumentReference,
    @SerialName("start")
    @Serializable(with = FirebaseDocumentReferenceSerializer::class) var startParkingSpot: DocumentReference,
    @SerialName("end")
    @Serializable(with = FirebaseDocumentReferenceSerializer::class) var endParkingSpot: DocumentReference? = null,
    var paymentAmount: Double? = null,
    var paymentAttempted: Boolean? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) var paymentAttemptedTimestamp: Timestamp? = null,
    @Serializable(with = FirebaseDocumentReferenceSerializer::class) var subscription: DocumentReference,
    @Serializable(with = FirebaseDocumentReferenceSerializer::class) var user: DocumentReference,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val creationTimestamp: Timestamp? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val deactivationTimestamp: Timestamp? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val updatedTimestamp: Timestamp? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val activationTimestampLocal: Timestamp? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val deactivationTimestampLocal: Timestamp? = null,
    @Serializable(with = FirebaseNullableTimestampSerializer::class) override val updatedTimestampLocal: Timestamp? = null
) : FirestoreIdentifiable, FirestoreDocument {
    // The empty companion lets extension functions be declared on JourneyData.Companion.
    companion object
}
