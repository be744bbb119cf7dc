package app.landadex.manager.util

import android.text.format.DateUtils
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

/** How long ago [timestamp] (milliseconds) was, e.g. "3 days ago"; null when it is not known. */
fun formatRelativeTime(timestamp: Long?): String? {
    if (timestamp == null || timestamp <= 0L) return null
    return DateUtils.getRelativeTimeSpanString(
        timestamp,
        System.currentTimeMillis(),
        DateUtils.MINUTE_IN_MILLIS,
    ).toString()
}

/** [html] (a string resource with simple tags such as `<b>`) as styled text. */
fun htmlAnnotatedString(html: String): AnnotatedString = AnnotatedString.fromHtml(html)
