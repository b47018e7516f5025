/*
 * Works out a document's activation, deactivation and updated timestamps once, at construction, by
 * picking between the locally written and the server-written value of each pair according to
 * network connectivity.
 */
package bike.x.shared.interfaces

import bike.x.shared.service.NetworkMonitoring
import bike.x.shared.util.getAsDate
import bike.x.shared.util.safeInject

import com.google.firebase.Timestamp
import com.splendo.kaluga.base.utils.DefaultKalugaDate

import org.koin.core.component.KoinComponent

open class DocumentTimestamps(data: FirestoreDocument) : KoinComponent {
    private val networkMonitoring: NetworkMonitoring by safeInject()

    protected val activationTimestamp =
        takeLocalOrServerTimestamp(data.activationTimestampLocal, data.activationTimestamp)
    protected val deactivationTimestamp =
        takeLocalOrServerTimestamp(data.deactivationTimestampLocal, data.deactivationTimestamp)
    protected val updatedTimestamp =
        takeLocalOrServerTimestamp(data.updatedTimestampLocal, data.updatedTimestamp)

    /**
     * When offline the local value is returned as it is. When online, a missing value counts as
     * now and the earlier value wins, with ties going to the server value. For example, local
     * 10:05 against server 10:00 returns the server value.
     */
    private fun takeLocalOrServerTimestamp(localTimestamp: Timestamp?, serverTimestamp: Timestamp?): Timestamp? {
        if (!networkMonitoring.isConnected()) return localTimestamp
        val actualLocalTimestamp = localTimestamp?.getAsDate() ?: DefaultKalugaDate.now()
        val actualServerTimestamp = serverTimestamp?.getAsDate() ?: DefaultKalugaDate.now()
        return if (actualLocalTimestamp >= actualServerTimestamp) serverTimestamp else localTimestamp
    }
}
