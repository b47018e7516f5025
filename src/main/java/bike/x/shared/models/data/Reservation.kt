/*
 * Wraps a reservation's stored data; callers read its fields through data.
 */
package bike.x.shared.models.data

class Reservation(val data: ReservationData)
