package app.landadex.manager.util

import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.landadex.manager.R

/** Owns the single live completion sound. */
object CompletionSound {
    /**
     * At most one player is live, and every access goes through synchronized(this).
     */
    private var active: MediaPlayer? = null

    fun play(context: Context, isSuccess: Boolean, successUri: String, errorUri: String) {
        // The application context keeps the player from holding an activity.
        val appContext = context.applicationContext
        if (!isAudible(appContext)) return

        val bundledResource = if (isSuccess) R.raw.success else R.raw.error
        val fallback = Uri.parse("android.resource://${appContext.packageName}/$bundledResource")
        val custom = (if (isSuccess) successUri else errorUri)
            .takeIf(String::isNotBlank)
            ?.let(Uri::parse)
        // Stopping first releases any earlier sound before the new one loads.
        stop()
        // The custom sound is tried first, the bundled one is the fallback.
        start(appContext, listOfNotNull(custom, fallback))
    }

    fun stop() {
        // The slot is swapped under the lock, and release runs outside it.
        val stale = synchronized(this) {
            active.also { active = null }
        }
        stale?.let { runCatching(it::release) }
    }

    fun isAudible(context: Context): Boolean {
        val audio = context.getSystemService(AudioManager::class.java) ?: return false
        if (audio.ringerMode != AudioManager.RINGER_MODE_NORMAL) return false
        if (audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0) return false

        // Stay silent while Do Not Disturb filters interruptions.
        val notifications = context.getSystemService(NotificationManager::class.java) ?: return true
        // ALL and UNKNOWN (0) count as audible. PRIORITY, NONE and ALARMS do not.
        return notifications.currentInterruptionFilter <= NotificationManager.INTERRUPTION_FILTER_ALL
    }

    fun start(context: Context, candidates: List<Uri>) {
        // An exhausted list ends the fallback chain silently.
        val uri = candidates.firstOrNull() ?: return
        val player = MediaPlayer()
        try {
            player.setAudioAttributes(TONE_ATTRIBUTES)
            player.setDataSource(context, uri)
        } catch (ex: Exception) {
            Log.w("Landadex CompletionSound", "Failed to load completion sound $uri", ex)
            player.release()
            // Try the next source.
            start(context, candidates.drop(1))
            return
        }

        var prepared = false
        player.setOnPreparedListener { ready ->
            // Disk/provider work can finish after a newer play request already replaced this player.
            val stale = synchronized(this) { active !== ready }
            if (stale) return@setOnPreparedListener

            prepared = true
            ready.start()
            // Fail closed for malformed streams that never raise completion/error.
            Handler(Looper.getMainLooper()).postDelayed({ release(ready) }, 60_000L)
        }
        player.setOnCompletionListener { finished -> release(finished) }
        player.setOnErrorListener { failed, what, extra ->
            Log.w("Landadex CompletionSound", "Failed to play completion sound $uri ($what, $extra)")
            val released = release(failed)
            // Only failures before playback started fall through to the next source.
            if (released && !prepared) start(context, candidates.drop(1))
            // Returning true marks the error handled, so the completion listener does not also
            // fire.
            true
        }
        // Registered before preparing, so the prepared listener finds this player active.
        synchronized(this) { active = player }
        player.prepareAsync()
    }

    fun release(player: MediaPlayer): Boolean {
        // Match by identity so the listener for `player` cannot release
        // a newer playback started in the meantime.
        val released = synchronized(this) {
            if (active !== player) return@release false
            active = null
            true
        }
        if (released) runCatching(player::release)
        return released
    }
}
