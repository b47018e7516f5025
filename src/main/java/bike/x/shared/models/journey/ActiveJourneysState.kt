/*
 * Holds the client's journeys as an empty state or as pending, active and finished sets, plus the
 * active journeys added by the latest update. Each transition returns a suspend lambda that builds
 * the next state and does not change the current one. addPending records a bike before its journey
 * exists. merge applies a Firestore active/removed change set, caps the total with
 * appVariant.maxJourneysAndReservations and clears pending entries once their bike shows up as
 * active.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.AppVariant
import bike.x.shared.service.FirestoreService
import bike.x.shared.service.isEmpty
import bike.x.shared.util.safeInject
import com.splendo.kaluga.state.State
import org.koin.core.component.KoinComponent

internal sealed class ActiveJourneysState : State(), KoinComponent {

   object Empty : ActiveJourneysState()

    data class Journeys(
            val newAddition: Set<JourneyInfo>? = null,
            val pending: Set<PendingJourney>,
            val active: Set<JourneyInfo>,
            val finished: Set<JourneyInfo>
    ) : ActiveJourneysState() {

        fun removeFinished(journeyId: String) = suspend {
            Journeys(pending = pending, active = active, finished = finished.filter { it.journeyId != journeyId }.toSet())
        }

        fun removeAllFinished() = suspend {
            Journeys(pending = pending, active = active, finished = emptySet())
        }
    }

    val appVariant: AppVariant by safeInject()

    /**
     * Adding the same bikeId twice keeps one entry only if PendingJourney has value equality.
     */
    fun addPending(bikeId: String) = suspend {
        when (this) {
            is Empty -> Journeys(
                active = emptySet(),
                finished = emptySet(),
                pending = setOf(PendingJourney(bikeId))
            )
            is Journeys -> Journeys(
                active = active,
                finished = finished,
                pending = pending + PendingJourney(bikeId)
            )
        }
    }

    fun merge(changes: FirestoreService.ActiveToRemovedDocuments<JourneyInfo>) =
        when {
            // An empty change set clears active and finished but keeps the pending bikes.
            changes.isEmpty() -> when (this) {
                is Journeys -> suspend {
                    Journeys(
                        active = emptySet(),
                        finished = emptySet(),
                        pending = pending
                    )
                }
                is Empty -> remain()
            }
            else -> when (this) {
                is Empty -> suspend {
                    Journeys(
                        active = changes.active.toSet(),
                        finished = changes.removed.toSet(),
                        pending = emptySet()
                    )
                }
                is Journeys -> {
                    val allFinished = finished.plus(changes.removed)
                    // For example, with 2 incoming active, 5 finished and a limit of 5,
                    // removableCount is 2; a negative result is clamped to 0 below.
                    val removableCount = changes.active.size + allFinished.size - appVariant.maxJourneysAndReservations
                    // The list is sorted by ascending creation seconds, so dropLast removes the
                    // newest finished journeys. Null timestamps sort first and are the last to be
                    // dropped.
                    val keptFinished = allFinished.sortedBy { it.creationTimestamp?.seconds }.dropLast(removableCount.coerceAtLeast(minimumValue = 0))
                    // The incoming entries come first in the union, so they win over equal entries
                    // already in the set. Equality uses only journeyId and bikeId.
                    val updatedActive = (changes.active.toSet() + active).minus(changes.removed)
                    val activeBikes = updatedActive.map { it.bikeId }
                    // A pending bike is resolved as soon as any active journey carries its bikeId.
                    val updatedPending = pending.filterNot { activeBikes.contains(it.bikeId) }.toSet()
                    suspend {
                        Journeys(
                            active = updatedActive,
                            pending = updatedPending,
                            finished = keptFinished.toSet(),
                            newAddition = changes.active.toSet()
                        )
                    }
                }
            }
        }
}
