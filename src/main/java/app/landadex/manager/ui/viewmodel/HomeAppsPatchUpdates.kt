package app.landadex.manager.ui.viewmodel

private suspend fun patchUpdates(
    patchUpdates: Map<String, AppPatchUpdate>?,
    lastPatchedReleases: Map<String, Any?>
): PatchUpdates? {
    // Null input yields null, not an empty PatchUpdates.
    if (patchUpdates == null) return null
    // Updates whose release differs from the last patched one are outdated
    val (outdatedOnly, upToDateOnly) = patchUpdates
        .toList()
        .partition { (packageName, update) -> lastPatchedReleases[packageName] != update.release }

    // Each package lands in exactly one of the two maps.
    return PatchUpdates(outdated = outdatedOnly.toMap(), upToDate = upToDateOnly.toMap())
}
