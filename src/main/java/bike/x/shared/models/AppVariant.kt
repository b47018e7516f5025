package bike.x.shared.models

/**
 * Each variant lists its production, staging and dev identifiers, which get() matches against.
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
     * ARRIVA and AZWEIO_COMPANION are the only variants with isStandaloneApp false, so both are
     * held to one journey or reservation.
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
     * HELLOBIKE and XBIKE share the merchant "xbike", so merchant cannot be used to tell variants
     * apart.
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
     * This is the only variant that sets requiresChainLock.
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
     * XBIKE also allows HELLOBIKE_CORPORATE, so that type belongs to two variants.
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
         * Throws NoSuchElementException when no variant lists the identifier. If two variants
         * listed the same identifier, the one declared first would win, so identifiers must stay
         * unique.
         */
        operator fun get(identifier: String) = values().first { it.identifiers.contains(identifier) }
    }

    /**
     * Maximum number of journeys and reservations the user can have at once
     */
    val maxJourneysAndReservations = if (isMultirentEnabled && isStandaloneApp) 6 else 1

    /**
     * This is true only when every allowed subscription type supports broken-bike reports; one
     * type without support turns it off for the whole variant.
     */
    val isReportBrokenBikeEnabled: Boolean
        get() = allowedSubscriptionTypes.all { subscriptionType ->
            subscriptionType.brokenBikeReport
        }

    /**
     * This uses the same all-types rule as isReportBrokenBikeEnabled: one type without dynamic
     * links turns them off for the whole variant.
     */
    val usesDynamicLinks: Boolean
        get() = allowedSubscriptionTypes.all { subscriptionType ->
            subscriptionType.usesDynamicLink
        }
}
