/*
 * Names the permission groups the app asks for and maps each to the service that follows its phone
 * switch. getMonitoring resolves that service from Koin on every call, so Koin must be started
 * before it is used.
 */
package bike.x.shared.models

import bike.x.shared.interfaces.MonitoringService
import bike.x.shared.service.BluetoothMonitoringService
import bike.x.shared.service.LocationMonitoringService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

enum class AppPermissions {
    Location,
    Bluetooth;

    companion object : KoinComponent {
        /**
         * The registered service that follows the phone service this permission group depends on.
         */
        fun getMonitoring(permissions: AppPermissions): MonitoringService = when (permissions) {
            Location -> get<LocationMonitoringService>()
            Bluetooth -> get<BluetoothMonitoringService>()
        }
    }
}
