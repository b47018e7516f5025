/*
 * Wraps a BluetoothLock and turns its bolt positions into LockState. lock() asks for a chain only
 * when the registered AppVariant requires one. In that case the bolt reports AWAITING_CHAIN, which
 * shows as WAITING_FOR_USER, and Journey counts that as Paused.
 */
package bike.x.shared.models.data

import bike.x.shared.models.AppVariant
import bike.x.shared.util.safeInject
import device.BluetoothLock
import device.BluetoothLock.Bolt
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent

/**
 * A bike's lock. With a variant that requires a chain lock, locking waits for the user to close the
 * chain.
 */
class Lock(private val device: BluetoothLock) : KoinComponent {
    enum class LockState { WAITING_FOR_USER, UNLOCKED, LOCKED }

    private val appVariant: AppVariant by safeInject()

    /**
     * The when covers every Bolt value, so a new bolt position must be added here.
     */
    val state: Flow<LockState> = device.bolt.map {
        when (it) {
            Bolt.OPEN -> LockState.UNLOCKED
            Bolt.AWAITING_CHAIN -> LockState.WAITING_FOR_USER
            Bolt.CLOSED -> LockState.LOCKED
        }
    }

    fun connect() = device.connect()

    fun lock() = device.close(chain = appVariant.requiresChainLock)

    fun unlock() = device.open()
}
