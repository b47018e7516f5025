@file:JvmName("AppVariantKt")

package bike.x.shared.models

import bike.x.shared.models.map.MapRegion
import dev.gitlive.firebase.firestore.geoPointWith

/**
 * HELLOBIKE, TSHBIKE, XBIKE and any newly added variant have no branch and fall to the else region
 * without a compile error. A higher zoomLevel is closer in: WATERTAXI at 16 is the tightest view
 * and SIGHTSEEINGBIKE at 7 the widest.
 */
@Suppress("unused")
val AppVariant.mapRegion: MapRegion
    get() = when (this) {
        AppVariant.ARRIVA -> MapRegion(
            center = geoPointWith(52.048697, 5.091541),
            zoomLevel = 13.0
        )
        AppVariant.AZWEIO_COMPANION -> MapRegion(
            center = geoPointWith(53.0614518, 9.081364),
            zoomLevel = 13.0
        )
        AppVariant.BIKEAWAY -> MapRegion(
            center = geoPointWith(51.33084, 3.29787),
            zoomLevel = 13.4
        )
        AppVariant.CLICKRENT -> MapRegion(
            center = geoPointWith(52.66315421805332, 4.8250502517742095),
            zoomLevel = 13.4
        )
        AppVariant.EBIKEPRO -> MapRegion(
            center = geoPointWith(48.858312, 2.337489),
            zoomLevel = 12.0
        )
        AppVariant.NORDSEERAD -> MapRegion(
            center = geoPointWith(53.540463, 8.167235),
            zoomLevel = 10.0
        )
        AppVariant.SIGHTSEEINGBIKE -> MapRegion(
            center = geoPointWith(51.735127, 4.9611),
            zoomLevel = 7.0
        )
        AppVariant.VANDAM -> MapRegion(
            center = geoPointWith(52.261835, 4.493498),
            zoomLevel = 13.0
        )
        AppVariant.VELUWEDEELFIETS -> MapRegion(
            center = geoPointWith(52.085837236437825, 5.83696644273938),
            zoomLevel = 13.0
        )
        AppVariant.WINDMILLBIKE -> MapRegion(
            center = geoPointWith(51.884362, 4.637244),
            zoomLevel = 13.0
        )
        AppVariant.WATERTAXI -> MapRegion(
            center = geoPointWith(51.90316509910443, 4.483855953414056),
            zoomLevel = 16.0
        )
        // The latitude is negative here because this centre lies south of the equator.
        AppVariant.HATUA -> MapRegion(
            center = geoPointWith(-1.2911577623297386, 36.79060937188814),
            zoomLevel = 13.0
        )
        else -> MapRegion(
            center = geoPointWith(52.338, 4.873),
            zoomLevel = 13.0
        )
    }
