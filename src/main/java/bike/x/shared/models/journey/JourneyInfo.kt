/*
 * Compact journey record built from a Journey through invoke, where isReceipt becomes isFinished.
 */
package bike.x.shared.models.journey

import bike.x.shared.models.data.Journey
import com.google.firebase.Timestamp

data class JourneyInfo(
        val journeyId: String,
        val bikeId: String,
        val creationTimestamp: Timestamp?,
        val isFinished: Boolean
) {
    companion object {
        operator fun invoke(journey: Journey, isReceipt: Boolean) =
            JourneyInfo(journey.uid, journey.bikeReference.id, journey.creationTimestamp, isReceipt)
    }

    /**
     * Identity is only journeyId plus bikeId, and hashCode matches. Entries with a changed
     * timestamp or finished flag therefore collapse in the journey sets.
     */
    override fun equals(other: Any?) = other is JourneyInfo && journeyId == other.journeyId && bikeId == other.bikeId

    override fun hashCode(): Int {
        var result = journeyId.hashCode()
        result = 31 * result + bikeId.hashCode()
        return result
    }
}
