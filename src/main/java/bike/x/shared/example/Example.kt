/*
 * Runs one journey end to end against the module's services and prints each screen. It signs in,
 * writes an active journey to Firestore and opens its lock, then drives the journey card, the
 * damage report and the receipt through their view models. It waits on flows for each expected
 * state. The steps must run in this order, because each one waits for the state that the previous
 * step produced.
 */
package bike.x.shared.example

import bike.x.shared.initKoin
import bike.x.shared.models.RectCorner
import bike.x.shared.models.Strings
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.journey.ActiveJourneysState
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.navigation.DamageReportRoutingNavigator
import bike.x.shared.navigation.HomeRoutingNavigator
import bike.x.shared.navigation.JourneyRoutingNavigator
import bike.x.shared.service.FirestoreService.Category
import bike.x.shared.service.UserAuthService
import bike.x.shared.viewModels.damageReport.ReportDamageViewModel
import bike.x.shared.viewModels.journey.ActiveJourneyContentViewModel
import bike.x.shared.viewModels.journey.JourneyContentViewModel
import bike.x.shared.viewModels.journey.JourneyReceiptViewModel
import com.google.firebase.Timestamp
import device.BluetoothLock
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking

/**
 * Plays the host app: one journey from the card to the receipt, printing what each screen shows.
 */
fun main() = runBlocking {
    // No overrides, so every service is the module's own.
    val koin = initKoin().koin
    // The uid returned here names every user path written below.
    val user = koin.get<UserAuthService>().signIn("mock@mock.example", "password")
    println("Signed in as ${user.name}")

    // The server stores the journey that started 87 seconds ago; the rider's phone opened the lock.
    val started = Timestamp(Timestamp.now().seconds - 87, 0)
    // The bike document id and the lock name below must match, because Bike.lock finds its lock by
    // the bike's uid.
    Category.Users.document(user.uid).collection("journeys").document("example").set(
        JourneyData.serializer(),
        JourneyData(
            bike = Category.Bikes("1").document("1001"),
            merchant = "watertaxi",
            reservation = Category.Reservations(user.uid).document("1"),
            startParkingSpot = Category.ParkingSpots("1").document("foo"),
            subscription = Category.Subscriptions(user.uid).document("1"),
            user = Category.Users.document(user.uid),
            active = true,
            creationTimestamp = started,
            activationTimestamp = started,
            activationTimestampLocal = started,
        )
    )
    // With activation 87 s in the past, no Pending is emitted, and with the bolt open
    // Journey.status goes straight to Riding.
    BluetoothLock.find("1001").run { connect(); open() }

    val journeys = koin.get<ActiveJourneysStateRepo>()
    // Suspends until the repo, fed asynchronously by Firestore snapshots, holds a Journeys state
    // with an active journey, then takes the first one.
    val journeyInfo = journeys.filterIsInstance<ActiveJourneysState.Journeys>().first { it.active.isNotEmpty() }.active.first()
    val home = HomeRoutingNavigator()
    val corners = RectCorner.entries
    val card = ActiveJourneyContentViewModel(journeyInfo, corners, journeys, JourneyRoutingNavigator(home))

    card.show("Journey card", Strings.journeyStatusRiding, Strings.journeyEndButton)
    // Each press should toggle the card between riding and paused; the next show waits for the
    // matching texts and suspends for good if they never appear.
    card.onButtonPressed()
    card.show("Journey card after pause", Strings.journeyStatusPaused, Strings.journeyUnlockButton)
    card.onButtonPressed()
    card.show("Journey card after resume", Strings.journeyStatusRiding, Strings.journeyEndButton)

    // The report screen is reached by setting the home route; the report's own navigator keeps the
    // home navigator as its parent.
    home.navigate(HomeRoutingNavigator.RoutingState.DamageReport(journeyInfo, "foo"))
    val report = ReportDamageViewModel(journeyInfo, "foo", null, DamageReportRoutingNavigator(home))
    println("\n== Damage report ==\n${report.title}\n${report.description}\n[${report.positiveButton}] [${report.negativeButton}]")
    report.onNextPressed()
    println("Add defect step shown: ${report.isAddDefectVisible.stateFlow.first { it }}")
    // Ending the journey should set the home route back to ActiveJourney, which the next line
    // waits for.
    report.finishJourney(isBikeDamaged = false)
    println("Back home: ${home.routingState.first { it == HomeRoutingNavigator.RoutingState.ActiveJourney }}")

    // Once the journey drops out of the active list, the repo keeps it as a finished entry, which
    // the receipt is built from.
    val finished = journeys.filterIsInstance<ActiveJourneysState.Journeys>().first { it.finished.isNotEmpty() }.finished.first()
    val receipt = JourneyReceiptViewModel(finished, corners, journeys)
    receipt.show("Ride receipt", Strings.journeyStatusEnded, Strings.journeyCloseRideReceiptButton)
    // Closing the receipt should empty the finished list; the next line waits for that before
    // printing.
    receipt.onButtonPressed()
    journeys.filterIsInstance<ActiveJourneysState.Journeys>().first { it.finished.isEmpty() }
    println("\nReceipt closed; the journey list is empty.")
    listOf(card, report, receipt).forEach { it.clear() }
    // Cancelling the repo stops its collection of journey snapshots.
    journeys.cancel()
}

/**
 * Prints the card once it shows [status] and [button].
 */
private suspend fun JourneyContentViewModel.show(screen: String, status: String, button: String) {
    // Waiting for the status and the button first means the printout shows the card after it has
    // reached the expected state.
    statusText.stateFlow.first { it == status }
    buttonTitle.stateFlow.first { it == button }
    // durationText is awaited until it is neither empty nor -, feeText is read as it is now
    // without waiting, and every other wait suspends until a matching value arrives.
    println(
        """
        |
        |== $screen ==
        |$statusLabelText: $status   $durationLabelText: ${durationText.stateFlow.first { it.isNotEmpty() && it != "-" }}
        |Fee: "${feeText.current}" (label: "${feeLabelText.current}")
        |Bike $bikeText ${bikeLabelText.stateFlow.first { it.isNotEmpty() }}
        |Button: $button (enabled: ${isButtonEnabled.stateFlow.first { it }}, icon: ${buttonIcon.stateFlow.first { it != null }?.name})
        |${bottomText.stateFlow.first { it.isNotEmpty() }}
        """.trimMargin()
    )
}
