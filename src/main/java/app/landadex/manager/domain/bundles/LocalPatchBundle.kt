package app.landadex.manager.domain.bundles

import java.io.File

/** A patch source whose bundle file the user imported. */
class LocalPatchBundle(
    name: String,
    uid: Int,
    displayName: String?,
    createdAt: Long?,
    updatedAt: Long?,
    error: Throwable?,
    directory: File,
    enabled: Boolean,
) : PatchBundleSource(name, uid, displayName, createdAt, updatedAt, error, directory, enabled) {
    /** Where the bundle says it comes from, if it says. */
    override val sourceUrl: String by lazy { patchBundle?.manifest?.source.orEmpty() }

    override fun copy(
        error: Throwable?,
        name: String,
        displayName: String?,
        createdAt: Long?,
        updatedAt: Long?,
        enabled: Boolean,
    ) = LocalPatchBundle(name, uid, displayName, createdAt, updatedAt, error, directory, enabled)
}
