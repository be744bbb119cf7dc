package app.landadex.manager.ui.screen.sources

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.RemotePatchBundle
import app.landadex.manager.ui.screen.shared.MessageAction
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.LocalNetwork
import app.landadex.manager.util.openAppDetailsSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.koinInject

/**
 * Asks for the local network permission when enabled remote sources point at local addresses.
 *
 * On a grant, the waiting local endpoints are passed to [result]; on a denial, a message with a
 * link to the app settings is shown instead.
 */
@Composable
fun LocalNetworkSourceAccess(
    sources: List<PatchBundleSource>,
    result: (List<String>) -> Unit,
) {
    // The local network permission is only requested on API 37 and above; older releases return
    // before any state or launcher is created.
    if (Build.VERSION.SDK_INT < 37) return

    val context = LocalContext.current
    val messages = koinInject<UserMessages>()

    val enabledRemoteEndpoints = remember(sources) {
        // LinkedHashSet keeps source order and counts an endpoint shared by several sources once.
        sources.enabledRemotes().mapTo(LinkedHashSet()) { it.endpoint }
    }

    // Endpoints that have already been checked, so they do not prompt again.
    var askedEndpoints by rememberSaveable { mutableStateOf(emptyList<String>()) }

    // Local endpoints waiting on the permission answer.
    var pendingEndpoints by rememberSaveable { mutableStateOf(emptyList<String>()) }

    val requestLocalNetwork = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        val endpoints = pendingEndpoints
        // Pending endpoints are cleared before the answer is handled, so a later answer never
        // reuses them.
        pendingEndpoints = emptyList()

        if (isGranted) {
            result(endpoints)
        } else {
            messages.show(
                R.string.sources_local_network_denied,
                long = true,
                action = MessageAction(R.string.settings) { openAppDetailsSettings(context) },
            )
        }
    }

    // Reruns whenever the set of enabled remote endpoints changes, for example when a source is
    // enabled or added.
    LaunchedEffect(enabledRemoteEndpoints) {
        if (!LocalNetwork.needsPermission(context)) return@LaunchedEffect

        val unasked = enabledRemoteEndpoints - askedEndpoints.toSet()
        if (unasked.isEmpty()) return@LaunchedEffect

        // The local address check runs on the IO dispatcher, off the main thread.
        val localEndpoints = withContext(Dispatchers.IO) {
            unasked.filter(LocalNetwork::isLocalUrl)
        }

        // Every checked endpoint counts as asked, local or not.
        askedEndpoints += unasked
        if (localEndpoints.isEmpty()) return@LaunchedEffect

        // Set before launching because the result callback reads it.
        pendingEndpoints = localEndpoints
        requestLocalNetwork.launch("android.permission.ACCESS_LOCAL_NETWORK")
    }
}

fun Collection<PatchBundleSource>.enabledRemotes(): List<RemotePatchBundle> =
    filterIsInstance<RemotePatchBundle>().filter { it.enabled }
