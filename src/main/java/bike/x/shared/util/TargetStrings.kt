/*
 * Resolves localized texts per app variant through kaluga's localized extension.
 */
package bike.x.shared.util

import bike.x.shared.models.AppVariant
import com.splendo.kaluga.resources.localized

/**
 * Texts that an app variant may word its own way: "key_variant" when the strings file has it,
 * else "key".
 */
class TargetStrings(private val appVariant: AppVariant) {
    fun targetString(key: String): String {
        // The suffix is the variant's enum name in lowercase: WATERTAXI gives
        // journey_unlocked_text_watertaxi.
        val targetKey = "${key}_${appVariant.name.lowercase()}"
        val text = targetKey.localized()
        // Getting the key itself back means the variant has no text of its own.
        return if (text == targetKey) key.localized() else text
    }
}
