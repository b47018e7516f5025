package bike.x.shared.navigation

/**
 * Navigation of a journey card, which leaves the card through the home screen.
 */
class JourneyRoutingNavigator(val parent: HomeRoutingNavigator?)
