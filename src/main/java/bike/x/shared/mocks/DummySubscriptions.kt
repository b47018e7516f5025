/*
 * Supplies the default subscription, document 1, whose plan reference points to the plan ID used
 * in DummySubscriptionPlans.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.Subscription
import bike.x.shared.models.data.SubscriptionData
import bike.x.shared.service.FirestoreService

internal object DummySubscriptions {
	val subscription = Subscription(
		SubscriptionData(
			documentID = "1",
			ownerID = "mock.xbike",
			planRef = FirestoreService.Category.SubscriptionPlans.document("1"),
			default = true,
		)
	)
}
