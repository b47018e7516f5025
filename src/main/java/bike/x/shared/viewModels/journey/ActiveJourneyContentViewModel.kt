/*
 * Drives an active journey's card. It turns the journey, its status, the parking spots found
 * around the rider and the start spot's back-to-one flag into status, duration, fee and bottom
 * texts, and into the action button's title, icon and colors. Each output is a flow exposed
 * through toInitializedObservable in coroutineScope, with a placeholder until the first emission.
 * The four button properties repeat one decision table and must be changed together. A press reads
 * the current status once and resumes, pauses, finishes or removes the journey to match.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.AppVariant
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.service.FoundParkingSpot
import bike.x.shared.service.JourneysServiceImpl
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.service.TimerService
import bike.x.shared.util.asDuration
import bike.x.shared.util.safeInject
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

class ActiveJourneyContentViewModel(
    journeyInfo: JourneyInfo,
    roundedCorners: List<RectCorner>,
    journeyRemover: FinishedJourneysActions,
    private val navigator: JourneyRoutingNavigator,
) : JourneyContentViewModel(
    journeyInfo,
    roundedCorners,
    journeyRemover,
) {

    private val timerService by safeInject<TimerService>()
    private val parkingSpotsService by safeInject<ParkingSpotsService>()

    private val appVariant by safeInject<AppVariant>()

    /**
     * flatMapLatest drops the previous journey's status stream whenever the journey emits a new
     * instance.
     */
    private val journeyStatus = journey.flatMapLatest { it.status }
    private val foundParkingSpots: Flow<List<FoundParkingSpot>> = geoParkingSpotService.foundParkingSpots
    /**
     * A finished journey's duration changes only when the journey emits. Otherwise each timer tick
     * recomputes it so the shown time keeps running.
     */
    private val duration =
        journeyStatus.flatMapLatest { if (it is JourneyStatus.Finished) journey.mapLatest { journey -> journey.duration() } else timerService.tick.combine(journey) { _, journey -> journey.duration() } }

    /**
     * Looks up the journey's start parking spot and emits its backToOne flag, which may be null.
     * Every check below treats null as false.
     */
    private val isJourneyBackToOne =
        journey.flatMapLatest { parkingSpotsService.parkingSpot(it.startParkingSpot.id) }.mapLatest { it.backToOne }

    /**
     * Emits true while at least one spot is found at the current location.
     */
    private val isInsideParkingSpot = foundParkingSpots.mapLatest { it.isNotEmpty() }

    override val bikeText: String = journeyInfo.bikeId

    /**
     * Pending shows "-", the same as the initial value, so no blank text appears before the first
     * status arrives.
     */
    override val statusText =
        journeyStatus.mapLatest {
            when (it) {
                is JourneyStatus.Pending -> "-"
                is JourneyStatus.Riding -> Strings.journeyStatusRiding
                is JourneyStatus.Paused -> Strings.journeyStatusPaused
                is JourneyStatus.Finished -> ""
            }
        }.toInitializedObservable("-", coroutineScope)

    /**
     * Combining with the tick again makes the text refresh every tick, even when duration itself
     * is the finished value that no longer changes.
     */
    override val durationText =
        timerService.tick.combine(duration) { _, duration -> duration.asDuration() }
            .toInitializedObservable("", coroutineScope)

    /**
     * Each tick, journey change or payment flag change picks the inner flow, and flatMapLatest
     * switches to it. Journeys that need no payment show an empty fee.
     */
    override val feeText =
        combine(timerService.tick, journey, requiresPaymentInfo) { _, journey, requiresPayment -> if (requiresPayment) journey.priceText else flowOf("") }
            .flatMapLatest { it }.toInitializedObservable("", coroutineScope)

    /**
     * Enabled for every status except Pending, including Finished, where a press removes the
     * journey.
     */
    override val isButtonEnabled =
        journeyStatus.mapLatest { it !is JourneyStatus.Pending }.toInitializedObservable(false, coroutineScope)

    /**
     * Emits true when the first found spot's uid equals the uid of the journey's start spot, read
     * from the first emission of the spot lookup. If neither exists, both sides are null and the
     * result is true.
     */
    private val isCorrectParkingSpot = journey.combine(firstFoundParkingSpot) { journey, foundParkingSpot ->
        parkingSpotsService.parkingSpot(journey.startParkingSpot.id).firstOrNull()?.uid == foundParkingSpot?.uid
    }

    /**
     * While Riding inside a spot, the ride can end unless the start spot is back-to-one and the
     * found spot is a different one. Example: back-to-one true, start spot A, found spot B gives
     * the pause title. Outside any spot the button always pauses.
     */
    override val buttonTitle = combine(journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne) { journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne ->
        when (journeyStatus) {
            is JourneyStatus.Pending -> {
                Strings.buttonPleaseWait
            }
            is JourneyStatus.Paused -> {
                Strings.journeyUnlockButton
            }
            is JourneyStatus.Riding -> {
                if (isInsideParkingSpot) {
                    when {
                        isCorrectParkingSpot && isJourneyBackToOne == true -> {
                            Strings.journeyEndButton
                        }
                        isJourneyBackToOne == true -> {
                            Strings.journeyPauseButton
                        }
                        else -> {
                            Strings.journeyEndButton
                        }
                    }
                } else {
                    Strings.journeyPauseButton
                }
            }
            else -> {
                Strings.buttonPleaseWait
            }
        }
    }.toInitializedObservable(Strings.buttonPleaseWait, coroutineScope)

    /**
     * Same decision table as buttonTitle: finish for ending, locked for pausing, unlocked for
     * resuming. Pending and Finished have no icon.
     */
    override val buttonIcon = combine(journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne) { journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne ->
        when (journeyStatus) {
            is JourneyStatus.Pending -> {
                null
            }
            is JourneyStatus.Paused -> {
                Images.unlocked
            }
            is JourneyStatus.Riding -> {
                if (isInsideParkingSpot) {
                    when {
                        isCorrectParkingSpot && isJourneyBackToOne == true -> {
                            Images.finish
                        }
                        isJourneyBackToOne == true -> {
                            Images.locked
                        }
                        else -> {
                            Images.finish
                        }
                    }
                } else {
                    Images.locked
                }
            }
            else -> {
                null
            }
        }
    }.toInitializedObservable(null, coroutineScope)

    /**
     * Same table as buttonTitle. Finished falls into the else branch and gets Primary.
     */
    override val buttonColor = combine(journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne) { journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne ->
        when (journeyStatus) {
            is JourneyStatus.Pending -> {
                Colors.Background
            }
            is JourneyStatus.Paused -> {
                Colors.Unlock
            }
            is JourneyStatus.Riding -> {
                if (isInsideParkingSpot) {
                    when {
                        isCorrectParkingSpot && isJourneyBackToOne == true -> {
                            Colors.Primary
                        }
                        isJourneyBackToOne == true -> {
                            Colors.Pause
                        }
                        else -> {
                            Colors.Primary
                        }
                    }
                } else {
                    Colors.Pause
                }
            }
            else -> {
                Colors.Primary
            }
        }
    }.toInitializedObservable(Colors.Background, coroutineScope)

    /**
     * Pairs each branch of buttonColor with its matching foreground color.
     */
    override val buttonTitleColor = combine(journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne) { journeyStatus, isInsideParkingSpot, isCorrectParkingSpot, isJourneyBackToOne ->
        when (journeyStatus) {
            is JourneyStatus.Pending -> {
                Colors.OnBackground3
            }
            is JourneyStatus.Paused -> {
                Colors.OnUnlock
            }
            is JourneyStatus.Riding -> {
                if (isInsideParkingSpot) {
                    when {
                        isCorrectParkingSpot && isJourneyBackToOne == true -> {
                            Colors.OnPrimary
                        }
                        isJourneyBackToOne == true -> {
                            Colors.OnPause
                        }
                        else -> {
                            Colors.OnPrimary
                        }
                    }
                } else {
                    Colors.OnPause
                }
            }
            else -> {
                Colors.OnPrimary
            }
        }
    }.toInitializedObservable(Colors.OnBackground, coroutineScope)

    /**
     * When the ride is not paused, names the first found spot if there is one. Otherwise it falls
     * back to the unlocked text from targetStrings.
     */
    override val bottomText =
        combine(journeyStatus, firstFoundParkingSpot) { journeyStatus, foundParkingSpot ->
            if (journeyStatus is JourneyStatus.Paused) {
                Strings.journeyResumeBottomText
            } else {
                foundParkingSpot?.let { Strings.journeyFinishBottomTextFormat.format(it.name) }
                    ?: targetStrings.targetString("journey_unlocked_text")
            }
        }.toInitializedObservable("", coroutineScope)

    /**
     * Takes a single snapshot of the status, so the action matches the status at the moment of the
     * press. A Pending journey, or a status flow that completes empty, does nothing.
     */
    override fun onButtonPressed() {
        coroutineScope.launch {
            when (journeyStatus.firstOrNull()) {
                is JourneyStatus.Paused -> {
                    resumeJourney()
                }
                is JourneyStatus.Riding -> {
                    finishOrPauseJourney()
                }
                is JourneyStatus.Finished -> {
                    journeyRemover.removeFinished(journeyId)
                }
                else -> {/* Do nothing */}
            }
        }
    }

    /**
     * Throws InternalError if the journey flow completes without emitting.
     */
    private suspend fun finishOrPauseJourney() {
        val journey = journey.firstOrNull() ?: throw JourneysServiceImpl.JourneyException.InternalError
        // Uses the uid of the first found spot. Null means the rider is outside every spot.
        val parkingSpotId = firstFoundParkingSpot.firstOrNull()?.uid
        val isJourneyBackToOne = isJourneyBackToOne.firstOrNull()
        // Finishing needs a found spot. For a back-to-one start spot, the found uid must also
        // equal the start spot's id. Example: back-to-one true, found uid "A", start id "A"
        // finishes, while start id "B" pauses. If the start spot is not back-to-one, any found
        // spot finishes.
        val shouldFinish = parkingSpotId != null && when(true) {
            (isJourneyBackToOne==true) -> parkingSpotId == journey.startParkingSpot.id
            else -> true
        }
        if (shouldFinish) {
            // With broken-bike reporting enabled, the parent navigator opens the damage report
            // with the journey info and spot instead of finishing here. If there is no parent,
            // nothing happens.
            if (appVariant.isReportBrokenBikeEnabled) {
                // shouldFinish is only true when parkingSpotId is non-null, so this and the later
                // !! cannot throw.
                navigator.parent?.navigate(HomeRoutingNavigator.RoutingState.DamageReport(journeyInfo, parkingSpotId!!))
            } else {
                journey.finishAt(parkingSpotId!!)
            }
        } else { // pause journey
            // Pausing also covers riders who are outside any spot.
            journey.pause()
        }
    }

    /**
     * Throws InternalError if the journey flow completes without emitting. Otherwise it resumes
     * the journey's current instance.
     */
    private suspend fun resumeJourney() {
        val journey = journey.firstOrNull() ?: throw JourneysServiceImpl.JourneyException.InternalError
        journey.resume()
    }

}
