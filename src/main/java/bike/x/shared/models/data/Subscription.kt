/*
 * Wraps a subscription's stored data; callers read its fields through data.
 */
package bike.x.shared.models.data

class Subscription(val data: SubscriptionData)
