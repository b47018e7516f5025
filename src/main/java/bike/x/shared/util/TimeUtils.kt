/*
 * Converts Firebase timestamps to kaluga dates, and counts of seconds to m:ss text.
 */
package bike.x.shared.util

import com.google.firebase.Timestamp
import com.splendo.kaluga.base.utils.DefaultKalugaDate
import com.splendo.kaluga.base.utils.KalugaDate

/**
 * Goes through java.util.Date and its millisecond time.
 */
fun Timestamp.getAsDate(): KalugaDate = DefaultKalugaDate.epoch(toDate().time)

/**
 * Seconds as minutes and seconds, e.g. 87 gives "1:27".
 */
fun Long.asDuration(): String = "%d:%02d".format(this / 60, this % 60)
