/*
 * Declares the locally written counterparts of a document's activation, deactivation and updated
 * timestamps.
 */
package bike.x.shared.interfaces

import com.google.firebase.Timestamp

interface FirestoreLocalDocument {
	val activationTimestampLocal: Timestamp?
	val deactivationTimestampLocal: Timestamp?
	val updatedTimestampLocal: Timestamp?
}
