/*
 * Returns the text for key membership_subtitle_text, localized anew on each call.
 */
package bike.x.shared.models

import com.splendo.kaluga.resources.localized

internal object StringsMembershipSubtitleText : () -> String {
    override fun invoke(): String = "membership_subtitle_text".localized()
}
