/*
 * Names the submerchants; each entry carries nothing beyond its name.
 */
package bike.x.shared.models

enum class Submerchant {
    Glimble,
    AzweiO
}
