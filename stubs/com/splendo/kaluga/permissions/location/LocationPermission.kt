// Stand-in for Kaluga's location permission (com.splendo.kaluga:permissions-location).
package com.splendo.kaluga.permissions.location

import com.splendo.kaluga.permissions.Permission

object LocationPermission : Permission()
