package app.landadex.manager.network.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

interface ConnectionWatcher {
    val isOnline: Boolean

    /**
     * Suspends until the device is online again, at most [timeout]; true when it is.
     */
    suspend fun awaitOnline(timeout: Duration): Boolean
}

/**
 * [ConnectionWatcher] on the system's [ConnectivityManager]: online while the default network
 * offers internet access.
 */
class ConnectivityConnectionWatcher(context: Context) : ConnectionWatcher {
    private val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override val isOnline: Boolean
        get() = connectivity.getNetworkCapabilities(connectivity.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    override suspend fun awaitOnline(timeout: Duration): Boolean {
        if (isOnline) return true
        val online = CompletableDeferred<Unit>()
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                online.complete(Unit)
            }
        }
        connectivity.registerDefaultNetworkCallback(callback)
        return try {
            // A network that came up between the check above and the registration is caught here.
            isOnline || withTimeoutOrNull(timeout) { online.await() } != null
        } finally {
            connectivity.unregisterNetworkCallback(callback)
        }
    }
}
