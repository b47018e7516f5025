/*
 * Maps stored bike type strings to constants and gives each a localized label and a sort priority.
 */
package bike.x.shared.models

enum class BikeType(val type: String) {
    CARGO("cargo"),
    E_BIKE("e-bike"),
    KIDS("kids"),
    MEN("men"),
    NH_BIKE("nhbike"),
    STANDARD("standard"),
    TANDEM("tandem"),
    UNISEX("unisex");

    @Suppress("unused")
    fun localizedValue(): String = when (this) {
        CARGO -> Strings.bikeTypeCargo
        E_BIKE -> Strings.bikeTypeEBike
        KIDS -> Strings.bikeTypeKids
        MEN -> Strings.bikeTypeMen
        NH_BIKE -> Strings.bikeTypeNhHotel
        STANDARD -> Strings.bikeTypeStandard
        TANDEM -> Strings.bikeTypeTandem
        UNISEX -> Strings.bikeTypeUnisex
    }

    /**
     * E_BIKE scores 5, STANDARD 10, and every other type 0.
     */
    @Suppress("unused")
    val priority: Int
        get() = when (this) {
            E_BIKE -> 5
            STANDARD -> 10
            else -> 0
        }

    companion object {
        private val default = STANDARD
        /**
         * Null or unmatched input yields STANDARD. Input is lowercased before comparison, so
         * E-Bike gives E_BIKE but ebike gives STANDARD.
         */
        operator fun invoke(type: String?): BikeType = type?.let {
            values().firstOrNull { it.type == type.lowercase() }
        } ?: default
    }
}
