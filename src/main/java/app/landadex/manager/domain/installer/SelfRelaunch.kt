package app.landadex.manager.domain.installer

import android.content.Context

import androidx.core.content.pm.PackageInfoCompat

/**
 * Shell command that waits in the background for this package's `versionCode`
 * to change and then relaunches the app.
 *
 * Gives up after 240 polls without launching anything.
 */
fun selfRelaunchCommand(context: Context): String? {
    val pm = context.packageManager
    val pkg = context.packageName
    // No launch activity -> nothing to relaunch.
    val component = pm.getLaunchIntentForPackage(pkg)?.component ?: return null
    // Any different versionCode, higher or lower, counts as the new install.
    val oldVersion = PackageInfoCompat.getLongVersionCode(pm.getPackageInfo(pkg, 0))
    val pkgQ = shellQuote(pkg)
    val compQ = shellQuote(component.flattenToShortString())
    // At 0.5 s per poll, 240 polls bound the wait to about 120 s plus dumpsys time.
    val script = """
        i=0
        while [ ${'$'}i -lt 240 ]; do
            installed="$(dumpsys package $pkgQ | grep -m 1 -o 'versionCode=[0-9]*')"
            if [ -n "${'$'}installed" ] && [ "${'$'}installed" != 'versionCode=$oldVersion' ]; then
                sleep 2
                exec am start --user $appUserId -n $compQ
            fi
            sleep 0.5
            i=${'$'}((i + 1))
        done
    """.trimIndent()
    // setsid with redirected stdio detaches the loop from the calling shell.
    return "setsid sh -c ${shellQuote(script)} </dev/null >/dev/null 2>&1 &"
}

/** Single-quotes a string for a POSIX shell. */
fun shellQuote(s: String): String = "'${s.replace("'", "'\"'\"'")}'"
