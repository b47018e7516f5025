package bike.x.shared.models

import com.splendo.kaluga.permissions.Permission

/**
 * @param permissions The permissions the app needs, grouped by the phone service they depend on.
 */
class AppConfig(val permissions: Map<AppPermissions, List<Permission>>)
