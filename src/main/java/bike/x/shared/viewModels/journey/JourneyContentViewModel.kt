package bike.x.shared.viewModels.journey

import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Bike
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.journey.FinishedJourneysActions
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.UserAuthService
import bike.x.shared.util.TargetStrings

import com.splendo.kaluga.architecture.observable.FlowInitializedObservable
import com.splendo.kaluga.architecture.observable.toInitializedObservable
import com.splendo.kaluga.architecture.viewmodel.BaseViewModel
import com.splendo.kaluga.resources.Image

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Base class to display all views in the Journey Page
 * @param journeyInfo The [JourneyInfo] associated with these views
 * @param roundedCorners The corners of the views that should be rounded
 * @param journeyRemover An instantiation of [FinishedJourneysActions] tied to [journeyInfo]
 */
@Suppress("LeakingThis")
abstract class JourneyContentViewModel(
    val journeyInfo: JourneyInfo,
    val roundedCorners: List<RectCorner>,
    protected val journeyRemover: FinishedJourneysActions
) : BaseViewModel(), KoinComponent {

    /**
     * These resolve lazily on first access, but the initializers below touch them in the
     * constructor, so Koin must already provide them when this view model is created.
     */
    protected val authService: UserAuthService by inject()
    protected val geoParkingSpotService: GeoParkingSpotService by inject()
    protected val targetStrings: TargetStrings by inject()
    /**
     * Kept private because only `journey` uses it here; subclasses get the filtered flow instead.
     */
    private val journeysService: JourneysService by inject()

    /**
     * Property initializers run top to bottom, so this must stay above `journey`, which reads it
     * during construction.
     */
    protected val journeyId = journeyInfo.journeyId

    /**
     * [Flow] of the [Journey] matching [journeyId]
     */
    protected val journey = journeysService.journeyById(journeyId).filterNotNull()

    /**
     * [Flow] of the [Bike] associated with the [journey]
     */
    protected val bike = journey.flatMapLatest { it.bike }

    /**
     * [Flow] indicating whether payment info is required for the logged in user
     */
    protected val requiresPaymentInfo: Flow<Boolean> =
        authService.loggedInUser.flatMapLatest { it.requiresPaymentInfo }

    /**
     * [Flow] of the first valid [ParkingSpot]
     */
    protected val firstFoundParkingSpot: Flow<ParkingSpot?> = geoParkingSpotService.firstValidParkingSpot

    /**
     * The text for showing the bike
     */
    abstract val bikeText: String

    /**
     * The text for showing additional information for this view
     */
    abstract val bottomText: FlowInitializedObservable<String>

    /**
     * The color of the button
     */
    abstract val buttonColor: FlowInitializedObservable<Int>

    /**
     * The icon of the button
     */
    abstract val buttonIcon: FlowInitializedObservable<Image?>

    /**
     * The title of the button
     */
    abstract val buttonTitle: FlowInitializedObservable<String>

    /**
     * The color of the button's title
     */
    abstract val buttonTitleColor: FlowInitializedObservable<Int>

    /**
     * The duration text for showing how long a journey was
     */
    abstract val durationText: FlowInitializedObservable<String>

    /**
     * The fee text for showing how much the journey costed
     */
    abstract val feeText: FlowInitializedObservable<String>

    /**
     * The status text for showing the journey status
     */
    abstract val statusText: FlowInitializedObservable<String>

    /**
     * Indicates if the button is enabled
     */
    abstract val isButtonEnabled: FlowInitializedObservable<Boolean>

    /**
     * Text for showing what [bike] is associated with this view
     */
    val bikeLabelText = bike.mapLatest { it?.bikeLabel() ?: "" }.toInitializedObservable("", coroutineScope)

    /**
     * Text for [Strings.journeyLabelStatus]
     */
    val statusLabelText = Strings.journeyLabelStatus.uppercase()

    /**
     * Text for [Strings.journeyLabelDuration]
     */
    val durationLabelText = Strings.journeyLabelDuration.uppercase()

    /**
     * Text for the fee label, depending on [requiresPaymentInfo]
     */
    val feeLabelText =
        requiresPaymentInfo.mapLatest { it.feeLabel() }.toInitializedObservable("", coroutineScope)

    /**
     * Notifies the view of a button press in this view
     */
    abstract fun onButtonPressed()

    /**
     * Only 1 to 9 are matched because 0 already stands as itself. Each digit maps one-for-one to
     * "0", so the text keeps its length and separators while losing its value, e.g. "1:27" becomes
     * "0:00" and "12.50" becomes "00.00".
     */
    private val numbersRegex = Regex("[1-9]")

    /**
     * Text for showing the duration of the journey that helps set a minimum width for the view
     * This helps ensure that the width of the view does not change depending on the duration length
     */
    val maxWidthDurationText: FlowInitializedObservable<String> get() = durationText.flow.mapLatest { text ->
        text.replaceDigitsWithZeros()
    }.toInitializedObservable("", coroutineScope)

    /**
     * Text for showing the fee of the journey that helps set a minimum width for the view
     * This helps ensure that the width of the view does not change depending on the fee length
     */
    val maxWidthFeeText: FlowInitializedObservable<String> get() = feeText.flow.mapLatest { text ->
        text.replaceDigitsWithZeros()
    }.toInitializedObservable("", coroutineScope)

    /**
     * Only ASCII digits are replaced; letters, separators and currency signs are kept, so the
     * result matches the real text's layout.
     */
    private fun String.replaceDigitsWithZeros() =
        numbersRegex.replace(this,"0")
}
