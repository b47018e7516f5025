/*
 * Defines each branded build of the app as one constant holding the identifiers that select it,
 * the subscription types it may offer, its payment postfix and merchant keys, and its feature
 * switches. The companion get turns an identifier into a constant. Derived properties turn the
 * switches and subscription types into a journey limit and feature flags, and the mapRegion
 * extension picks the starting map center and zoom for each constant.
 */
package bike.x.shared.models

import bike.x.shared.models.map.MapRegion
import dev.gitlive.firebase.firestore.geoPointWith

/**
 * Only paymentInfoPostfix, requiresChainLock, isStandaloneApp, isMultirentEnabled and submerchant
 * have defaults, so a constant that omits them gets an empty postfix, no chain lock, standalone
 * mode, multirent on and no submerchant. Every constant must state its identifiers, subscription
 * types, chat switch and merchant.
 */
enum class AppVariant(
    val identifiers: List<String>,
    val allowedSubscriptionTypes: List<SubscriptionType>,
    val paymentInfoPostfix: String = "",
    val isChatEnabled: Boolean,
    val requiresChainLock: Boolean = false,
    val isStandaloneApp: Boolean = true,
    val isMultirentEnabled: Boolean = true,
    val merchant: String,
    val submerchant: Submerchant? = null
) {
    /**
     * Every identifier list holds a base identifier plus its .staging and .dev forms, so all three
     * builds of a brand resolve to the same constant. An identifier listed under two constants
     * would always resolve to the earlier one.
     */
    ARRIVA(
        identifiers = listOf("bike.x.arriva", "bike.x.arriva.staging", "bike.x.arriva.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.ARRIVA),
        isChatEnabled = false,
        isStandaloneApp = false,
        isMultirentEnabled = false,
        merchant = "arriva",
        submerchant = Submerchant.Glimble
    ),
    /**
     * ARRIVA and this constant are the only ones that are not standalone and that name a
     * submerchant; not being standalone, they are capped at one journey or reservation.
     */
    AZWEIO_COMPANION(
        identifiers = listOf("bike.x.azweio", "bike.x.azweio.staging", "bike.x.azweio.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.AZWEIO),
        isChatEnabled = false,
        isStandaloneApp = false,
        isMultirentEnabled = false,
        merchant = "azweio",
        submerchant = Submerchant.AzweiO
    ),
    BIKEAWAY(
        identifiers = listOf("bike.x.bikeaway", "bike.x.bikeaway.staging", "bike.x.bikeaway.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.BIKEAWAY, SubscriptionType.BIKEAWAY_CORPORATE),
        paymentInfoPostfix = "_bikeaway",
        isChatEnabled = false,
        merchant = "bikeaway"
    ),
    CLICKRENT(
        identifiers = listOf("bike.x.clickrent", "bike.x.clickrent.staging", "bike.x.clickrent.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.CLICKRENT, SubscriptionType.CLICKRENT_CORPORATE),
        paymentInfoPostfix = "_clickrent",
        isChatEnabled = false,
        merchant = "clickrent"
    ),
    EBIKEPRO(
        identifiers = listOf("bike.x.ebikepro", "bike.x.ebikepro.staging", "bike.x.ebikepro.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.EBIKEPRO, SubscriptionType.EBIKEPRO_CORPORATE),
        paymentInfoPostfix = "_ebikepro",
        isChatEnabled = true,
        merchant = "ebikepro"
    ),
    HATUA(
        identifiers = listOf("bike.x.hatua", "bike.x.hatua.staging", "bike.x.hatua.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.HATUA),
        paymentInfoPostfix = "_hatua",
        isChatEnabled = true,
        isMultirentEnabled = false,
        merchant = "hatua"
    ),
    /**
     * Shares the merchant value xbike with XBIKE. Like XBIKE, ARRIVA, AZWEIO_COMPANION and
     * TSHBIKE, it leaves paymentInfoPostfix empty.
     */
    HELLOBIKE(
        identifiers = listOf("bike.x.hello", "bike.x.hello.staging", "bike.x.hello.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.HELLOBIKE, SubscriptionType.HELLOBIKE_CORPORATE),
        isChatEnabled = true,
        merchant = "xbike"
    ),
    NORDSEERAD(
        identifiers = listOf("bike.x.nordseerad", "bike.x.nordseerad.staging", "bike.x.nordseerad.dev"),
        allowedSubscriptionTypes = listOf(
            SubscriptionType.NORDSEERAD,
            SubscriptionType.NORDSEERAD_CORPORATE
        ),
        paymentInfoPostfix = "_nordseerad",
        isChatEnabled = true,
        merchant = "nordseerad"
    ),
    SIGHTSEEINGBIKE(
        identifiers = listOf("bike.x.sightseeing", "bike.x.sightseeing.staging", "bike.x.sightseeing.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.SIGHTSEEINGBIKE),
        paymentInfoPostfix = "_sightseeingbike",
        isChatEnabled = true,
        merchant = "sightseeingbike"
    ),
    TSHBIKE(
        identifiers = listOf("bike.x.tsh", "bike.x.tsh.staging", "bike.x.tsh.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.TSH),
        isChatEnabled = true,
        isMultirentEnabled = false,
        merchant = "tshbike"
    ),
    VANDAM(
        identifiers = listOf("bike.x.vandam", "bike.x.vandam.staging", "bike.x.vandam.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.VANDAM, SubscriptionType.VANDAM_CORPORATE),
        paymentInfoPostfix = "_vandam",
        isChatEnabled = false,
        merchant = "vandam"
    ),
    /**
     * The only constant with requiresChainLock set.
     */
    VELUWEDEELFIETS(
        identifiers = listOf(
            "bike.x.veluwedeelfiets",
            "bike.x.veluwedeelfiets.staging",
            "bike.x.veluwedeelfiets.dev"
        ),
        allowedSubscriptionTypes = listOf(
            SubscriptionType.VELUWEDEELFIETS,
            SubscriptionType.VELUWEDEELFIETS_CORPORATE
        ),
        paymentInfoPostfix = "_veluwedeelfiets",
        isChatEnabled = false,
        requiresChainLock = true,
        merchant = "veluwedeelfiets"
    ),
    WATERTAXI(
        identifiers = listOf("bike.x.watertaxi", "bike.x.watertaxi.staging", "bike.x.watertaxi.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.WATERTAXI, SubscriptionType.WATERTAXI_CORPORATE),
        paymentInfoPostfix = "_watertaxi",
        isChatEnabled = false,
        isMultirentEnabled = false,
        merchant = "watertaxi"
    ),
    WINDMILLBIKE(
        identifiers = listOf("bike.x.windmill", "bike.x.windmill.staging", "bike.x.windmill.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.WINDMILLBIKE),
        paymentInfoPostfix = "_windmillbike",
        isChatEnabled = true,
        merchant = "windmillbike"
    ),
    /**
     * Allows HELLOBIKE_CORPORATE alongside STANDARD, so that corporate type is offered by both
     * this constant and HELLOBIKE.
     */
    XBIKE(
        identifiers = listOf("bike.x", "bike.x.staging", "bike.x.dev"),
        allowedSubscriptionTypes = listOf(SubscriptionType.STANDARD, SubscriptionType.HELLOBIKE_CORPORATE),
        isChatEnabled = true,
        isMultirentEnabled = false,
        merchant = "xbike"
    );

    companion object {
        /**
         * Returns the first constant in declaration order whose identifiers contain the given
         * string exactly, case included. For example, bike.x.hello.staging gives HELLOBIKE and
         * bike.x gives only XBIKE, since contains compares whole strings, not prefixes. An
         * identifier matching no constant makes first throw NoSuchElementException, so callers
         * need a known identifier.
         */
        operator fun get(identifier: String) = values().first { it.identifiers.contains(identifier) }
    }

    /**
     * Maximum number of journeys and reservations the user can have at once
     */
    val maxJourneysAndReservations = if (isMultirentEnabled && isStandaloneApp) 6 else 1

    /**
     * The limit above is 6 only when both isMultirentEnabled and isStandaloneApp hold; for
     * example, BIKEAWAY gives 6 while ARRIVA and XBIKE give 1. Reporting is on only if every
     * allowed subscription type has brokenBikeReport set, so one type without it turns reporting
     * off for the whole variant.
     */
    val isReportBrokenBikeEnabled: Boolean
        get() = allowedSubscriptionTypes.all { subscriptionType ->
            subscriptionType.brokenBikeReport
        }

    /**
     * Same all-or-nothing rule as isReportBrokenBikeEnabled, applied to usesDynamicLink and
     * recomputed on each read.
     */
    val usesDynamicLinks: Boolean
        get() = allowedSubscriptionTypes.all { subscriptionType ->
            subscriptionType.usesDynamicLink
        }
}

/**
 * HELLOBIKE, TSHBIKE and XBIKE have no branch of their own and fall to the else center, as would
 * any constant added without a branch. geoPointWith takes latitude then longitude. Zoom runs from
 * 7.0 for SIGHTSEEINGBIKE, the widest view, to 16.0 for WATERTAXI, the closest.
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
        AppVariant.HATUA -> MapRegion(
            center = geoPointWith(-1.2911577623297386, 36.79060937188814),
            zoomLevel = 13.0
        )
        else -> MapRegion(
            center = geoPointWith(52.338, 4.873),
            zoomLevel = 13.0
        )
    }
