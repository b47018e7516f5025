/*
 * Exposes a spot's id, name and back-to-one flag; the id is empty when unset.
 */
package bike.x.shared.models.data

class ParkingSpot(private val data: ParkingSpotData) {
    val uid: String get() = data.documentID ?: ""
    val name: String get() = data.name
    val backToOne: Boolean get() = data.backToOne
}
