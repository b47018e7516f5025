/*
 * Supplies one valid subscription plan for merchant x.bike that covers pools 1, 2 and 3, even
 * though DummyParkingSpots places no spot in pool 3.
 */
package bike.x.shared.mocks

import bike.x.shared.models.data.SubscriptionPlan
import bike.x.shared.models.data.SubscriptionPlanData
import bike.x.shared.service.FirestoreService

internal object DummySubscriptionPlans {
    val subscriptionPlan = SubscriptionPlan(
        SubscriptionPlanData(
            documentID = "1",
            merchant = "x.bike",
            name = "mock_plan",
            pools = listOf(
                FirestoreService.Category.Pools.document("1"),
                FirestoreService.Category.Pools.document("2"),
                FirestoreService.Category.Pools.document("3"),
            ),
            reservationLifetime = 33,
            type = "type?",
            valid = true
        )
    )
}
