package bike.x.shared.service

import bike.x.shared.interfaces.MonitoringService
import com.splendo.kaluga.base.ServiceMonitor
import device.PhoneSwitch

/**
 * Follows the phone's location switch.
 */
class LocationMonitoringService(switch: ServiceMonitor = PhoneSwitch()) : MonitoringService, ServiceMonitor by switch

/**
 * Follows the phone's Bluetooth switch.
 */
class BluetoothMonitoringService(switch: ServiceMonitor = PhoneSwitch()) : MonitoringService, ServiceMonitor by switch
