/*
 * Wraps a subscription plan's stored data; callers read it through data.
 */
package bike.x.shared.models.data

class SubscriptionPlan(val data: SubscriptionPlanData)
