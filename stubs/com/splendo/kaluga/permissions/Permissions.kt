// Stand-in for Kaluga's permissions module (com.splendo.kaluga:permissions), which no registry
// here serves for this Kaluga version, and for the phone's permission dialogs behind it: each
// permission is denied until it is requested and the user (answerRequest) grants it.
package com.splendo.kaluga.permissions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

abstract class Permission

sealed class PermissionState<P : Permission> {
    class Allowed<P : Permission> : PermissionState<P>()
    class Denied<P : Permission> : PermissionState<P>()
}

class Permissions(private val answerRequest: (Permission) -> Boolean = { true }) {
    private val states = mutableMapOf<Permission, MutableStateFlow<PermissionState<Permission>>>()

    private fun state(permission: Permission) = synchronized(states) {
        states.getOrPut(permission) { MutableStateFlow(PermissionState.Denied()) }
    }

    operator fun get(permission: Permission): Flow<PermissionState<Permission>> = state(permission)

    /** Shows the dialog; returns whether the permission is allowed afterwards. */
    suspend fun request(permission: Permission): Boolean {
        val granted = answerRequest(permission)
        if (granted) state(permission).value = PermissionState.Allowed()
        return granted
    }
}
