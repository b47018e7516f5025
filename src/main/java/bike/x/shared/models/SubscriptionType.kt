/*
 * Lists the subscription types with two flags each. Both flags have defaults, so a bare entry
 * allows no broken-bike report and uses a dynamic link; only entries that pass an argument differ.
 * Every _CORPORATE entry sets usesDynamicLink to false.
 */
package bike.x.shared.models

/**
 * Only the water-taxi types support broken-bike reports. Corporate types are joined through the
 * company's email domain rather than a dynamic link.
 */
enum class SubscriptionType(val brokenBikeReport: Boolean = false, val usesDynamicLink: Boolean = true) {
    ARRIVA,
    AZWEIO,
    BIKEAWAY,
    BIKEAWAY_CORPORATE(usesDynamicLink = false),
    CLICKRENT,
    CLICKRENT_CORPORATE(usesDynamicLink = false),
    EBIKEPRO,
    EBIKEPRO_CORPORATE(usesDynamicLink = false),
    HATUA,
    HELLOBIKE,
    HELLOBIKE_CORPORATE(usesDynamicLink = false),
    NORDSEERAD,
    NORDSEERAD_CORPORATE(usesDynamicLink = false),
    SIGHTSEEINGBIKE,
    STANDARD,
    TSH,
    VANDAM,
    VANDAM_CORPORATE(usesDynamicLink = false),
    VELUWEDEELFIETS,
    VELUWEDEELFIETS_CORPORATE(usesDynamicLink = false),
    WATERTAXI(brokenBikeReport = true),
    WATERTAXI_CORPORATE(brokenBikeReport = true, usesDynamicLink = false),
    WINDMILLBIKE
}
