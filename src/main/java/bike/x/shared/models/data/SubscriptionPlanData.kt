/*
 * Models a subscription plan as a kotlinx-serializable Firestore record. Company and pool
 * references go through the GitLive document-reference serializer, and every timestamp goes
 * through its nullable-timestamp serializer. The overridden fields implement members declared by
 * FirestoreIdentifiable and FirestoreDocument.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreDocument
import bike.x.shared.interfaces.FirestoreIdentifiable
import bike.x.shared.models.BikeType
import com.google.firebase.Timestamp
import dev.gitlive.firebase.firestore.DocumentReference
import dev.gitlive.firebase.firestore.FirebaseDocumentReferenceSerializer
import dev.gitlive.firebase.firestore.FirebaseNullableTimestampSerializer
import kotlinx.serialization.Serializable

/**
 * The generated serializer requires documentID, merchant, name, pools, reservationLifetime, type
 * and valid because they have no defaults. A missing bikeTypes becomes a one-element list holding
 * BikeType.STANDARD's type, while an explicit null stays null. Only documentID, startTimestamp and
 * active are var, so they can be reassigned after construction.
 */
@Serializable
data class SubscriptionPlanData(
    override var documentID: String?,
    val bikeTypes: List<String>? = listOf(BikeType.STANDARD.type),
    @Serializable(FirebaseDocumentReferenceSerializer::class) val company: DocumentReference? = null,
    val default: Boolean? = null,
    val domains: List<String>? = null,
    val merchant: String,
    val name: String,
    val pools: List<@Serializable(FirebaseDocumentReferenceSerializer::class) DocumentReference>,
    val reservationLifetime: Int,
    @Serializable(FirebaseNullableTimestampSerializer::class) var startTimestamp: Timestamp? = null,
    val type: String,
    val valid: Boolean,

    @Serializable(FirebaseNullableTimestampSerializer::class) override val activationTimestamp: Timestamp? = null,
    override var active: Boolean? = null,
    @Serializable(FirebaseNullableTimestampSerializer::class) override val creationTimestamp: Timestamp? = null,
    @Serializable(FirebaseNullableTimestampSerializer::class) override val deactivationTimestamp: Timestamp? = null,
    @Serializable(FirebaseNullableTimestampSerializer::class) override val updatedTimestamp: Timestamp? = null,

    @Serializable(FirebaseNullableTimestampSerializer::class) override val activationTimestampLocal: Timestamp? = null,
    @Serializable(FirebaseNullableTimestampSerializer::class) override val deactivationTimestampLocal: Timestamp? = null,
    @Serializable(FirebaseNullableTimestampSerializer::class) override val updatedTimestampLocal: Timestamp? = null,
) : FirestoreIdentifiable, FirestoreDocument
