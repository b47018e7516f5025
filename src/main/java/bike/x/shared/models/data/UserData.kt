package bike.x.shared.models.data

/**
 * @param trustedDomains Company email domains whose plans cover this user.
 */
data class UserData(
    val userId: String,
    val email: String,
    val termsAccepted: Boolean,
    val phoneNumber: String,
    val locale: String,
    val trustedDomains: List<String>
)
