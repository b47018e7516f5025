/*
 * Maps each kind of document to its Firestore collection path; the per-pool and per-user kinds
 * take the pool or uid and build the nested path. document() resolves the path against the default
 * Firebase instance on every call.
 */
package bike.x.shared.service

import dev.gitlive.firebase.Firebase
import dev.gitlive.firebase.firestore.firestore

/**
 * Where the module's documents live in Firestore.
 */
object FirestoreService {
    sealed class Category(private val path: String) {
        object Locks : Category("locks")
        object Pools : Category("pools")
        /**
         * Example: ParkingSpots("1").document("foo") resolves to pools/1/parkingSpots/foo.
         */
        class ParkingSpots(pool: String) : Category("pools/$pool/parkingSpots")
        class Bikes(pool: String) : Category("pools/$pool/bikes")
        object Users : Category("users")
        class Reservations(uid: String) : Category("users/$uid/reservations")
        class Subscriptions(uid: String) : Category("users/$uid/subscriptions")
        object SubscriptionPlans : Category("subscriptionPlans")

        fun document(id: String) = Firebase.firestore.collection(path).document(id)
    }

    /**
     * Documents now matching a query, and those that stopped matching it since the last report.
     */
    data class ActiveToRemovedDocuments<T>(val active: List<T>, val removed: List<T>)
}

/**
 * True only when both lists are empty.
 */
fun FirestoreService.ActiveToRemovedDocuments<*>.isEmpty() = active.isEmpty() && removed.isEmpty()
