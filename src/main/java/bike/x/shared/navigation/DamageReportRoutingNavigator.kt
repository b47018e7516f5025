/*
 * Holds the damage report's current step as a nullable route, starting at null. It keeps the home
 * navigator as its parent, and null is allowed. Every step carries the journey, and the later
 * steps also carry the parking spot id.
 */
package bike.x.shared.navigation

import bike.x.shared.models.journey.JourneyInfo

/**
 * Steps of the damage report; a null route is its first step.
 */
class DamageReportRoutingNavigator(val parent: HomeRoutingNavigator?) :
    RoutingNavigator<DamageReportRoutingNavigator.RoutingState?>(null) {
    sealed class RoutingState {
        data class AddDefect(val journeyInfo: JourneyInfo, val parkingSpotId: String) : RoutingState()
        data class FinishReport(val journeyInfo: JourneyInfo, val parkingSpotId: String) : RoutingState()
        data class Instructions(val journeyInfo: JourneyInfo) : RoutingState()
    }
}
