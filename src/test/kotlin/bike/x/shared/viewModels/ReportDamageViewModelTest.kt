/*
 * Drives ReportDamageViewModel through a damage report and checks both what the screen shows and
 * what ends up in Firestore and on the bike's lock. Each test starts the module, which returns the
 * signed-in user, and stores a journey for its own bike id. It then builds the view model through
 * report, which also routes the shared home navigator to the damage report. The tests end by
 * awaiting home's return to ActiveJourney. tearDown stops the module after every test, since each
 * test starts its own.
 */
package bike.x.shared.viewModels

import bike.x.shared.await
import bike.x.shared.models.AppVariant
import bike.x.shared.models.Strings
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.DamageReportRoutingNavigator.RoutingState
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.service.FirestoreService.Category
import bike.x.shared.startModule
import bike.x.shared.stopModule
import bike.x.shared.storeJourney
import bike.x.shared.viewModels.damageReport.ReportDamageViewModel
import device.BluetoothLock
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.koin.dsl.module
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ReportDamageViewModelTest {
    /**
     * DamageReportRoutingNavigator is built on this navigator, so the tests read the journey's
     * outcome from its routingState.
     */
    private val home = HomeRoutingNavigator()

    @AfterTest
    fun tearDown() = stopModule()

    /**
     * Puts home on DamageReport for the same journey and spot "bar", as before this screen opens;
     * the chain test checks that home still holds this state while the chain is open.
     */
    private fun report(info: JourneyInfo, navigator: DamageReportRoutingNavigator) = ReportDamageViewModel(info, "bar", "Flat tyre", navigator).also {
        home.navigate(HomeRoutingNavigator.RoutingState.DamageReport(info, "bar"))
    }

    @Test
    fun walksThroughTheStepsAndFinishesTheJourney() {
        val user = startModule()
        val info = storeJourney(user, "damaged", bikeId = "1005")
        val navigator = DamageReportRoutingNavigator(home)
        val report = report(info, navigator)

        assertTrue(report.isRootVisible.current)
        assertEquals(Strings.reportDamageStepOneTitle, report.title)
        assertEquals(Strings.reportDamageStepOneDescription, report.description)
        assertEquals(Strings.reportDamageStepOnePositiveButton, report.positiveButton)
        assertEquals(Strings.reportDamageStepOneNegativeButton, report.negativeButton)

        // Next on step one moves the report navigator to AddDefect, which hides the root and shows
        // only the add-defect view.
        report.onNextPressed()
        assertEquals(RoutingState.AddDefect(info, "bar"), navigator.routingState.value)
        assertEquals(listOf(false, true, false, false), report.visibility())
        assertEquals(RoutingState.AddDefect(info, "bar"), report.addDefectState.current)
        // Setting the navigator directly shows that the view model's visibility follows the
        // navigator's state, not only its own calls.
        navigator.navigate(RoutingState.FinishReport(info, "bar"))
        assertEquals(listOf(false, false, true, false), report.visibility())

        // The awaits below wait for each result of finishing: home returns to ActiveJourney, the
        // defect and damage flag are written, the journey becomes inactive and the lock closes.
        report.finishJourney(isBikeDamaged = true)
        home.routingState.await { it == HomeRoutingNavigator.RoutingState.ActiveJourney }
        val journey = Category.Users.document(user.uid).collection("journeys").document("damaged")
        // await { true } takes the first snapshot; read as raw JSON, the field names are checked
        // exactly as they are stored.
        val stored = journey.snapshots.map { it.data(JsonObject.serializer()) }.await { true }
        assertEquals(JsonPrimitive(true), stored["isBikeDamaged"])
        assertEquals(JsonPrimitive("Flat tyre"), stored["defect"])
        val data = journey.snapshots.map { it.data(JourneyData.serializer()) }.await { true }
        // The end spot decodes as a reference whose path ends in the spot "bar" given to the view
        // model.
        assertEquals("pools/1/parkingSpots/bar", data.endParkingSpot?.path)
        assertEquals(false, data.active)
        // The bolt is already CLOSED here, whereas in the chain-lock test the chain must be pushed
        // first.
        assertEquals(BluetoothLock.Bolt.CLOSED, BluetoothLock.find("1005").bolt.value)
    }

    @Test
    fun aChainLockShowsTheLockingInstructionsUntilTheChainIsClosed() {
        // Registering AppVariant.VELUWEDEELFIETS in the extra module is what makes this journey
        // end on a chain lock below.
        val user = startModule(false, module { single { AppVariant.VELUWEDEELFIETS } })
        val info = storeJourney(user, "chain", bikeId = "1006")
        val navigator = DamageReportRoutingNavigator(home)
        val report = report(info, navigator)

        // Without damage the journey still ends, but the lock waits for its chain, so the view
        // model shows the locking instructions instead of returning home.
        report.finishJourney(isBikeDamaged = false)
        report.areLockingInstructionsVisible.await { it }
        assertEquals(RoutingState.Instructions(info), report.lockInstructionsState.current)
        assertFalse(report.isRootVisible.current)
        assertEquals(HomeRoutingNavigator.RoutingState.DamageReport(info, "bar"), home.routingState.value)

        // Pushing the chain turns AWAITING_CHAIN into CLOSED, and only then does home return to
        // ActiveJourney.
        BluetoothLock.find("1006").pushChain()
        home.routingState.await { it == HomeRoutingNavigator.RoutingState.ActiveJourney }
    }

    /**
     * Listed in the same order as the lists asserted above: root, add defect, finish report,
     * locking instructions.
     */
    private fun ReportDamageViewModel.visibility() =
        listOf(isRootVisible, isAddDefectVisible, isFinishReportVisible, areLockingInstructionsVisible).map { it.current }
}
