/*
 * Describes a map view by its centre point and zoom level.
 */
package bike.x.shared.models.map

import dev.gitlive.firebase.firestore.GeoPoint

data class MapRegion(val center: GeoPoint, val zoomLevel: Double)
