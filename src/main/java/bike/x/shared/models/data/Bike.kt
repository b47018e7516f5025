/*
 * Wraps stored bike data; its uid is the document id, empty when unset, and also names the
 * Bluetooth lock found for it.
 */
package bike.x.shared.models.data

import device.BluetoothLock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class Bike(private val data: BikeData) {
    val uid: String get() = data.documentID ?: ""

    /**
     * The bike's Bluetooth lock, which carries the bike's id as its name.
     */
    val lock: Flow<Lock?> get() = flowOf(Lock(BluetoothLock.find(uid)))

    /**
     * For uid 1001 this gives #1001.
     */
    fun bikeLabel() = "#$uid"
}
