package bike.x.shared.models.journey

/**
 * A bike asked for whose journey has not arrived yet.
 */
data class PendingJourney(val bikeId: String)
