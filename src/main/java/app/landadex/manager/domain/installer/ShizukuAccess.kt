package app.landadex.manager.domain.installer

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import moe.shizuku.server.IShizukuService
import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuProvider

/** Whether Shizuku (a service that lends apps the rights of the shell) can be used. */
enum class ShizukuStatus {
    NOT_RUNNING,
    PERMISSION_MISSING,
    READY
}

/** The app's access to Shizuku: its state, the permission to use it, and the Shizuku app. */
object ShizukuAccess {
    private const val PERMISSION_REQUEST_CODE = 4201

    fun status(): ShizukuStatus = when {
        !Shizuku.pingBinder() -> ShizukuStatus.NOT_RUNNING
        Shizuku.isPreV11() || Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED ->
            ShizukuStatus.PERMISSION_MISSING
        else -> ShizukuStatus.READY
    }

    /** Asks Shizuku for the permission; false when it can't be asked now (Shizuku isn't running). */
    fun requestPermission(): Boolean {
        if (!Shizuku.pingBinder() || Shizuku.isPreV11()) return false
        Shizuku.requestPermission(PERMISSION_REQUEST_CODE)
        return true
    }

    /** Calls [onChanged] whenever the permission was answered or Shizuku started or stopped. */
    fun observe(onChanged: () -> Unit): AutoCloseable {
        val permission = Shizuku.OnRequestPermissionResultListener { _, _ -> onChanged() }
        val received = Shizuku.OnBinderReceivedListener { onChanged() }
        val dead = Shizuku.OnBinderDeadListener { onChanged() }
        Shizuku.addRequestPermissionResultListener(permission)
        Shizuku.addBinderReceivedListener(received)
        Shizuku.addBinderDeadListener(dead)
        return AutoCloseable {
            Shizuku.removeRequestPermissionResultListener(permission)
            Shizuku.removeBinderReceivedListener(received)
            Shizuku.removeBinderDeadListener(dead)
        }
    }

    /**
     * Runs [command] in a shell with the rights Shizuku lends; true when it exited with 0. False
     * when Shizuku isn't ready.
     */
    fun execute(command: String): Boolean {
        if (status() != ShizukuStatus.READY) return false
        val service = IShizukuService.Stub.asInterface(Shizuku.getBinder())
        val process = service.newProcess(arrayOf("sh", "-c", command), null, null)
        return try {
            process.waitFor() == 0
        } finally {
            process.destroy()
        }
    }

    /** Opens the Shizuku app, or its store page when it isn't installed. */
    fun open(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(ShizukuProvider.MANAGER_APPLICATION_ID)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${ShizukuProvider.MANAGER_APPLICATION_ID}"))
        try {
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (_: ActivityNotFoundException) {
            // Neither the app nor a store is there to open.
        }
    }
}
