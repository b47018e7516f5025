/*
 * Holds a subscription document's fields: its owner, a reference to its plan, and whether it is
 * the default.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.DocumentReference

data class SubscriptionData(
    override var documentID: String?,
    val ownerID: String,
    val planRef: DocumentReference,
    val default: Boolean
) : FirestoreIdentifiable
