// Stand-ins for hardware the module talks to: the phone's location and Bluetooth switches (seen
// through Kaluga's ServiceMonitor) and the bikes' Bluetooth locks. Each holds its state in memory,
// and a caller sets it as the person holding the phone or the bike would.
package device

import com.splendo.kaluga.base.ServiceMonitor
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.ConcurrentHashMap

/** A switch in the phone's settings, such as location or Bluetooth. */
class PhoneSwitch(on: Boolean = true) : ServiceMonitor {
    override val isEnabled = MutableStateFlow(on)
    override val isServiceEnabled: Boolean get() = isEnabled.value
    override fun startMonitoring() {}
    override fun stopMonitoring() {}
}

/** A bike's Bluetooth lock. A chain lock closes only once the rider pushes the chain in. */
class BluetoothLock private constructor() {
    enum class Bolt { OPEN, AWAITING_CHAIN, CLOSED }

    val bolt = MutableStateFlow(Bolt.CLOSED)
    var isConnected = false
        private set

    fun connect() {
        isConnected = true
    }

    fun open() = command(Bolt.OPEN)

    fun close(chain: Boolean) = command(if (chain) Bolt.AWAITING_CHAIN else Bolt.CLOSED)

    fun pushChain() {
        bolt.compareAndSet(Bolt.AWAITING_CHAIN, Bolt.CLOSED)
    }

    private fun command(to: Bolt) {
        check(isConnected) { "The lock is not connected" }
        bolt.value = to
    }

    companion object {
        private val inRange = ConcurrentHashMap<String, BluetoothLock>()

        /** The lock with this name, as a Bluetooth scan finds it. */
        fun find(name: String): BluetoothLock = inRange.getOrPut(name) { BluetoothLock() }
    }
}
