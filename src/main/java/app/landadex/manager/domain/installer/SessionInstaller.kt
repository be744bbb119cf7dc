package app.landadex.manager.domain.installer

import android.app.Application
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.landadex.manager.ManagerApplication
import app.landadex.manager.notification.PatchingNotifications
import app.landadex.manager.util.PM
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Installs and uninstalls through the system's [PackageInstaller]: the APKs are written into an
 * install session that is committed, and the status the system sends back (to
 * [InstallStatusReceiver]) is awaited. A confirmation the system asks for is shown to the user,
 * through a notification while the app is in the background.
 */
class SessionInstaller(private val app: Application, private val pm: PM) {
    /** How an install ended. */
    sealed interface Result {
        data object Success : Result

        /** The user closed the system's confirmation. */
        data object Cancelled : Result

        /** [status] is the PackageInstaller status, e.g. `STATUS_FAILURE_CONFLICT`. */
        data class Failure(val status: Int, val message: String?) : Result
    }

    private val packageInstaller: PackageInstaller
        get() = app.packageManager.packageInstaller

    /**
     * Installs [apks] (the base APK first, then its splits) of [packageName] in one session. When
     * the platform rejects the dex metadata, the install is tried once more without it.
     */
    suspend fun install(apks: List<File>, packageName: String): Result = withContext(Dispatchers.IO) {
        val first = commit(apks, packageName)
        if (first is Result.Failure && isDexMetadataRejection(first.message)) commit(apks, packageName) else first
    }

    /** Uninstalls [packageName]; throws [UninstallCancelledException] when the user cancels. */
    suspend fun uninstall(packageName: String): UninstallResult = withContext(Dispatchers.IO) {
        val (requestId, statuses) = newRequest()
        try {
            packageInstaller.uninstall(packageName, statusReceiver(requestId))
            when (val result = awaitResult(statuses, sessionId = null)) {
                Result.Success -> UninstallResult.Success
                Result.Cancelled -> throw UninstallCancelledException()
                is Result.Failure -> UninstallResult.Failure(result.message)
            }
        } finally {
            pending.remove(requestId)
        }
    }

    private suspend fun commit(apks: List<File>, packageName: String): Result {
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL).apply {
            setAppPackageName(packageName)
            setInstallReason(PackageManager.INSTALL_REASON_USER)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && allowsSilentUpdate(
                    Build.VERSION.SDK_INT,
                    apks.firstOrNull()?.let(pm::getPackageInfo)?.applicationInfo?.targetSdkVersion,
                    pm.getInstallerPackageName(packageName),
                    updateOwnerOf(packageName),
                    app.packageName,
                )
            ) {
                setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED)
            }
        }
        val sessionId = packageInstaller.createSession(params)
        val (requestId, statuses) = newRequest()
        // The session's end is also told to a session callback; a success there ends the wait.
        val callback = object : PackageInstaller.SessionCallback() {
            override fun onCreated(id: Int) = Unit
            override fun onBadgingChanged(id: Int) = Unit
            override fun onActiveChanged(id: Int, active: Boolean) = Unit
            override fun onProgressChanged(id: Int, progress: Float) = Unit
            override fun onFinished(id: Int, success: Boolean) {
                if (id == sessionId && success) {
                    statuses.trySend(Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS))
                }
            }
        }
        packageInstaller.registerSessionCallback(callback, Handler(Looper.getMainLooper()))
        try {
            packageInstaller.openSession(sessionId).use { session ->
                apks.forEachIndexed { index, apk ->
                    val name = if (index == 0) "base.apk" else "split$index.apk"
                    session.openWrite(name, 0L, apk.length()).use { stream ->
                        apk.inputStream().use { it.copyTo(stream) }
                        session.fsync(stream)
                    }
                }
                apks.firstOrNull()?.let(::dexMetadataOf)?.let(session::writeDexMetadata)
                session.commit(statusReceiver(requestId))
            }
            return awaitResult(statuses, sessionId)
        } catch (error: Exception) {
            runCatching { packageInstaller.abandonSession(sessionId) }
            throw error
        } finally {
            packageInstaller.unregisterSessionCallback(callback)
            pending.remove(requestId)
            PatchingNotifications.cancelInstallConfirmation(app)
        }
    }

    /**
     * Waits for the final status. A request for the user's confirmation opens it and waits on; a
     * session that is gone without sending a result fails after [SESSION_GONE_GRACE].
     */
    private suspend fun awaitResult(statuses: Channel<Intent>, sessionId: Int?): Result {
        var goneSince: TimeMark? = null
        while (true) {
            val intent = withTimeoutOrNull(SESSION_WATCH_POLL) { statuses.receive() }
            // A status without its code tells nothing; the wait goes on.
            if (intent != null && intent.hasExtra(PackageInstaller.EXTRA_STATUS)) {
                val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)
                when (status) {
                    PackageInstaller.STATUS_PENDING_USER_ACTION -> confirm(intent)
                    PackageInstaller.STATUS_SUCCESS -> return Result.Success
                    PackageInstaller.STATUS_FAILURE_ABORTED -> return Result.Cancelled
                    else -> return Result.Failure(status, message)
                }
                continue
            }
            if (sessionId == null) continue
            if (packageInstaller.getSessionInfo(sessionId) != null) {
                goneSince = null
                continue
            }
            val since = goneSince ?: TimeSource.Monotonic.markNow().also { goneSince = it }
            if (since.elapsedNow() >= SESSION_GONE_GRACE) {
                return Result.Failure(PackageInstaller.STATUS_FAILURE, "The install session ended without a result")
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun confirm(status: Intent) {
        val confirmation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            status.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
        } else {
            status.getParcelableExtra(Intent.EXTRA_INTENT)
        } ?: return
        confirmation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The system lets no app in the background start an activity: the user is asked through
        // a notification instead.
        if (ManagerApplication.isInForeground) {
            app.startActivity(confirmation)
        } else {
            PatchingNotifications.showInstallConfirmation(app, confirmation)
        }
    }

    private fun updateOwnerOf(packageName: String): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            runCatching { app.packageManager.getInstallSourceInfo(packageName).updateOwnerPackageName }.getOrNull()
        } else {
            null
        }

    private fun statusReceiver(requestId: Int): IntentSender {
        val intent = Intent(app, InstallStatusReceiver::class.java).putExtra(EXTRA_REQUEST_ID, requestId)
        // Mutable: the system adds the status to the intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        return PendingIntent.getBroadcast(app, requestId, intent, flags).intentSender
    }

    companion object {
        private const val EXTRA_REQUEST_ID = "app.landadex.manager.INSTALL_REQUEST_ID"
        private val requestIds = AtomicInteger()
        private val pending = ConcurrentHashMap<Int, Channel<Intent>>()

        private fun newRequest(): Pair<Int, Channel<Intent>> {
            val id = requestIds.incrementAndGet()
            return id to Channel<Intent>(Channel.UNLIMITED).also { pending[id] = it }
        }

        /** Hands a status the system sent to the install or uninstall waiting for it. */
        internal fun deliver(intent: Intent) {
            pending[intent.getIntExtra(EXTRA_REQUEST_ID, -1)]?.trySend(intent)
        }
    }
}

/** Receives the status intents of the install sessions and uninstalls of [SessionInstaller]. */
class InstallStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = SessionInstaller.deliver(intent)
}
