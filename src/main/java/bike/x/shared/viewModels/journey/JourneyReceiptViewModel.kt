/*
 * Shows a finished journey as a receipt card. It derives the duration, fee and bottom text from
 * the journey, payment and parking-spot flows it inherits, and turns each into an observable on
 * the inherited coroutineScope that shows a placeholder until its first value arrives. The button
 * closes the receipt by removing this finished journey.
 */
package bike.x.shared.viewModels.journey

import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.util.asDuration
import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.base.text.format
import com.splendo.kaluga.resources.Image
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class JourneyReceiptViewModel(
    journeyInfo: JourneyInfo,
    roundedCorners: List<RectCorner>,
    journeyRemover: FinishedJourneysActions
) : JourneyContentViewModel(journeyInfo, roundedCorners, journeyRemover) {

    /**
     * Recomputed on each journey emission; mapLatest cancels an unfinished conversion when a newer
     * journey arrives.
     */
    private val duration = journey.mapLatest { journey ->
        journey.duration().asDuration()
    }

    // The fee is only shown when payment info is required
    private val _feeText = journey.combine(requiresPaymentInfo) { journey, requiresPayment ->
        if (!requiresPayment) flowOf("")
        else journey.priceText
    }.flatMapLatest { it }

    override val bikeText: String = journeyInfo.bikeId
    /**
     * Status and button values come from constant single-value flows, so their placeholders show
     * only until that value is collected.
     */
    override val statusText: FlowInitializedObservable<String> = flowOf(Strings.journeyStatusEnded).toInitializedObservable("-", coroutineScope)
    override val feeText: FlowInitializedObservable<String> = _feeText.toInitializedObservable("-", coroutineScope)
    override val durationText = duration.toInitializedObservable("-", coroutineScope)
    override val buttonTitle = flowOf(Strings.journeyCloseRideReceiptButton).toInitializedObservable("-", coroutineScope)
    override val buttonIcon = flowOf(Images.close).toInitializedObservable(null, coroutineScope)
    override val buttonColor = flowOf(Colors.Primary).toInitializedObservable(Colors.Primary, coroutineScope)
    override val buttonTitleColor = flowOf(Colors.OnPrimary).toInitializedObservable(Colors.Primary, coroutineScope)
    override val isButtonEnabled = flowOf(true).toInitializedObservable(false, coroutineScope)

    /**
     * A found spot fills the finish format with its name; a null spot falls back to the target
     * string looked up by key.
     */
    override val bottomText = firstFoundParkingSpot.mapLatest { parkingSpot: ParkingSpot? ->
        parkingSpot?.let { Strings.journeyFinishBottomTextFormat.format(parkingSpot.name) } ?: targetStrings.targetString("journey_unlocked_text")
    }.toInitializedObservable("", coroutineScope)

    override fun onButtonPressed() {
        // Removes this journey by id through the remover given to the constructor.
        journeyRemover.removeFinished(journeyId)
    }
}
