package app.pelbetix.manager.ui.viewmodel

import android.util.Log

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeViewModel.resolveDownloadRedirect(searchUrl: String) {
    val resolved = run {
        val initial = resolveUrlRedirect(searchUrl)
        // A single hop may land on the API host again, so follow it once more
        if (initial.startsWith("https://api.patcher.example")) {
            Log.d("Landadex Manager", "Redirect still on API host, resolving again")
            // At most two hops are followed; a third API-host result is kept as is.
            resolveUrlRedirect(initial)
        } else {
            initial
        }
    }
    // Resolving runs on the caller's dispatcher; only the state write moves to Main.
    withContext(Dispatchers.Main) { storeResolvedDownloadUrl(resolved) }
}
