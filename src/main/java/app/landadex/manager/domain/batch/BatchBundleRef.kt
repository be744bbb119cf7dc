package app.landadex.manager.domain.batch

/** A bundle selected for a batch item. */
data class BatchBundleRef(
    val uid: Int,
    val name: String,
    val version: String?,
    val patchNames: Set<String>,
    val renamingPatchNames: Set<String>,
    val otherBuildPatchNames: Set<String>,
)
