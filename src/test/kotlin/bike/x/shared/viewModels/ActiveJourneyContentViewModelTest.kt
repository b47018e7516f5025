/*
 * Tests ActiveJourneyContentViewModel, the card for one journey, against journeys written with
 * storeJourney. Modules swap in a geo service that puts the phone at a chosen valid spot and a
 * spot service that marks every spot back-to-one. These, together with the app variant, decide
 * whether the button offers End, Pause or Unlock and what a press does. status() reads the
 * journey's status from JourneysService, so a test can see what a press changed. The expected
 * texts use the watertaxi wording unless XBIKE is set.
 */
package bike.x.shared.viewModels

import bike.x.shared.await
import bike.x.shared.models.AppVariant
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.Journey.JourneyStatus
import bike.x.shared.models.data.ParkingSpot
import bike.x.shared.models.data.ParkingSpotData
import bike.x.shared.models.data.LocationData
import bike.x.shared.models.journey.ActiveJourneysState
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.resources.Colors
import bike.x.shared.resources.Images
import bike.x.shared.service.FirestoreService.Category
import bike.x.shared.service.FoundParkingSpot
import bike.x.shared.service.GeoParkingSpotService
import bike.x.shared.service.JourneysService
import bike.x.shared.service.ParkingSpotsService
import bike.x.shared.startModule
import bike.x.shared.stopModule
import bike.x.shared.storeJourney
import bike.x.shared.viewModels.journey.ActiveJourneyContentViewModel
import dev.gitlive.firebase.firestore.geoPointWith
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import org.koin.core.context.GlobalContext
import org.koin.core.module.Module
import org.koin.dsl.module
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class ActiveJourneyContentViewModelTest {
    /**
     * The card's navigator wraps this, so routingState shows where a press led.
     */
    private val home = HomeRoutingNavigator()

    @AfterTest
    fun tearDown() = stopModule()

    /**
     * Rounds every corner, and takes the repo from the running Koin context, so startModule must
     * come first.
     */
    private fun card(info: JourneyInfo) = ActiveJourneyContentViewModel(
        info, RectCorner.entries, GlobalContext.get().get<ActiveJourneysStateRepo>(), JourneyRoutingNavigator(home)
    )

    /**
     * filterNotNull waits until the journey exists, and flatMapLatest follows the status of the
     * latest journey object.
     */
    private fun status(info: JourneyInfo) =
        GlobalContext.get().get<JourneysService>().journeyById(info.journeyId).filterNotNull().flatMapLatest { it.status }

    /** The phone is at [spotId], a valid spot. */
    private fun atSpot(spotId: String) = module {
        // Both firstValidParkingSpot and isInside report spotId, so the phone is inside that spot
        // and nowhere else.
        single<GeoParkingSpotService> {
            object : GeoParkingSpotService {
                override val firstValidParkingSpot = flowOf(spot(spotId, backToOne = false))
                override val foundParkingSpots = flowOf(listOf(FoundParkingSpot(spotId, emptySet())))
                override fun isInside(parkingSpotId: String) = flowOf(parkingSpotId == spotId)
            }
        }
    }

    private val backToOneSpots: Module = module {
        // Every spot looked up reports back-to-one. The tests below then offer End only at the
        // start spot foo and Pause elsewhere.
        single<ParkingSpotsService> {
            object : ParkingSpotsService {
                override fun parkingSpot(parkingSpotId: String) = flowOf(spot(parkingSpotId, backToOne = true))
            }
        }
    }

    /**
     * Spot names read "Spot <id>", which the report test expects in the bottom text.
     */
    private fun spot(id: String, backToOne: Boolean) = ParkingSpot(
        ParkingSpotData(id, "Spot $id", "", true, "", LocationData(10, emptyList(), geoPointWith(0.0, 0.0)), "", Category.Pools.document("1"), backToOne)
    )

    @Test
    fun showsARideAndPausesAndResumesIt() {
        val user = startModule()
        // Started 87 seconds ago on bike 1001 from spot foo.
        val info = storeJourney(user, "card")
        val card = card(info)

        card.statusText.await { it == Strings.journeyStatusRiding }
        // 87 seconds shows as 1:27, and 1:28 is also accepted in case a tick passes before the
        // read.
        card.durationText.await { it.matches(Regex("1:2[78]")) }
        // Reads 0:00 here, not the elapsed time.
        assertEquals("0:00", card.maxWidthDurationText.await { it.isNotEmpty() })
        // There is no fee and no fee label when the user needs no payment info.
        assertEquals("", card.feeText.current)
        assertEquals("", card.feeLabelText.current)
        assertEquals("1001", card.bikeText)
        // bikeText is the bare id, and the label adds a # sign.
        assertEquals("#1001", card.bikeLabelText.await { it.isNotEmpty() })
        assertEquals(Strings.journeyLabelStatus.uppercase(), card.statusLabelText)
        assertEquals(Strings.journeyLabelDuration.uppercase(), card.durationLabelText)
        // The mock finds the phone inside "foo" but reports no valid spot, so End is offered and
        // pressing it pauses.
        card.buttonTitle.await { it == Strings.journeyEndButton }
        assertEquals(Images.finish, card.buttonIcon.current)
        // Uses the watertaxi wording of journey_unlocked_text.
        assertEquals("Your boat is unlocked. Enjoy the trip!", card.bottomText.current)

        card.onButtonPressed()
        // The press writes Paused, and the card then offers Unlock with its own colours and the
        // resume hint.
        status(info).await { it == JourneyStatus.Paused }
        card.statusText.await { it == Strings.journeyStatusPaused }
        card.buttonTitle.await { it == Strings.journeyUnlockButton }
        assertEquals(Images.unlocked, card.buttonIcon.current)
        assertEquals(Colors.Unlock, card.buttonColor.current)
        assertEquals(Colors.OnUnlock, card.buttonTitleColor.current)
        assertEquals(Strings.journeyResumeBottomText, card.bottomText.current)

        // Unlock resumes the ride, so the status goes back to Riding.
        card.onButtonPressed()
        status(info).await { it == JourneyStatus.Riding }
        card.statusText.await { it == Strings.journeyStatusRiding }
    }

    @Test
    fun aPendingJourneyWaitsWithTheButtonDisabled() {
        val user = startModule()
        // A start 600 seconds in the future leaves the journey pending.
        val card = card(storeJourney(user, "pending", startedSecondsAgo = -600))
        // Shows a dash, a disabled grey button with a wait title and no icon.
        assertEquals("-", card.statusText.current)
        assertEquals(false, card.isButtonEnabled.current)
        card.buttonColor.await { it == Colors.Background }
        assertEquals(Strings.buttonPleaseWait, card.buttonTitle.current)
        assertEquals(null, card.buttonIcon.current)
        assertEquals(Colors.OnBackground3, card.buttonTitleColor.current)
    }

    @Test
    fun aFinishedJourneyKeepsItsDurationAndIsRemovedOnPress() {
        val user = startModule()
        val journeys = GlobalContext.get().get<ActiveJourneysStateRepo>()
        storeJourney(user, "done", startedSecondsAgo = 200)
        // Written active first and awaited, so the end below is seen as an active journey moving
        // to finished.
        journeys.await { it is ActiveJourneysState.Journeys && it.active.isNotEmpty() }
        // Started 200 and ended 113 seconds ago, so it lasted 87 seconds, shown as 1:27 and no
        // longer ticking.
        val info = storeJourney(user, "done", startedSecondsAgo = 200, endedSecondsAgo = 113)
        journeys.await { it is ActiveJourneysState.Journeys && it.finished.contains(info) }
        val card = card(info)

        // A finished journey has an empty status text.
        card.statusText.await { it == "" }
        assertEquals("1:27", card.durationText.await { it.isNotEmpty() })
        assertEquals(Colors.Primary, card.buttonColor.await { it == Colors.Primary })
        // Pressing removes the journey from finished.
        card.onButtonPressed()
        journeys.filterIsInstance<ActiveJourneysState.Journeys>().await { it.finished.isEmpty() }
    }

    @Test
    fun showsTheFeeWhenTheUserRequiresPaymentInfo() {
        val user = startModule(requiresPaymentInfo = true)
        val card = card(storeJourney(user, "paid", paymentAmount = 2.5))
        // An amount of 2.5 shows with two decimals and a space after the euro sign.
        assertEquals("€ 2.50", card.feeText.await { it.isNotEmpty() })
        assertEquals(Strings.journeyLabelFee.uppercase(), card.feeLabelText.current)
    }

    @Test
    fun endingAtAValidSpotOpensTheDamageReportWhenTheVariantReportsBrokenBikes() {
        // The phone is at foo, which is also the journey's start spot.
        val user = startModule(false, atSpot("foo"))
        val info = storeJourney(user, "report")
        val card = card(info)
        // The bottom text names the valid spot through the format's %s.
        card.bottomText.await { it == Strings.journeyFinishBottomTextFormat.replace("%s", "Spot foo") }
        card.onButtonPressed()
        // The default variant reports broken bikes, so End routes to the damage report for this
        // journey and spot foo instead of ending it.
        assertEquals(HomeRoutingNavigator.RoutingState.DamageReport(info, "foo"), home.routingState.value)
    }

    @Test
    fun endingAtAValidSpotFinishesTheJourneyWhenTheVariantReportsNoBrokenBikes() {
        // The phone is at bar and the variant is XBIKE, which does not report broken bikes.
        val user = startModule(false, atSpot("bar"), module { single { AppVariant.XBIKE } })
        val info = storeJourney(user, "end", bikeId = "1002")
        val card = card(info)
        card.buttonTitle.await { it == Strings.journeyEndButton }
        card.onButtonPressed()
        // End finishes the journey directly, and routing stays on ActiveJourney.
        status(info).await { it == JourneyStatus.Finished }
        card.statusText.await { it == "" }
        assertEquals(HomeRoutingNavigator.RoutingState.ActiveJourney, home.routingState.value)
    }

    @Test
    fun aBackToOneJourneyAwayFromItsStartSpotOffersPauseAndPauses() {
        // At bar, away from the start spot foo, a back-to-one journey gets Pause instead of End.
        val user = startModule(false, atSpot("bar"), backToOneSpots)
        val info = storeJourney(user, "away", bikeId = "1003")
        val card = card(info)
        card.buttonTitle.await { it == Strings.journeyPauseButton }
        assertEquals(Images.locked, card.buttonIcon.current)
        assertEquals(Colors.Pause, card.buttonColor.current)
        assertEquals(Colors.OnPause, card.buttonTitleColor.current)
        card.onButtonPressed()
        status(info).await { it == JourneyStatus.Paused }
    }

    @Test
    fun aBackToOneJourneyAtItsStartSpotOffersEnd() {
        // At its start spot foo, the back-to-one journey gets End with the primary colours.
        val user = startModule(false, atSpot("foo"), backToOneSpots)
        val card = card(storeJourney(user, "home", bikeId = "1004"))
        card.buttonTitle.await { it == Strings.journeyEndButton }
        assertEquals(Images.finish, card.buttonIcon.current)
        assertEquals(Colors.Primary, card.buttonColor.current)
        assertEquals(Colors.OnPrimary, card.buttonTitleColor.current)
    }
}
