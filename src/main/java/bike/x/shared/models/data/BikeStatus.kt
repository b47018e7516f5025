/*
 * Maps each bike status to the string stored for it.
 */
package bike.x.shared.models.data

enum class BikeStatus(val value: String) {
    AVAILABLE("available"),
    IN_USE("in_use"),
    BROKEN("broken")
}
