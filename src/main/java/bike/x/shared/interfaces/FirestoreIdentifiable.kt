/*
 * Lets code set and read a document's id alongside its fields.
 */
package bike.x.shared.interfaces

/**
 * A Firestore document that knows its own id.
 */
interface FirestoreIdentifiable {
    var documentID: String?
}
