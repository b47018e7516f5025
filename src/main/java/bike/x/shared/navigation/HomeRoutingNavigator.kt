/*
 * Holds the home screen's route: either the active journeys, or a damage report for a journey at a
 * given parking spot id.
 */
package bike.x.shared.navigation

import bike.x.shared.models.journey.JourneyInfo

/**
 * Routes of the home screen, which starts at the active journeys.
 */
class HomeRoutingNavigator : RoutingNavigator<HomeRoutingNavigator.RoutingState>(RoutingState.ActiveJourney) {
    sealed class RoutingState {
        data object ActiveJourney : RoutingState()
        data class DamageReport(val journeyInfo: JourneyInfo, val parkingSpotId: String) : RoutingState()
    }
}
