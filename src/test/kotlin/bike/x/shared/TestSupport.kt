/*
 * Test harness for the suites. startModule and stopModule bracket each test, storeJourney writes
 * journey documents through the same Firestore categories the app reads, and await blocks a test
 * until a flow or observable shows a wanted value. startModule must run before any GlobalContext
 * lookup, because it starts the Koin context those lookups read. stopModule undoes both Koin and
 * the Main dispatcher so the next test can start them again.
 */
package bike.x.shared

import bike.x.shared.mocks.UserAuthServiceMock
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserData
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.FirestoreService.Category
import bike.x.shared.service.NetworkMonitoring
import bike.x.shared.service.UserAuthService
import com.google.firebase.Timestamp
import com.splendo.kaluga.architecture.observable.BaseInitializedObservable
import device.BluetoothLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Counts users across the whole run and is never reset, so each startModule call gets a new uid,
 * such as rider1 and then rider2.
 */
private var users = 0

/**
 * Starts the module as the app does, online, on a test Main dispatcher, signed in as a user of the
 * test's own, so that tests share no journeys.
 */
fun startModule(requiresPaymentInfo: Boolean = false, vararg overrides: Module): User {
    // Unconfined, so coroutines launched on Main run eagerly on the calling thread and await sees
    // their results without advancing a scheduler.
    Dispatchers.setMain(UnconfinedTestDispatcher())
    // Only the email differs with requiresPaymentInfo, and the tests that set it expect a fee to
    // be shown.
    val user = User(
        UserData("rider${++users}", if (requiresPaymentInfo) "rider@mail.example" else "rider@company.example", true, "", "en", listOf("company.example")),
        name = "Rider",
        emailVerified = true
    )
    val signedIn = module {
        // Always online.
        single<NetworkMonitoring> { NetworkMonitoring { true } }
        single<UserAuthService> {
            // Delegates everything to the mock but pins the auth state and the user flow to this
            // test's rider.
            object : UserAuthService by UserAuthServiceMock(isLoggedIn = true) {
                override val authUserState = flowOf(AuthUserState.LoggedIn(user))
                override val loggedInUser = flowOf(user)
            }
        }
    }
    // Tests pass extra modules here, listed after signedIn, such as another NetworkMonitoring or
    // AppVariant.
    initKoin(signedIn, *overrides)
    return user
}

fun stopModule() {
    // Starting Koin while a context is still running throws, so both steps are needed before the
    // next startModule.
    stopKoin()
    Dispatchers.resetMain()
}

/**
 * Stores a journey on [bikeId] from spot "foo" (pool "1") for [user], as the server would, and
 * opens the bike's lock as the rider's phone does when a ride starts. Returns its list entry.
 */
fun storeJourney(
    user: User,
    journeyId: String,
    bikeId: String = "1001",
    startedSecondsAgo: Long = 87,
    endedSecondsAgo: Long? = null,
    paymentAmount: Double? = null,
): JourneyInfo = runBlocking {
    // Uses whole seconds with nanos set to 0, so the stored timestamps match the JourneyInfo built
    // below. For example, startedSecondsAgo 87 gives now minus 87.
    val now = Timestamp.now().seconds
    val started = Timestamp(now - startedSecondsAgo, 0)
    // A null endedSecondsAgo keeps the journey active. A value of 0 ends it now, which is how
    // tests finish a ride by rewriting the same document.
    val ended = endedSecondsAgo?.let { Timestamp(now - it, 0) }
    // Writes to users/<uid>/journeys/<journeyId>, and calling again with the same id overwrites
    // the document.
    Category.Users.document(user.uid).collection("journeys").document(journeyId).set(
        JourneyData.serializer(),
        JourneyData(
            bike = Category.Bikes("1").document(bikeId),
            merchant = "watertaxi",
            reservation = Category.Reservations(user.uid).document("1"),
            startParkingSpot = Category.ParkingSpots("1").document("foo"),
            subscription = Category.Subscriptions(user.uid).document("1"),
            user = Category.Users.document(user.uid),
            paymentAmount = paymentAmount,
            active = ended == null,
            creationTimestamp = started,
            activationTimestamp = started,
            deactivationTimestamp = ended,
        )
    )
    BluetoothLock.find(bikeId).run { connect(); open() }
    // Built from the same id, bike and start second, which the tests compare with the entries the
    // repository lists.
    JourneyInfo(journeyId, bikeId, started, isFinished = ended != null)
}

/**
 * Waits for the first value that matches predicate and throws a timeout after five seconds instead
 * of hanging the test.
 */
fun <T> Flow<T>.await(predicate: (T) -> Boolean): T = runBlocking { withTimeout(5_000) { first(predicate) } }

/**
 * Reads through the observable's stateFlow, so the current value counts at once.
 */
fun <T> BaseInitializedObservable<T>.await(predicate: (T) -> Boolean): T = stateFlow.await(predicate)
