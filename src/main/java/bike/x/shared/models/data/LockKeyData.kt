/*
 * Holds a lock key document's fields: its key, the pass key parts and the key length.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable

data class LockKeyData(
    override var documentID: String?,
    val key: String,
    val passKey: List<String>,
    val keyLength: Int,
    val active: Boolean
) : FirestoreIdentifiable
