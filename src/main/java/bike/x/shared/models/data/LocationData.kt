package bike.x.shared.models.data

import dev.gitlive.firebase.firestore.GeoPoint

/**
 * @param radius Metres around [center] that count as inside the spot.
 * @param beacons Names of the Bluetooth beacons placed at the spot.
 */
data class LocationData(val radius: Int, val beacons: List<String>, val center: GeoPoint)
