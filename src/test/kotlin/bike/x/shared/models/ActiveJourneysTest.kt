/*
 * Tests ActiveJourneysStateRepo and ActiveJourneysState. The first test drives the repository
 * through Firestore writes, and the others call merge directly on hand-built states. merge takes
 * an ActiveToRemovedDocuments change and returns a suspending step that yields the next state. A
 * state holds pending bike ids, active journeys and finished journeys, plus newAddition for
 * journeys that appeared in the latest change.
 */
package bike.x.shared.models

import bike.x.shared.await
import bike.x.shared.models.journey.ActiveJourneysState
import bike.x.shared.models.journey.ActiveJourneysState.Journeys
import bike.x.shared.models.journey.ActiveJourneysStateRepo
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.models.journey.PendingJourney
import bike.x.shared.service.FirestoreService.ActiveToRemovedDocuments
import bike.x.shared.startModule
import bike.x.shared.stopModule
import bike.x.shared.storeJourney
import com.google.firebase.Timestamp
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class ActiveJourneysTest {
    @AfterTest
    fun tearDown() = stopModule()

    /**
     * Each info gets its own bike: id 3 rides b3, which is what links it to PendingJourney("b3")
     * in the merge tests. seconds sets the start time.
     */
    private fun info(id: String, seconds: Long = 0, bikeId: String = "b$id") = JourneyInfo(id, bikeId, Timestamp(seconds, 0), false)

    /**
     * merge returns a suspending step, and runBlocking invokes it at once.
     */
    private fun ActiveJourneysState.merged(active: List<JourneyInfo>, removed: List<JourneyInfo> = emptyList()) =
        runBlocking { merge(ActiveToRemovedDocuments(active, removed))() }

    @Test
    fun followsTheUsersJourneysFromPendingToFinished() {
        val user = startModule()
        val journeys = GlobalContext.get().get<ActiveJourneysStateRepo>()
        // Before any journey or pending bike, the repo holds the Empty object itself.
        assertSame(ActiveJourneysState.Empty, journeys.await { true })

        // Marks bike 1007 as starting before any journey document exists.
        journeys.addPending("1007")
        journeys.await { it is Journeys && it.pending == setOf(PendingJourney("1007")) }
        val info = storeJourney(user, "listed", bikeId = "1007")
        // Once a journey on bike 1007 is stored, the pending entry for that bike clears and the
        // journey becomes active.
        journeys.await { it is Journeys && it.active == setOf(info) && it.pending.isEmpty() }

        // Rewriting the same document with an end time moves the journey from active to finished.
        storeJourney(user, "listed", bikeId = "1007", endedSecondsAgo = 0)
        val finished = journeys.await { it is Journeys && it.active.isEmpty() && it.finished == setOf(info) } as Journeys
        // The finished entry reports isFinished as true even though info was built unfinished, yet
        // the set comparison above still matched it.
        assertEquals(true, finished.finished.single().isFinished)

        // Drops one finished journey by id, while removeAll below clears all finished journeys.
        journeys.removeFinished("listed")
        journeys.await { it is Journeys && it.finished.isEmpty() }
        // A second ride is started and then ended to give removeAll something to clear.
        storeJourney(user, "second", bikeId = "1008")
        storeJourney(user, "second", bikeId = "1008", endedSecondsAgo = 0)
        journeys.await { it is Journeys && it.finished.isNotEmpty() }
        journeys.removeAll()
        journeys.await { it is Journeys && it.finished.isEmpty() }
    }

    @Test
    fun mergeStartsFromEmptyAndClearsOnAnEmptyChange() {
        startModule()
        val empty = ActiveJourneysState.Empty
        // Without running anything, merging an empty change into Empty returns the very step that
        // remain() gives.
        assertSame(empty.remain(), empty.merge(ActiveToRemovedDocuments(emptyList(), emptyList())))
        // Removed documents land in finished even if they were never active.
        val started = ActiveJourneysState.Empty.merged(listOf(info("1")), listOf(info("2")))
        assertEquals(Journeys(active = setOf(info("1")), finished = setOf(info("2")), pending = emptySet()), started)

        // addPending also returns a step, and running it adds bike b9 as pending.
        val withPending = runBlocking { started.addPending("b9")() }
        // An empty active list clears active and finished but keeps the pending bike.
        assertEquals(Journeys(active = emptySet(), finished = emptySet(), pending = setOf(PendingJourney("b9"))), withPending.merged(emptyList()))
    }

    @Test
    fun mergeDropsEndedJourneysAndPendingBikesThatAreRunning() {
        startModule(false, module { single { AppVariant.HELLOBIKE } })
        // Starts with pending bikes b3 and b4 and active journeys 1 and 2.
        val state = Journeys(active = setOf(info("1"), info("2")), finished = emptySet(), pending = setOf(PendingJourney("b3"), PendingJourney("b4")))
        // Journey 3 starts on bike b3 and journey 1 ends.
        val merged = state.merged(active = listOf(info("3")), removed = listOf(info("1"))) as Journeys
        assertEquals(setOf(info("2"), info("3")), merged.active)
        // b3 leaves pending because journey 3 now runs on it, and b4 stays.
        assertEquals(setOf(PendingJourney("b4")), merged.pending)
        // Holds only the journey new in this change, not journey 2, which was already active.
        assertEquals(setOf(info("3")), merged.newAddition)
        assertEquals(setOf(info("1")), merged.finished)
    }

    @Test
    fun mergeKeepsNoMoreJourneysThanTheVariantAllows() {
        // HELLOBIKE allows six journeys and reservations, as the variant test shows.
        startModule(false, module { single { AppVariant.HELLOBIKE } })
        // Five finished journeys starting at seconds 1 to 5, so f5 is the latest.
        val finished = (1L..5L).map { info("f$it", seconds = it) }
        val state = Journeys(active = emptySet(), finished = finished.toSet(), pending = emptySet())
        val merged = state.merged(active = listOf(info("1"), info("2"))) as Journeys
        // Six allowed: two running and four finished stay; the latest finished one goes.
        assertEquals(finished.take(4).toSet(), merged.finished)
    }
}
