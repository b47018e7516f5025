/*
 * Wraps stored user data with a display name and an email check flag. With trusted domain d, an
 * email ending in @d needs no payment info; no match, or an empty list, needs it.
 */
package bike.x.shared.models.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class User(val data: UserData, val name: String, val emailVerified: Boolean) {
    val uid: String get() = data.userId

    /**
     * A user whose email is on a trusted company domain rides on that company's plan and gives no
     * payment info.
     */
    val requiresPaymentInfo: Flow<Boolean>
        get() = flowOf(data.trustedDomains.none { data.email.endsWith("@$it") })
}
