/*
 * Serves journeys as Firestore snapshot flows from the signed-in user's journeys collection,
 * switching collection whenever the auth state changes. journeyById follows one document.
 * activeToRemovedJourneys turns the stream of active lists into reports of what is active and what
 * has just dropped out, and ActiveJourneysStateRepo merges those reports into its state.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.data.JourneyData
import bike.x.shared.models.journey.JourneyInfo
import bike.x.shared.util.safeInject
import dev.gitlive.firebase.firestore.CollectionReference
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import org.koin.core.component.KoinComponent

/**
 * Reads the signed-in user's journeys from Firestore (users/{uid}/journeys).
 */
class JourneysServiceImpl : JourneysService, KoinComponent {
    sealed class JourneyException : Exception() {
        object InternalError : JourneyException()
    }

    private val authService: UserAuthService by safeInject()

    /**
     * flatMapLatest cancels the previous user's snapshot listener on every auth change; while
     * signed out, the flow emits signedOut once.
     */
    private fun <T> withJourneys(block: (CollectionReference) -> Flow<T>, signedOut: T): Flow<T> =
        authService.authUserState.flatMapLatest { state ->
            when (state) {
                is AuthUserState.LoggedIn -> block(FirestoreService.Category.Users.document(state.user.uid).collection("journeys"))
                AuthUserState.NotLoggedIn -> flowOf(signedOut)
            }
        }

    override fun journeyById(journeyId: String): Flow<Journey?> = withJourneys({ journeys ->
        journeys.document(journeyId).snapshots.map { snapshot ->
            if (snapshot.exists) Journey(snapshot.data(JourneyData.serializer()).apply { documentID = snapshot.id }) else null
        }
    }, signedOut = null)

    /**
     * Documents whose active field is not true, null included, are left out. Each report compares
     * the new list with the previous one: [A,B] then [B] reports active [B] and removed [A] marked
     * finished, and signing out reports every running journey as removed. drop(1) discards
     * runningFold's empty seed.
     */
    override val activeToRemovedJourneys: Flow<FirestoreService.ActiveToRemovedDocuments<JourneyInfo>>
        get() = withJourneys({ journeys ->
            journeys.snapshots.map { snapshot ->
                snapshot.documents.map { it.data(JourneyData.serializer()).apply { documentID = it.id } }
                    .filter { it.active == true }
                    .map { JourneyInfo(Journey(it), isReceipt = false) }
            }
        }, signedOut = emptyList())
            .distinctUntilChanged()
            .runningFold(FirestoreService.ActiveToRemovedDocuments<JourneyInfo>(emptyList(), emptyList())) { last, active ->
                FirestoreService.ActiveToRemovedDocuments(active, last.active.filterNot { it in active }.map { it.copy(isFinished = true) })
            }
            .drop(1)
}
