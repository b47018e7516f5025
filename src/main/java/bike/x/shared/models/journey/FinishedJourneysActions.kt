/*
 * Actions for queuing a pending journey and clearing finished journeys.
 */
package bike.x.shared.models.journey

interface FinishedJourneysActions {
    fun addPending(bikeId: String)
    fun removeFinished(journeyId: String)
    fun removeAll()
}
