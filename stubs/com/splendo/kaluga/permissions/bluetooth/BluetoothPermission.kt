// Stand-in for Kaluga's Bluetooth permission (com.splendo.kaluga:permissions-bluetooth).
package com.splendo.kaluga.permissions.bluetooth

import com.splendo.kaluga.permissions.Permission

object BluetoothPermission : Permission()
