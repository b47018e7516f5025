/*
 * Holds a generic helper that builds a Pair from two values.
 */
package bike.x.shared.util

object CommonUtils {
    fun <A, B> pairOf(first: A, second: B) = Pair(first, second)
}
