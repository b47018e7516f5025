/*
 * Keeps the journey list as hot Kaluga state, built from JourneysService and from the
 * FinishedJourneysActions calls that Koin routes to this same instance. On creation it starts
 * collecting activeToRemovedJourneys and merges each report into the state. addPending and receipt
 * removal launch their state changes, so the changes apply after the call returns.
 */
package bike.x.shared.models.journey

import bike.x.shared.service.JourneysService
import bike.x.shared.util.safeInject
import com.splendo.kaluga.state.HotStateRepo
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * The journey list: follows the signed-in user's journeys and keeps receipts until they are closed.
 */
internal class ActiveJourneysStateRepo : HotStateRepo<ActiveJourneysState>(), FinishedJourneysActions, KoinComponent {
    private val journeysService: JourneysService by safeInject()

    init {
        launch {
            journeysService.activeToRemovedJourneys.collect { changes ->
                takeAndChangeState { it.merge(changes) }
            }
        }
    }

    override suspend fun initialValue(): ActiveJourneysState = ActiveJourneysState.Empty

    override fun addPending(bikeId: String) {
        launchTakeAndChangeState { it.addPending(bikeId) }
    }

    override fun removeFinished(journeyId: String) {
        // removeFinished is called on the Journeys state, so this change names that class;
        // addPending is called on whatever state is current, Empty included.
        launchTakeAndChangeState(coroutineContext, ActiveJourneysState.Journeys::class) { it.removeFinished(journeyId) }
    }

    override fun removeAll() {
        launchTakeAndChangeState(coroutineContext, ActiveJourneysState.Journeys::class) { it.removeAllFinished() }
    }
}
