package app.landadex.manager.domain.bundles

import app.landadex.manager.patcher.patch.PatchBundle
import app.landadex.manager.util.SourceUrl
import java.io.File

/**
 * A patch source: a bundle file (`.mpp`) kept in [directory], imported by the user or downloaded
 * from a remote source. Instances are immutable snapshots; the repository makes a new one (see
 * [copy]) whenever a source changes.
 *
 * @param name The name of the bundle, from its manifest.
 * @param displayName The name the user gave the source, if any.
 * @param error Why the bundle could not be loaded, if it could not.
 */
sealed class PatchBundleSource(
    val name: String,
    val uid: Int,
    val displayName: String?,
    val createdAt: Long?,
    val updatedAt: Long?,
    val error: Throwable?,
    val directory: File,
    val enabled: Boolean,
) {
    /** The bundle file. */
    val patchesFile: File get() = directory.resolve(BUNDLE_FILE)

    val state: State by lazy {
        when {
            error != null -> State.Failed(error)
            patchesFile.isFile -> State.Available(PatchBundle(patchesFile.absolutePath))
            else -> State.Missing
        }
    }

    /** The bundle, while it is available. */
    val patchBundle: PatchBundle? get() = (state as? State.Available)?.bundle

    /** The version of the bundle, from its manifest. */
    open val version: String? by lazy { patchBundle?.manifest?.version }

    /** The name shown for the source: the one the user gave it, else the bundle's. */
    val displayTitle: String get() = displayName ?: name

    /** Whether this is the project's own source the manager starts with. */
    val isDefault: Boolean get() = uid == DEFAULT_UID

    /** The list of the bundle's patches (JSON) written when it was loaded, if there is one. */
    val installedPatchesFile: File? get() = directory.resolve(PATCH_LIST_FILE).takeIf { it.isFile }

    /** The file name an exported patch list gets. */
    val exportFileName: String get() = "Patches_$displayTitle.json"

    /** The web page where the source's releases can be found and downloaded by hand. */
    abstract val sourceUrl: String

    /** Whether the source follows its pre-release channel. */
    val isPrereleaseEnabled: Boolean get() = with(Extensions) { usesPrerelease }

    abstract fun copy(
        error: Throwable? = this.error,
        name: String = this.name,
        displayName: String? = this.displayName,
        createdAt: Long? = this.createdAt,
        updatedAt: Long? = this.updatedAt,
        enabled: Boolean = this.enabled,
    ): PatchBundleSource

    sealed interface State {
        /** No bundle file: a remote source not downloaded yet, or one whose file is gone. */
        data object Missing : State

        /** The bundle file could not be loaded. */
        data class Failed(val throwable: Throwable) : State

        data class Available(val bundle: PatchBundle) : State
    }

    /** The avatar shown for a source, and the one to try when the first can't be loaded. */
    data class AvatarUrls(val primary: String?, val fallback: String?)

    object Extensions {
        val PatchBundleSource.sourceType: BundleSourceType
            get() = when (this) {
                is APIPatchBundle -> BundleSourceType.PreInstalled
                is RemotePatchBundle -> BundleSourceType.Remote
                is LocalPatchBundle -> BundleSourceType.Local
            }

        /** Whether the source follows its pre-release channel. */
        val PatchBundleSource.usesPrerelease: Boolean
            get() = when (this) {
                is APIPatchBundle -> usePrerelease
                is JsonPatchBundle -> usePrerelease && supportsPrerelease
                else -> false
            }

        /** Whether the source has a pre-release channel to switch to. */
        val PatchBundleSource.hasPrereleaseChannel: Boolean
            get() = when (this) {
                is APIPatchBundle -> true
                is JsonPatchBundle -> supportsPrerelease
                else -> false
            }

        val PatchBundleSource.avatarUrls: AvatarUrls
            get() = when (this) {
                is RemotePatchBundle -> AvatarUrls(bundleAvatarUrl(endpoint), browsePageUrl?.let(::ownerAvatarUrl))
                is LocalPatchBundle -> AvatarUrls(sourceUrl.takeIf { it.isNotEmpty() }?.let(::ownerAvatarUrl), null)
            }

        /** Whether [source] is the project's own source. */
        fun isLandadexSource(source: PatchBundleSource) = source is APIPatchBundle
    }

    companion object {
        /** The uid of the project's own source. */
        const val DEFAULT_UID = 0

        const val BUNDLE_FILE = "patches.mpp"
        const val PATCH_LIST_FILE = "patches.json"

        /** The avatar of the repository that holds the bundle at [bundleUrl], if it is on a known host. */
        fun bundleAvatarUrl(bundleUrl: String): String? = SourceUrl.parse(bundleUrl)?.ownerAvatarUrl

        /** The avatar of the owner of the repository [link] points into, if it is on a known host. */
        fun ownerAvatarUrl(link: String): String? =
            SourceUrl.parse(if ("://" in link) link else "https://$link")?.ownerAvatarUrl
    }
}
