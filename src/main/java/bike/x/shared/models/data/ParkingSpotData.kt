package bike.x.shared.models.data

import bike.x.shared.interfaces.FirestoreIdentifiable
import dev.gitlive.firebase.firestore.DocumentReference

/**
 * @param backToOne A journey from a back-to-one spot must end where it started.
 */
data class ParkingSpotData(
    override var documentID: String?,
    val name: String,
    val area: String,
    val active: Boolean,
    val address: String,
    val location: LocationData,
    val geohash: String,
    val poolRef: DocumentReference,
    val backToOne: Boolean = false
) : FirestoreIdentifiable
