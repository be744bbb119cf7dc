package app.landadex.manager.ui.viewmodel

import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchPlanResolver
import app.landadex.manager.domain.batch.BatchTarget
import app.landadex.manager.domain.batch.ExternalBatchRequests
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.model.SourceScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * What the main activity is asked from outside and hands on: sources to add from links, and
 * batch-patch queues (the home screen's, and other apps' requests once allowed).
 */
class MainViewModel(
    prefs: PreferencesManager,
    batchPlanResolver: BatchPlanResolver,
    private val batchPatchCoordinator: BatchPatchCoordinator,
) : ViewModel() {
    private val externalBatchRequests = ExternalBatchRequests(prefs, batchPlanResolver)

    /** A source a link asks to add: its [url], the [name] the link gives it, and which part of it. */
    data class DeepLinkSource(
        val url: String,
        val name: String?,
        val scope: SourceScope,
    )

    /** Another app, not allowed yet, asking to batch-patch [packageNames]. */
    data class ExternalBatchPrompt(
        val callingPackage: String,
        val packageNames: List<String>,
    )

    /** The request of another app waiting for the user to allow it. */
    var externalBatchPrompt by mutableStateOf<ExternalBatchPrompt?>(null)
        private set

    private val _batchQueued = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits when a queue was handed to the batch patcher, which then shows. */
    val batchQueued: SharedFlow<Unit> = _batchQueued.asSharedFlow()

    /** Hands [targets] to the batch patcher. */
    fun enqueueBatch(targets: List<BatchTarget>) {
        batchPatchCoordinator.enqueue(targets)
        _batchQueued.tryEmit(Unit)
    }

    /** [callingPackage] asks to batch-patch [packageNames]: queued when allowed, else asked about. */
    fun onExternalBatchRequest(callingPackage: String?, packageNames: List<String>) {
        viewModelScope.launch {
            when (val answer = externalBatchRequests.answer(callingPackage, packageNames)) {
                is ExternalBatchRequests.Answer.Queue -> enqueueBatch(answer.targets)
                is ExternalBatchRequests.Answer.NotAllowed -> answer.callingPackage?.let {
                    externalBatchPrompt = ExternalBatchPrompt(it, packageNames)
                }
                // Turned off, or nothing asked for: the request is ignored.
                ExternalBatchRequests.Answer.Disabled, ExternalBatchRequests.Answer.Empty -> Unit
            }
        }
    }

    /** The user allows the waiting app's requests: it joins the allow-list and its request is queued. */
    fun allowExternalBatchRequest() {
        val prompt = externalBatchPrompt ?: return
        externalBatchPrompt = null
        viewModelScope.launch {
            externalBatchRequests.allow(prompt.callingPackage)
            onExternalBatchRequest(prompt.callingPackage, prompt.packageNames)
        }
    }

    fun dismissExternalBatchRequest() {
        externalBatchPrompt = null
    }

    companion object {
        /** The action of another app's batch-patch request; [EXTRA_PACKAGES] names the apps. */
        const val ACTION_BATCH_PATCH = "app.landadex.manager.action.BATCH_PATCH"
        const val EXTRA_PACKAGES = "packages"

        /** The scheme and host of links that add a source: `landadex://add-source?url=…`. */
        const val DEEP_LINK_SCHEME = "landadex"
        const val DEEP_LINK_HOST = "add-source"

        /**
         * The source an add-source link asks for: `url` (required), `name`, and the scope: `package`
         * (with `app`, its name) for one app, or `universal=true` for the universal patches only.
         */
        fun deepLinkSource(uri: Uri): DeepLinkSource? {
            if (uri.scheme != DEEP_LINK_SCHEME || uri.host != DEEP_LINK_HOST) return null
            val url = uri.getQueryParameter("url")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            val packageName = uri.getQueryParameter("package")?.trim()?.takeIf { it.isNotEmpty() }
            val scope = when {
                packageName != null -> SourceScope.App(packageName, uri.getQueryParameter("app"))
                uri.getBooleanQueryParameter("universal", false) -> SourceScope.Universal
                else -> SourceScope.Whole
            }
            return DeepLinkSource(url, uri.getQueryParameter("name"), scope)
        }
    }
}
