/*
 * Wraps a stored journey and derives its live state from the clock and the bike's lock. status and
 * the lock path chain through BikesService.bikeByRef, Bike.lock and Lock.state, and flatMapLatest
 * switches to a new bike or lock when one arrives. finishAt writes the end fields to the journey's
 * document under its user, then locks the bike through pause. pause and resume only send commands
 * to the lock and write nothing.
 */
package bike.x.shared.models.data

import bike.x.shared.interfaces.DocumentTimestamps
import bike.x.shared.service.BikesService
import bike.x.shared.util.safeInject
import com.google.firebase.Timestamp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * A journey as stored under its user (users/{uid}/journeys/{id}), with its timestamps resolved.
 */
class Journey(private val data: JourneyData) : DocumentTimestamps(data) {
    sealed class JourneyStatus {
        object Pending : JourneyStatus()
        object Riding : JourneyStatus()
        object Paused : JourneyStatus()
        object Finished : JourneyStatus()
    }

    private val bikesService: BikesService by safeInject()

    val uid: String get() = data.documentID ?: ""
    val bikeReference get() = data.bike
    val creationTimestamp get() = data.creationTimestamp
    val startParkingSpot get() = data.startParkingSpot
    val bike: Flow<Bike?> get() = bikesService.bikeByRef(data.bike)

    private val reference get() = data.user.collection("journeys").document(uid)
    private val lock get() = bike.flatMapLatest { it?.lock ?: flowOf(null) }

    /**
     * Pending until the activation time, Finished once deactivated, else Paused while the bike's
     * lock is locked (or waits for the user to lock it) and Riding while it is open.
     */
    val status: Flow<JourneyStatus>
        get() = if (deactivationTimestamp != null) flowOf(JourneyStatus.Finished) else flow {
            val activation = activationTimestamp
            // Milliseconds until activation: positive while it lies ahead, zero or negative once
            // it has passed, null with no activation time.
            val wait = activation?.let { it.toDate().time - System.currentTimeMillis() }
            // Example: activation 30 s ahead gives wait 30000, so Pending is emitted and delay
            // holds 30 s before lock states follow; activation 87 s ago gives -87000, so no
            // Pending, and delay returns at once.
            if (wait == null || wait > 0) emit(JourneyStatus.Pending)
            // With no activation time the flow ends after Pending and never follows the lock.
            if (wait == null) return@flow
            delay(wait)
            emitAll(lock.flatMapLatest { it?.state ?: flowOf(null) }.map {
                // A missing bike or lock counts as Riding; WAITING_FOR_USER counts as Paused, just
                // like LOCKED.
                if (it == Lock.LockState.UNLOCKED || it == null) JourneyStatus.Riding else JourneyStatus.Paused
            })
        }

    /**
     * Seconds from activation to deactivation, or to now while the journey runs.
     */
    fun duration(): Long {
        val start = activationTimestamp?.toDate()?.time ?: return 0
        val end = deactivationTimestamp?.toDate()?.time ?: System.currentTimeMillis()
        // Integer division drops partial seconds, and coerceAtLeast turns a deactivation before
        // activation into zero. Example: activation 87.6 s ago with no deactivation gives 87.
        return ((end - start) / 1000).coerceAtLeast(0)
    }

    /**
     * Formats with two decimals in the default locale, so 3.5 gives € 3.50 or € 3,50; no amount
     * gives -.
     */
    val priceText: Flow<String> get() = flowOf(data.paymentAmount?.let { "€ %.2f".format(it) } ?: "-")

    /**
     * Ends the journey at a spot of the start spot's pool, records the damage report on the journey
     * and locks the bike.
     */
    suspend fun finishAt(parkingSpotId: String, isBikeDamaged: Boolean = false, defect: String? = null) {
        val now = Timestamp.now()
        // The end spot is looked up in the start spot's own collection, so its id must belong to
        // the same pool.
        reference.update(
            "end" to data.startParkingSpot.parent.document(parkingSpotId),
            "isBikeDamaged" to isBikeDamaged,
            "defect" to defect,
            "active" to false,
            "deactivationTimestamp" to now,
            "deactivationTimestampLocal" to now,
        )
        // Locking comes only after the update returns; if the update throws, the bike's lock is
        // left as it was.
        pause()
    }

    suspend fun pause() {
        // Takes the current lock once, and does nothing when there is no bike; connect is called
        // before each command.
        lock.first()?.run {
            connect()
            lock()
        }
    }

    suspend fun resume() {
        lock.first()?.run {
            connect()
            unlock()
        }
    }
}
