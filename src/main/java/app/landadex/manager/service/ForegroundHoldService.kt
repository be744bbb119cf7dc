/*
 * Keeps the app in the foreground while an ongoing patching notification is shown. Host binds to
 * the service on the first show call and stores the latest content. It passes that content to the
 * service right away, or when the binding completes. The service puts itself in the foreground
 * with that notification and stops trying after the first failure. release turns a live
 * notification into a non-live one and then unbinds. Destroying the service removes the
 * notification.
 */
package app.landadex.manager.service

import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import android.util.Log
import androidx.core.app.ServiceCompat
import app.landadex.manager.notification.OngoingContent
import app.landadex.manager.notification.PatchingNotifications

class ForegroundHoldService : Service() {
    /**
     * Set once startForeground throws. After that, every show call returns early for the life of
     * this instance.
     */
    private var refused = false
    private var foreground = false

    override fun onBind(intent: Intent): IBinder = LocalBinder()

    fun show(content: OngoingContent) {
        if (refused) return
        try {
            ServiceCompat.startForeground(
                this,
                PatchingNotifications.NOTIFICATION_ID_ONGOING,
                PatchingNotifications.ongoing(this, content),
                PatchingNotifications.getForegroundServiceType()
            )
            foreground = true
        } catch (e: RuntimeException) {
            refused = true
            Log.w("Landadex Manager", "Could not hold the app in the foreground", e)
        }
    }

    fun endLiveUpdate(content: OngoingContent) {
        // Reissues the notification only when the content was live, the service reached the
        // foreground and the ongoing notification is still displayed.
        if (content.live && foreground && PatchingNotifications.isOngoingShown(this))
            show(content.copy(live = false))
    }

    override fun onDestroy() {
        // STOP_FOREGROUND_REMOVE removes the notification along with the foreground state.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    inner class LocalBinder : Binder() {
        val service: ForegroundHoldService
            get() = this@ForegroundHoldService
    }

    class Host(private val context: Context) : ForegroundHost {
        private var connection: Connection? = null
        private var shown: OngoingContent? = null

        @Synchronized
        override fun show(content: OngoingContent) {
            // Stored before binding so onServiceConnected can pass it on when the service arrives.
            shown = content
            val target = connection ?: Connection().also {
                connection = it
                context.bindService(
                    Intent(context, ForegroundHoldService::class.java),
                    it,
                    Context.BIND_AUTO_CREATE
                )
            }
            // Null until binding completes, so the first show happens through onServiceConnected.
            target.service?.show(content)
        }

        @Synchronized
        override fun release() {
            val current = connection ?: return
            // Cleared before unbinding so that a late onServiceConnected for this connection is
            // ignored.
            connection = null
            // Runs before unbindService, while the bound service can still be reached.
            shown?.let { current.service?.endLiveUpdate(it) }
            shown = null
            context.unbindService(current)
        }

        private inner class Connection : ServiceConnection {
            var service: ForegroundHoldService? = null
                private set

            override fun onServiceConnected(name: ComponentName, binder: IBinder) {
                synchronized(this@Host) {
                    // Ignore connections that were released before binding completed.
                    if (connection !== this) return
                    val bound = (binder as LocalBinder).service
                    service = bound
                    shown?.let(bound::show)
                }
            }

            override fun onServiceDisconnected(name: ComponentName) {
                synchronized(this@Host) {
                    service = null
                }
            }
        }
    }
}
