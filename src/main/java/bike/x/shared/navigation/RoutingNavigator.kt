/*
 * Keeps one route in a MutableStateFlow and exposes it read-only. navigate replaces the route, and
 * setting a route equal to the current one gives collectors nothing new.
 */
package bike.x.shared.navigation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the route a screen shows; the view follows [routingState].
 */
open class RoutingNavigator<S>(initialState: S) {
    private val state = MutableStateFlow(initialState)
    val routingState: StateFlow<S> = state.asStateFlow()

    fun navigate(to: S) {
        state.value = to
    }
}
