/*
 * Gives the signed-in user's journeys as flows: one journey by id, and a running list of active
 * journeys together with the ones just removed.
 */
package bike.x.shared.service

import bike.x.shared.models.data.Journey
import bike.x.shared.models.journey.JourneyInfo
import kotlinx.coroutines.flow.Flow

interface JourneysService {
    /**
     * The signed-in user's journey with this id, null while there is none.
     */
    fun journeyById(journeyId: String): Flow<Journey?>

    /**
     * The signed-in user's running journeys, and those that finished since the last report.
     */
    val activeToRemovedJourneys: Flow<FirestoreService.ActiveToRemovedDocuments<JourneyInfo>>
}
