/*
 * Reads and requests runtime permissions through Kaluga types. request suspends and returns a
 * Boolean, and the count flows summarise denied permissions and switched-off services.
 */
package bike.x.shared.service

import com.splendo.kaluga.permissions.Permission
import com.splendo.kaluga.permissions.PermissionState
import kotlinx.coroutines.flow.Flow

interface PermissionsService {
    fun get(p: Permission): Flow<PermissionState<Permission>>
    suspend fun request(p: Permission): Boolean
    val deniedOrDisabledPermissions: Flow<Pair<List<Permission>, List<Permission>>>
    val deniedPermissionsCount: Flow<Int>
    val disabledServicesCount: Flow<Int>
    val areAllPermissionGranted: Flow<Boolean>
}
