package app.landadex.manager.settings

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (where view models work) until [done] holds, for at most 20 s. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    assertTrue("timed out", done())
}

/**
 * Robolectric leaves the app's native library folder unset; a device names it after the process's
 * instruction set, which the patcher's JVM lookup reads.
 */
fun Application.withNativeLibraryDir() {
    applicationInfo.nativeLibraryDir = dataDir.resolve("lib/x86_64").path
}
