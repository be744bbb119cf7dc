package app.landadex.manager.util

import android.content.Context
import android.widget.Toast

/** Shows [message] in a toast, a long one when [long]. */
fun Context.toast(message: String, long: Boolean = false) {
    Toast.makeText(this, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
}
