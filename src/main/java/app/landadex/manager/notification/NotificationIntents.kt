package app.landadex.manager.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.landadex.manager.MainActivity

object NotificationIntents {
    /**
     * Builds an immutable [PendingIntent] that opens [MainActivity] with the given flags.
     * [configure] applies per-intent extras and actions after the base activity target is set.
     */
    fun activity(
        context: Context,
        requestCode: Int,
        flags: Int = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
        configure: Intent.() -> Unit = {},
    ): PendingIntent {
        // setFlags replaces any flags, and configure runs afterwards, so it can add an action or
        // extras on top.
        val intent = Intent(context, MainActivity::class.java)
            .setFlags(flags)
            .apply(configure)
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // requestCode and intent.
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }
}
