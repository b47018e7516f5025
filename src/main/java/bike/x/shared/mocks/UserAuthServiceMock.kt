/*
 * Stands in for the auth service with one mutable flag, isLoggedIn: account creation and both
 * sign-ins set it, signOut clears it, and each of them returns or exposes the same fixed companion
 * user whatever the arguments. authUserState builds a new one-shot flow from the flag on every
 * read, so a collector sees a login change only after reading the property again.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.User
import bike.x.shared.models.data.UserData
import bike.x.shared.service.AuthUserState
import bike.x.shared.service.UserAuthService
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class UserAuthServiceMock(override var isLoggedIn: Boolean) : UserAuthService {

    companion object {
        val user = User(
            data = UserData(
                userId = "xbike_id",
                email = "mock@mock.example",
                termsAccepted = true,
                phoneNumber = "(123)4567-890",
                locale = "en",
                trustedDomains = listOf("mock.example")
            ),
            name = "Mr. Mock User",
            emailVerified = false
        )
    }

    override val authUserState: Flow<AuthUserState>
        get() = flowOf(if (isLoggedIn) AuthUserState.LoggedIn(user) else AuthUserState.NotLoggedIn)
    /**
     * Created once, and emits the fixed user even while logged out.
     */
    override val loggedInUser: Flow<User> = flowOf(user)
    /**
     * Follows the login flag, not the user's emailVerified field.
     */
    override val isEmailVerified: Boolean
        get() = isLoggedIn

    override suspend fun checkAccountExists(email: String): Boolean = true

    override suspend fun createUser(name: String, email: String, password: String): User {
        isLoggedIn = true
        return user
    }

    override suspend fun signIn(email: String, password: String): User {
        isLoggedIn = true
        return user
    }

    override suspend fun signInWithToken(token: String): User {
        isLoggedIn = true
        return user
    }

    override suspend fun refreshUser() {}

    override suspend fun signOut() {
        isLoggedIn = false
    }

    override suspend fun resetPassword(email: String) {}

    override suspend fun sendEmailVerification() {}
}
