/*
 * Names the image resources by key; they are created once, when the object loads.
 */
package bike.x.shared.resources

import com.splendo.kaluga.resources.Image

object Images {
    val close = Image("close")
    val unlocked = Image("unlocked")
    val finish = Image("finish")
    val locked = Image("locked")
}
