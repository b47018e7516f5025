/*
 * Declares a Firestore document's server-side lifecycle timestamps and active flag, on top of the
 * locally written timestamp fields.
 */
package bike.x.shared.interfaces

import com.google.firebase.Timestamp

interface FirestoreDocument : FirestoreLocalDocument {
	val creationTimestamp: Timestamp?
	var active: Boolean?
	val activationTimestamp: Timestamp?
	val deactivationTimestamp: Timestamp?
	val updatedTimestamp: Timestamp?
}
