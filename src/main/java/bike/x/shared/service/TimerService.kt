/*
 * A cold flow that emits a Unit, then suspends for the period, looping until the collector is
 * cancelled, which delay notices.
 */
package bike.x.shared.service

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/**
 * Ticks at once and then every [period], for texts that follow the clock.
 */
class TimerService(private val period: Duration = 1.seconds) {
    val tick: Flow<Unit> = flow {
        while (true) {
            emit(Unit)
            delay(period)
        }
    }
}
