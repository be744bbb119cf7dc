package app.landadex.manager.ui.model

import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.patcher.patch.PatchInfo

/**
 * A null options list counts as not declaring the option.
 */
fun getDeclaresPackageName(info: PatchInfo): Boolean {
    return info.options?.any { it.key == "packageName" } == true
}

/**
 * A declared option with a null default does not count as renaming by default.
 */
fun getRenamesByDefault(info: PatchInfo): Boolean {
    return info.options
        ?.firstOrNull { it.key == "packageName" }
        ?.default != null
}

/**
 * A rename counts only when a target is selected and that target differs from the stock app under
 * the package currently being configured.
 */
fun producesClone(
    originalPackageName: String,
    packageName: String,
    selection: Map<Int, Set<String>>,
    isRenameSelected: (uid: Int, patchName: String) -> Boolean,
): Boolean = packageName != originalPackageName && selectsRename(selection, isRenameSelected)

fun selectsRename(
    selection: Map<Int, Set<String>>,
    isRenameSelected: (uid: Int, patchName: String) -> Boolean,
): Boolean {
    if (selection.isEmpty()) return false
    return selection.any { (uid, names) ->
        names.any { patchName -> isRenameSelected(uid, patchName) }
    }
}

fun patchDeclaresPackageName(
    bundles: Iterable<PatchBundleInfo.Scoped>,
    bundleUid: Int,
    patchName: String,
): Boolean {
    // The name must match inside the bundle with this uid; the same name in another bundle does
    // not count.
    return bundles.any { bundle ->
        bundle.uid == bundleUid &&
            bundle.patches.any { patch ->
                patch.name == patchName &&
                    getDeclaresPackageName(patch)
            }
    }
}

/**
 * Returns the key that should be read from storage for the current run variant.
 * When the variant does not enable the rename patch, always return the default key so a
 * previously stored clone rename cannot leak forward into a stable run.
 */
fun configurationKey(
    defaultKey: String,
    candidateKey: String?,
    includeCloneOptions: Boolean,
): String {
    // A null candidate, or one equal to the default, falls back to defaultKey even for clone runs.
    return if (
        candidateKey != null &&
        candidateKey != defaultKey &&
        includeCloneOptions
    ) {
        candidateKey
    } else {
        defaultKey
    }
}

/**
 * Returns the key that should be written back after editing is done.
 * Non-rename variants keep writing the default key; rename variants write the candidate key
 * only when it differs from the default key, and otherwise return null.
 */
fun pendingConfigurationKey(
    defaultKey: String,
    candidateKey: String?,
    includeCloneOptions: Boolean,
): String? {
    // A run without clone options always writes back under the default key, whatever candidateKey
    // holds.
    if (!includeCloneOptions) return defaultKey
    return if (
        candidateKey != null &&
        candidateKey != defaultKey
    ) {
        candidateKey
    } else {
        // Null means there is no separate clone key to write, because the candidate is absent or
        // equals the default key.
        null
    }
}

/**
 * Returns the option-set key to key the built APK under: the candidate key when clone options
 * are included, otherwise the default key.
 */
fun builtConfigurationKey(
    defaultKey: String,
    candidateKey: String,
    includeCloneOptions: Boolean,
): String = if (includeCloneOptions) candidateKey else defaultKey
