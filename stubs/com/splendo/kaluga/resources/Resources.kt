// Stand-in for Kaluga's resources module (com.splendo.kaluga:resources), which no registry here
// serves for this Kaluga version: an image named like its asset, and strings looked up by key in
// the strings file that ships with the module (src/main/resources/strings.properties).
package com.splendo.kaluga.resources

import java.util.ResourceBundle

data class Image(val name: String)

private val strings: ResourceBundle = ResourceBundle.getBundle("strings")

/** The text for this key, or the key itself when the strings file has none. */
fun String.localized(): String = if (strings.containsKey(this)) strings.getString(this) else this
