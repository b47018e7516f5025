/*
 * Tests PermissionsService as Koin provides it, with location and Bluetooth as the tracked
 * permissions. deniedOrDisabledPermissions pairs the permissions not granted with the granted ones
 * whose device service is off. The two counts and areAllPermissionGranted follow those lists.
 */
package bike.x.shared.service

import bike.x.shared.await
import bike.x.shared.startModule
import bike.x.shared.stopModule
import com.splendo.kaluga.permissions.PermissionState
import com.splendo.kaluga.permissions.Permissions
import com.splendo.kaluga.permissions.bluetooth.BluetoothPermission
import com.splendo.kaluga.permissions.location.LocationPermission
import device.PhoneSwitch
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PermissionsServiceImplTest {
    @AfterTest
    fun tearDown() = stopModule()

    /**
     * Fetched after startModule, from the Koin context it started.
     */
    private fun service() = GlobalContext.get().get<PermissionsService>()

    @Test
    fun deniedPermissionsTurnAllowedWhenTheUserGrantsThem() {
        startModule()
        val permissions = service()
        // At start both permissions are denied and no service counts as off.
        assertEquals(listOf(LocationPermission, BluetoothPermission) to emptyList(), permissions.deniedOrDisabledPermissions.await { true })
        assertEquals(2, permissions.deniedPermissionsCount.await { true })
        assertFalse(permissions.areAllPermissionGranted.await { true })

        // request returns true once granted, and the state then turns Allowed.
        assertTrue(runBlocking { permissions.request(LocationPermission) })
        permissions.get(LocationPermission).await { it is PermissionState.Allowed }
        // Only Bluetooth is left denied.
        assertEquals(listOf(BluetoothPermission) to emptyList(), permissions.deniedOrDisabledPermissions.await { true })

        runBlocking { permissions.request(BluetoothPermission) }
        assertEquals(0, permissions.disabledServicesCount.await { true })
        assertTrue(permissions.areAllPermissionGranted.await { true })
    }

    @Test
    fun anAllowedPermissionWhoseServiceIsOffCountsAsDisabled() {
        // The location service starts switched off, and the test turns it on later through
        // isEnabled.
        val location = PhoneSwitch(on = false)
        startModule(false, module { single { LocationMonitoringService(location) } })
        val permissions = service()
        // Grants both permissions, so only the switched-off service stands in the way.
        runBlocking { listOf(LocationPermission, BluetoothPermission).forEach { permissions.request(it) } }

        // Location is granted but its service is off, so it moves to the second list.
        assertEquals<Any>(emptyList<Any>() to listOf(LocationPermission), permissions.deniedOrDisabledPermissions.await { true })
        assertEquals(0, permissions.deniedPermissionsCount.await { true })
        assertEquals(1, permissions.disabledServicesCount.await { true })
        assertFalse(permissions.areAllPermissionGranted.await { true })

        // Turning the switch on clears the last obstacle, and await waits for true instead of
        // taking the first value.
        location.isEnabled.value = true
        assertTrue(permissions.areAllPermissionGranted.await { it })
    }

    @Test
    fun aRefusedRequestLeavesThePermissionDenied() {
        // A Permissions whose requests are always refused.
        startModule(false, module { single { Permissions { false } } })
        val permissions = service()
        assertFalse(runBlocking { permissions.request(BluetoothPermission) })
        // The refusal leaves both permissions denied, so the count stays 2.
        assertEquals(2, permissions.deniedPermissionsCount.await { true })
    }
}
