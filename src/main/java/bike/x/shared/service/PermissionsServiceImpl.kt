package bike.x.shared.service

import bike.x.shared.interfaces.MonitoringService
import bike.x.shared.models.AppConfig
import bike.x.shared.models.AppPermissions
import bike.x.shared.util.safeInject
import com.splendo.kaluga.permissions.Permission
import com.splendo.kaluga.permissions.PermissionState
import com.splendo.kaluga.permissions.Permissions
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.koin.core.component.KoinComponent

/**
 * Implementation of [PermissionsService] that manages permissions
 * and monitoring services based on the app's configured permissions.
 *
 * This service tracks the state of all required permissions and monitoring services
 * (such as location and Bluetooth) and provides flows that emit updates
 * whenever permission or service states change.
 */
class PermissionsServiceImpl : PermissionsService, KoinComponent {

    /**
     * Application configuration, injected using Koin and retrieved safely.
     */
    private val appConfig: AppConfig by safeInject()

    /**
     * Permissions provider, injected using Koin and retrieved safely.
     */
    private val permissions: Permissions by safeInject()

    /**
     * List of all permissions declared in the application configuration.
     */
    internal val permissionsList = appConfig.permissions.values.flatten()

    /**
     * List of permission states flows, one per declared permission.
     */
    private val permissionStates = permissionsList.map { permissions.get(it) }

    /**
     * List of monitoring services (e.g., location, Bluetooth), one per permission group in the app configuration.
     */
    internal val serviceStates: List<MonitoringService> = appConfig.permissions.keys.map { AppPermissions.getMonitoring(it) }

    /**
     * Gets the state of a single permission.
     *
     * @param p The permission to query.
     * @return A [Flow] emitting [PermissionState] updates for the given permission.
     */
    override fun get(p: Permission) = permissions.get(p)

    /**
     * Requests a specific permission from the user.
     *
     * @param p The permission to request.
     * @return `true` if the permission is granted, `false` otherwise.
     */
    override suspend fun request(p: Permission) = permissions.request(p)

    /**
     * Emits pairs of (deniedPermissions, disabledServicePermissions).
     * Updated whenever any permission state changes.
     */
    override val deniedOrDisabledPermissions: Flow<Pair<List<Permission>, List<Permission>>> =
        combine(permissionStates) { states -> deniedOrDisabled(states, impl = this) }

    /**
     * Emits the count of permissions that are currently denied.
     */
    override val deniedPermissionsCount: Flow<Int> =
        combine(permissionStates) { states -> states.count { it !is PermissionState.Allowed } }

    /**
     * Emits the count of monitoring services that are currently disabled.
     */
    override val disabledServicesCount: Flow<Int> =
        combine(serviceStates.map { it.isEnabled }) { enabled -> enabled.count { !it } }

    /**
     * Emits `true` if all permissions are granted and all services are enabled,
     * `false` otherwise.
     */
    override val areAllPermissionGranted: Flow<Boolean> = combine(
        disabledServicesCount,
        deniedPermissionsCount
    ) { disabledServices, deniedPermissions -> disabledServices == 0 && deniedPermissions == 0 }
}
