/*
 * Drives the damage-report step shown while a journey ends. The navigator's routing state is
 * mapped into visibility flags and per-screen state observables for the UI. Pressing next routes
 * to the defect step. finishJourney waits for the journey, finishes it at the parking spot with
 * the damage answer, and only then starts observeLock. Because the lock flow is cold, the bike's
 * lock is first connected at that point, and its state then picks the next route.
 */
package bike.x.shared.viewModels.damageReport

import bike.x.shared.models.Strings
import bike.x.shared.models.data.Lock
import bike.x.shared.models.data.Lock.LockState
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.DamageReportRoutingNavigator.RoutingState
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.BikesService
import bike.x.shared.service.JourneysService
import bike.x.shared.util.safeInject

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

class ReportDamageViewModel(
    override val journeyInfo: JourneyInfo,
    override val parkingSpotId: String,
    override val defect: String?,
    override val navigator: DamageReportRoutingNavigator,
) : BaseDamageReportViewModel(journeyInfo, parkingSpotId, defect, navigator),
    KoinComponent {

    private val journeysService by safeInject<JourneysService>()
    private val bikesService by safeInject<BikesService>()

    // Lock state of the journey's bike; the lock is connected before its state is followed
    private val lock: Flow<Lock.LockState?> = bikesService.bikeById(journeyInfo.bikeId)
        .transformLatest { emitAll(it?.lock ?: flowOf(null)) }
        .transformLatest { bikeLock ->
            bikeLock?.connect()
            // transformLatest cancels this block when a new lock is emitted, so only the latest
            // lock is connected and followed. A missing bike or lock yields a single null, which
            // observeLock ignores.
            emitAll(bikeLock?.state ?: flowOf(null))
        }

    val isRootVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState.mapLatest {
            // Any other routing state, including the one present before any navigation, shows the
            // root. For example, AddDefect gives false here, while a state outside these three
            // gives true.
            it !is RoutingState.AddDefect && it !is RoutingState.FinishReport && it !is RoutingState.Instructions
        }.toInitializedObservable(
            initialValue = false,
            coroutineScope = coroutineScope,
        )

    val isAddDefectVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState.mapLatest {
            it is RoutingState.AddDefect
        }.toInitializedObservable(
            initialValue = false,
            coroutineScope = coroutineScope,
        )

    val isFinishReportVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState.mapLatest {
            it is RoutingState.FinishReport
        }.toInitializedObservable(
            initialValue = false,
            coroutineScope = coroutineScope,
        )

    val areLockingInstructionsVisible: FlowInitializedObservable<Boolean> =
        navigator.routingState.mapLatest {
            it is RoutingState.Instructions
        }.toInitializedObservable(
            initialValue = false,
            coroutineScope = coroutineScope,
        )

    /**
     * filterIsInstance keeps the last AddDefect value after routing moves elsewhere, so the
     * observable holds that value instead of resetting. The initial value covers the time before
     * AddDefect is ever routed.
     */
    val addDefectState: FlowInitializedObservable<RoutingState.AddDefect> = navigator.routingState
        .filterIsInstance<RoutingState.AddDefect>()
        .toInitializedObservable(
            initialValue = RoutingState.AddDefect(journeyInfo, parkingSpotId),
            coroutineScope = coroutineScope,
        )

    val finishReportState: FlowInitializedObservable<RoutingState.FinishReport> = navigator.routingState
        .filterIsInstance<RoutingState.FinishReport>()
        .toInitializedObservable(
            initialValue = RoutingState.FinishReport(journeyInfo, parkingSpotId),
            coroutineScope = coroutineScope,
        )

    val lockInstructionsState: FlowInitializedObservable<RoutingState.Instructions> = navigator.routingState
        .filterIsInstance<RoutingState.Instructions>()
        .toInitializedObservable(
            initialValue = RoutingState.Instructions(journeyInfo),
            coroutineScope = coroutineScope,
        )

    val title = Strings.reportDamageStepOneTitle
    val description = Strings.reportDamageStepOneDescription
    val positiveButton = Strings.reportDamageStepOnePositiveButton
    val negativeButton = Strings.reportDamageStepOneNegativeButton

    /**
     * Each call launches a separate collector in coroutineScope, so calling finishJourney twice
     * follows the lock twice.
     */
    private fun observeLock() {
        coroutineScope.launch {
            lock.collectLatest { state ->
                when (state) {
                    LockState.WAITING_FOR_USER -> {
                        // The lock needs user action, so locking instructions are shown inside
                        // this navigator.
                        navigator.navigate(RoutingState.Instructions(journeyInfo))
                    }

                    LockState.UNLOCKED, LockState.LOCKED -> {
                        // A settled lock returns to the active-journey screen. If parent is null,
                        // this does nothing.
                        navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.ActiveJourney)
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }

    fun finishJourney(isBikeDamaged: Boolean) {
        coroutineScope.launch {
            // Suspends until the service emits a non-null journey. first() then stops collecting.
            val journey = journeysService.journeyById(journeyInfo.journeyId)
                .filterNotNull()
                .first()

            journey.finishAt(parkingSpotId, isBikeDamaged, defect)
            // Lock observation starts only after finishAt returns. If finishAt throws, observeLock
            // is never reached.
            observeLock()
        }
    }

    override fun onNextPressed() {
        // Carries the same journey and parking spot into the defect step.
        navigator.navigate(RoutingState.AddDefect(journeyInfo, parkingSpotId))
    }
}
