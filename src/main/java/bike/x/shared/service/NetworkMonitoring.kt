/*
 * Answers on demand whether the device has a network connection.
 */
package bike.x.shared.service

fun interface NetworkMonitoring {
    fun isConnected(): Boolean
}
