package bike.x.shared.service

import bike.x.shared.util.CommonUtils
import com.splendo.kaluga.permissions.Permission
import com.splendo.kaluga.permissions.PermissionState
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission
import kotlinx.coroutines.flow.firstOrNull

/**
 * Builds a pair of lists representing:
 *
 * 1. Denied permissions: permissions that are not allowed.
 * 2. Disabled service permissions: permissions that are allowed but whose associated services are not enabled.
 *
 * The states are matched by index to the permissions declared in the app configuration.
 *
 * @param states Current [PermissionState] of every declared permission.
 * @param impl Instance of [PermissionsServiceImpl] to access serviceStates and permissionsList.
 */
internal suspend fun deniedOrDisabled(
    states: Array<PermissionState<Permission>>,
    impl: PermissionsServiceImpl
): Pair<List<Permission>, List<Permission>> {
    val deniedPermissions = mutableListOf<Permission>()
    val disabledServicePermissions = mutableListOf<Permission>()

    // Index i of states matches index i of permissionsList, because combine keeps the order of
    // permissionStates, which was mapped from that list.
    states.forEachIndexed { index, state ->
        val permission = impl.permissionsList[index]
        when (state) {
            // A denied permission skips the service check, so it never appears in both lists.
            !is PermissionState.Allowed -> deniedPermissions.add(permission)
            else -> {
                // Reads only the first isEnabled value, so a later service toggle shows up only on
                // the next permission change. No matching monitoring service counts as disabled.
                val enabled: Boolean = when (permission) {
                    is LocationPermission ->
                        impl.serviceStates.filterIsInstance<LocationMonitoringService>()
                            .firstOrNull()
                            ?.isEnabled
                            ?.firstOrNull() ?: false

                    is BluetoothPermission ->
                        impl.serviceStates.filterIsInstance<BluetoothMonitoringService>()
                            .firstOrNull()
                            ?.isEnabled
                            ?.firstOrNull() ?: false

                    else -> throw Exception("Non declared permission requested: $permission")
                }

                if (!enabled) disabledServicePermissions.add(permission)
            }
        }
    }

    return CommonUtils.pairOf(deniedPermissions, disabledServicePermissions)
}
