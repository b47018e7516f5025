/*
 * Defines the sign-in contract. Synchronous flags report the current status, flows push auth
 * changes and the signed-in user, and suspending calls create accounts, sign in or out and handle
 * email tasks.
 */
package bike.x.shared.service

import bike.x.shared.models.data.User
import kotlinx.coroutines.flow.Flow

/**
 * LoggedIn carries the signed-in user, while NotLoggedIn is one shared object, so every signed-out
 * state compares equal to it.
 */
sealed class AuthUserState {
    data class LoggedIn(val user: User) : AuthUserState()
    object NotLoggedIn : AuthUserState()
}

interface UserAuthService {
    val isLoggedIn: Boolean
    val authUserState: Flow<AuthUserState>
    val loggedInUser: Flow<User>
    val isEmailVerified: Boolean

    suspend fun checkAccountExists(email: String): Boolean
    suspend fun createUser(name: String, email: String, password: String): User
    suspend fun signIn(email: String, password: String): User
    suspend fun signInWithToken(token: String): User
    suspend fun refreshUser()
    suspend fun signOut()
    suspend fun resetPassword(email: String)
    suspend fun sendEmailVerification()
}
