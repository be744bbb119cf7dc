package app.landadex.manager.settings

import android.app.Application
import android.content.ComponentName
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import app.landadex.manager.data.room.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import android.os.Looper
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The device is online, as far as the app can tell (Robolectric's network has no internet). */
fun goOnline() {
    val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
    shadowOf(connectivity).setNetworkCapabilities(
        connectivity.activeNetwork,
        ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
    )
}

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
 * Ends the app's background work first, as the app's end does (it may be reading the database),
 * then closes the app's database.
 */
fun closeAppDatabase() {
    val koin = GlobalContext.get()
    val work = koin.get<CoroutineScope>().coroutineContext.job
    work.cancel()
    awaitMain { work.children.none() }
    koin.get<AppDatabase>().close()
}

/**
 * Lets the app and its screen run until [text] shows, the screen's clock moved by hand (screens
 * that animate for ever never idle), for at most two minutes.
 */
fun ComposeTestRule.awaitShown(text: String) {
    val end = System.currentTimeMillis() + 120_000
    while (onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) {
        assertTrue("\"$text\" did not show", System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        mainClock.advanceTimeBy(100)
        Thread.sleep(20)
    }
}

/**
 * Robolectric leaves the app's native library folder unset; a device names it after the process's
 * instruction set, which the patcher's JVM lookup reads.
 */
fun Application.withNativeLibraryDir() {
    applicationInfo.nativeLibraryDir = dataDir.resolve("lib/x86_64").path
}

/**
 * A compose rule over an empty activity, which the app's manifest does not declare: it is
 * registered with Robolectric's package manager before the activity starts.
 */
fun composeRuleOnEmptyActivity(): AndroidComposeTestRule<*, ComponentActivity> = createAndroidComposeRule<ComponentActivity>()

fun registeringEmptyActivity(compose: TestRule): TestRule = RuleChain.outerRule { base, _ ->
    object : org.junit.runners.model.Statement() {
        override fun evaluate() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            base.evaluate()
        }
    }
}.around(compose)
