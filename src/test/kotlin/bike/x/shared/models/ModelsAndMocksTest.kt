/*
 * Tests plain models, document mapping, the service mocks and string lookups. Only the timestamp
 * test starts the module, with its own NetworkMonitoring. tearDown calls stopModule after every
 * test, whether or not startModule ran.
 */
package bike.x.shared.models

import bike.x.shared.await
import bike.x.shared.mocks.BikesServiceMock
import bike.x.shared.mocks.DummySubscriptionPlans
import bike.x.shared.mocks.GeoParkingSpotServiceMock
import bike.x.shared.mocks.UserAuthServiceMock
import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.data.SubscriptionPlanData
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.FirestoreService.Category
import bike.x.shared.service.NetworkMonitoring
import bike.x.shared.startModule
import bike.x.shared.stopModule
import bike.x.shared.util.TargetStrings
import com.google.firebase.Timestamp
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.koin.dsl.module
import java.util.Date
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ModelsAndMocksTest {
    @AfterTest
    fun tearDown() = stopModule()

    @Test
    fun appVariantsFollowTheirIdentifiersAndSubscriptionTypes() {
        // Maps an application identifier to its variant: staging maps to XBIKE, and a .dev suffix
        // still resolves to ARRIVA.
        assertEquals(AppVariant.WATERTAXI, AppVariant["bike.x.watertaxi"])
        assertEquals(AppVariant.XBIKE, AppVariant["bike.x.staging"])
        assertEquals(AppVariant.ARRIVA, AppVariant["bike.x.arriva.dev"])
        // An unknown identifier throws instead of falling back to a default.
        assertFailsWith<NoSuchElementException> { AppVariant["bike.y"] }
        // Only HELLOBIKE allows more than one journey and reservation at a time.
        assertEquals(listOf(1, 1, 1, 6), listOf(AppVariant.ARRIVA, AppVariant.WATERTAXI, AppVariant.XBIKE, AppVariant.HELLOBIKE).map { it.maxJourneysAndReservations })
        assertTrue(AppVariant.WATERTAXI.isReportBrokenBikeEnabled)
        assertFalse(AppVariant.XBIKE.isReportBrokenBikeEnabled)
        assertTrue(AppVariant.SIGHTSEEINGBIKE.usesDynamicLinks)
        assertFalse(AppVariant.WATERTAXI.usesDynamicLinks)
        assertEquals(16.0, AppVariant.WATERTAXI.mapRegion.zoomLevel)
        assertEquals(52.338 to 4.873, AppVariant.XBIKE.mapRegion.center.let { it.latitude to it.longitude })
    }

    @Test
    fun bikeTypesMatchAnyCaseAndFallBackToStandard() {
        // Matching ignores case, so "E-Bike" gives E_BIKE.
        assertEquals(BikeType.E_BIKE, BikeType("E-Bike"))
        // Null and unknown names both give STANDARD.
        assertEquals(BikeType.STANDARD, BikeType(null))
        assertEquals(BikeType.STANDARD, BikeType("scooter"))
        assertEquals("E-bike", BikeType.E_BIKE.localizedValue())
        assertEquals(listOf(5, 10, 0), listOf(BikeType.E_BIKE, BikeType.STANDARD, BikeType.CARGO).map { it.priority })
    }

    /**
     * Sets the local and server activation times to the given numbers of seconds before now. A
     * null leaves that time unset.
     */
    private fun journey(local: Long?, server: Long?): Journey {
        val now = System.currentTimeMillis()
        return Journey(JourneyData(
            bike = Category.Bikes("1").document("1001"), merchant = "m", reservation = Category.Reservations("u").document("1"),
            startParkingSpot = Category.ParkingSpots("1").document("foo"), subscription = Category.Subscriptions("u").document("1"),
            user = Category.Users.document("u"),
            activationTimestampLocal = local?.let { Timestamp(Date(now - it * 1000)) }, activationTimestamp = server?.let { Timestamp(Date(now - it * 1000)) },
        ))
    }

    @Test
    fun documentTimestampsTakeTheLocalValueOfflineAndTheEarlierOneOnline() {
        // The NetworkMonitoring lambda captures this variable, so flipping it switches the clock
        // source partway through the test.
        var online = false
        startModule(false, module { single { NetworkMonitoring { online } } })
        // Offline, the local time counts: 50 seconds ago gives 50 even though the server says 100.
        assertEquals(50, journey(local = 50, server = 100).duration())
        // Offline with no local time gives 0.
        assertEquals(0, journey(local = null, server = 100).duration())
        online = true
        // Online, the earlier of the two start times wins: local 50 and server 100 give 100, and
        // swapping them still gives 100.
        assertEquals(100, journey(local = 50, server = 100).duration())
        assertEquals(100, journey(local = 100, server = 50).duration())
        // Online with only a local time, that time is used.
        assertEquals(50, journey(local = 50, server = null).duration())
        // A local time 50 seconds in the future gives 0, not a negative duration.
        assertEquals(0, journey(local = -50, server = null).duration())
    }

    @Test
    fun documentsAreStoredUnderTheirFieldNamesAndReadBack() {
        val journey = JourneyData.serializer()
        // Includes an end spot and a creation timestamp with 5 nanos, which the round trip must
        // keep.
        val data = JourneyData(
            documentID = "stored", bike = Category.Bikes("1").document("1001"), merchant = "m", reservation = Category.Reservations("u").document("1"),
            startParkingSpot = Category.ParkingSpots("1").document("foo"), endParkingSpot = Category.ParkingSpots("1").document("bar"),
            subscription = Category.Subscriptions("u").document("1"), user = Category.Users.document("u"), creationTimestamp = Timestamp(1613646377, 5),
        )
        val document = Category.Users.document("u").collection("journeys").document("stored")
        runBlocking { document.set(journey, data) }
        // Reads the document back as raw JSON to see the stored field names.
        val stored = document.snapshots.map { it.data(JsonObject.serializer()) }.await { true }
        // References are stored as path strings under the keys start and end, not under the Kotlin
        // property names.
        assertEquals(JsonPrimitive("pools/1/parkingSpots/foo"), stored["start"])
        assertEquals(JsonPrimitive("pools/1/parkingSpots/bar"), stored["end"])
        // Decoding with the JourneyData serializer gives back an equal object.
        assertEquals(data, document.snapshots.map { it.data(journey) }.await { true })

        val plan = Category.SubscriptionPlans.document("1")
        runBlocking { plan.set(SubscriptionPlanData.serializer(), DummySubscriptionPlans.subscriptionPlan.data) }
        assertEquals(DummySubscriptionPlans.subscriptionPlan.data, plan.snapshots.map { it.data(SubscriptionPlanData.serializer()) }.await { true })
        runBlocking {
            // A plan written without bikeTypes.
            plan.set(JsonObject.serializer(), buildJsonObject {
                put("documentID", "1"); put("merchant", "x"); put("name", "n"); put("pools", JsonArray(emptyList()))
                put("reservationLifetime", 1); put("type", "t"); put("valid", true)
            })
        }
        // Decodes with bikeTypes holding only the standard type.
        assertEquals(listOf(BikeType.STANDARD.type), plan.snapshots.map { it.data(SubscriptionPlanData.serializer()) }.await { true }.bikeTypes)
    }

    @Test
    fun theMocksAnswerAsTheirDataSays() = runBlocking {
        // The auth mock starts signed out, and each call changes its state.
        val auth = UserAuthServiceMock(isLoggedIn = false)
        assertEquals(AuthUserState.NotLoggedIn, auth.authUserState.await { true })
        auth.signIn("mock@mock.example", "secret")
        // Any credentials sign in as the mock's fixed user.
        assertEquals(AuthUserState.LoggedIn(UserAuthServiceMock.user), auth.authUserState.await { true })
        assertTrue(auth.isEmailVerified)
        auth.signOut()
        // Signing out also clears email verification.
        assertFalse(auth.isEmailVerified)
        // Token sign-in and account creation both leave the mock signed in as well.
        auth.signInWithToken("token")
        assertTrue(auth.isLoggedIn)
        auth.signOut()
        auth.createUser("Mock", "mock@mock.example", "secret")
        assertTrue(auth.isLoggedIn)

        val bikes = BikesServiceMock()
        // Finds bikes by id or by document reference, and an unknown id gives null.
        assertEquals("1002", bikes.bikeById("1002").await { true }?.uid)
        assertEquals("1003", bikes.bikeByRef(Category.Bikes("2").document("1003")).await { true }?.uid)
        assertEquals(null, bikes.bikeById("9999").await { true })
        // The mock holds 9 bikes at spot foo, 6 at bar and none at baz.
        assertEquals(listOf(9, 6, 0), listOf("foo", "bar", "baz").map { bikes.bikesAtParkingSpot(it).await { true }.size })

        val geo = GeoParkingSpotServiceMock()
        // The geo mock finds only foo, puts the phone inside foo but not bar, and reports no valid
        // spot.
        assertEquals(listOf("foo"), geo.foundParkingSpots.await { true }.map { it.id })
        assertEquals(listOf(true, false), listOf("foo", "bar").map { geo.isInside(it).await { true } })
        assertEquals(null, geo.firstValidParkingSpot.await { true })
    }

    @Test
    fun textsComeFromTheStringsFile() {
        assertEquals("Riding", Strings.journeyStatusRiding)
        assertEquals("Membership", StringsMembershipTitleText())
        assertEquals("Your current membership", StringsProfileMembershipSubtitleText())
        // The same key gives each variant its own wording.
        assertEquals("Your boat is unlocked. Enjoy the trip!", TargetStrings(AppVariant.WATERTAXI).targetString("journey_unlocked_text"))
        assertEquals("Your bike is unlocked. Enjoy your ride!", TargetStrings(AppVariant.XBIKE).targetString("journey_unlocked_text"))
        // A key with no text in either form comes back as the key itself.
        assertEquals("no_such_text", TargetStrings(AppVariant.XBIKE).targetString("no_such_text"))
        assertEquals("You can change your membership at any time.", StringsMembershipFooterText())
    }
}
