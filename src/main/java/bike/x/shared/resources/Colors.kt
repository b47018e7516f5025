/*
 * Packs each colour as a 32-bit ARGB Int. The hex literals exceed Int's range, so toInt() keeps
 * their bits, and values with alpha FF become negative.
 */
package bike.x.shared.resources

/**
 * The app's colours as ARGB values.
 */
object Colors {
    const val Primary = 0xFF0A3D91.toInt()
    const val OnPrimary = 0xFFFFFFFF.toInt()
    const val Background = 0xFFF2F2F2.toInt()
    const val OnBackground = 0xFF1A1A1A.toInt()
    const val OnBackground3 = 0xFF9E9E9E.toInt()
    const val Unlock = 0xFF2E7D32.toInt()
    const val OnUnlock = 0xFFFFFFFF.toInt()
    const val Pause = 0xFFFFB300.toInt()
    const val OnPause = 0xFF1A1A1A.toInt()
}
