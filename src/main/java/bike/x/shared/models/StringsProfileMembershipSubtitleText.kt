/*
 * Returns the text for key profile_membership_subtitle_text, localized on each call.
 */
package bike.x.shared.models

import com.splendo.kaluga.resources.localized

internal object StringsProfileMembershipSubtitleText : () -> String {
    override fun invoke(): String = "profile_membership_subtitle_text".localized()
}
