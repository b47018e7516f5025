package bike.x.shared.interfaces

import com.splendo.kaluga.base.ServiceMonitor

/**
 * Follows whether a phone service that a permission depends on (location, Bluetooth) is switched on.
 */
interface MonitoringService : ServiceMonitor
