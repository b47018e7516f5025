/*
 * Tests JourneyReceiptViewModel, the receipt shown for a finished ride. receipt() starts the
 * module itself, so each test calls it once before anything else. It writes the ride active, waits
 * for the repo, ends the ride and waits until it is finished.
 */
package bike.x.shared.viewModels

import bike.x.shared.await
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.journey.ActiveJourneysState
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.startModule
import bike.x.shared.stopModule
import bike.x.shared.storeJourney
import bike.x.shared.viewModels.journey.JourneyReceiptViewModel
import org.koin.core.context.GlobalContext
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class JourneyReceiptViewModelTest {
    @AfterTest
    fun tearDown() = stopModule()

    /**
     * Started 300 and ended 213 seconds ago, so the ride lasted 87 seconds, shown as 1:27.
     */
    private fun receipt(requiresPaymentInfo: Boolean): Pair<JourneyReceiptViewModel, ActiveJourneysStateRepo> {
        val user = startModule(requiresPaymentInfo)
        val journeys = GlobalContext.get().get<ActiveJourneysStateRepo>()
        storeJourney(user, "ride", startedSecondsAgo = 300)
        journeys.await { it is ActiveJourneysState.Journeys && it.active.isNotEmpty() }
        val info = storeJourney(user, "ride", startedSecondsAgo = 300, endedSecondsAgo = 213, paymentAmount = 1.75)
        journeys.await { it is ActiveJourneysState.Journeys && it.finished.contains(info) }
        // Returns the repo as well, so a test can watch a press remove the ride.
        return JourneyReceiptViewModel(info, listOf(RectCorner.TOP_LEFT), journeys) to journeys
    }

    @Test
    fun showsTheFinishedRideAndClosesIt() {
        val (receipt, journeys) = receipt(requiresPaymentInfo = false)
        assertEquals(Strings.journeyStatusEnded, receipt.statusText.current)
        // The end time fixes the duration, so current can be read without waiting.
        assertEquals("1:27", receipt.durationText.current)
        // Shows no fee when payment info isn't required, even though paymentAmount is set.
        assertEquals("", receipt.feeText.current)
        assertEquals(Strings.journeyCloseRideReceiptButton, receipt.buttonTitle.current)
        assertEquals(Images.close, receipt.buttonIcon.current)
        assertEquals(Colors.Primary, receipt.buttonColor.current)
        assertEquals(Colors.OnPrimary, receipt.buttonTitleColor.current)
        assertEquals(true, receipt.isButtonEnabled.current)
        assertEquals("Your boat is unlocked. Enjoy the trip!", receipt.bottomText.current)

        // Close removes the ride from finished.
        receipt.onButtonPressed()
        journeys.await { it is ActiveJourneysState.Journeys && it.finished.isEmpty() }
    }

    @Test
    fun showsThePriceWhenTheUserRequiresPaymentInfo() {
        val (receipt, _) = receipt(requiresPaymentInfo = true)
        // 1.75 shows as € 1.75, and await waits past a "-" value.
        assertEquals("€ 1.75", receipt.feeText.await { it != "-" })
    }
}
