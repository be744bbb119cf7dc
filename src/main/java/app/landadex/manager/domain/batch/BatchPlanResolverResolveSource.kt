package app.landadex.manager.domain.batch

import android.util.Log
import app.landadex.manager.domain.apk.ApkSignatureCheck
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * Builds a batch item for one target app.
 *
 * This resolves the source (the [attachedFile], or one found by [findSource]),
 * checks it against the target and hands it to [buildItem].
 */
internal suspend fun BatchPlanResolver.resolve(
    target: BatchTarget,
    useMount: Boolean? = null,
    attachedFile: File? = null,
    compatibleVersions: List<String?>?,
    preferInstalled: Boolean = false,
    allowUnverifiedSignature: Boolean = false,
    allowIncompatible: Boolean = false,
    chosenBundleUid: Int? = null,
): BatchPatchItem = withContext(Dispatchers.IO) {
    val packageName = target.packageName
    val displayName = resolveAppName(target)
    // An explicit useMount wins; null falls back to the target's default.
    val mounts = useMount ?: mountsByDefault(target)

    // Parse the attached file to learn its version/signature. If the file can't be
    // parsed, still resolve by package - we just lose the exact version + signature.
    val attached = attachedFile
        ?.let {
            try {
                readAttachedApk(it)
            } catch (e: Exception) {
                Log.e("Landadex BatchPlanResolver", "Failed to read the attached APK for $packageName", e)
                null
            }
        }

    // An attached file is the install source. Otherwise find one.
    val source = try {
        // If the attached file failed to parse, attached is null here and a source is searched for
        // by package instead.
        attached?.asSource() ?: findSource(packageName, preferInstalled)
    } catch (e: Exception) {
        Log.e("Landadex BatchPlanResolver", "Failed to resolve APK source for $packageName", e)
        null
    }
        ?: return@withContext unusable(target, displayName, mounts, BatchItemState.NEEDS_APK, chosenBundleUid = chosenBundleUid)

    // An attached file that parsed but proves to be a different package than the
    // target can't patch this target - refuse it rather than patching the wrong app.
    if (attached?.packageName != null && attached.packageName != packageName) {
        // The reason carries the package name actually found in the attached file.
        return@withContext unusable(
            target, displayName, mounts, BatchItemState.NEEDS_APK,
            reason = attached.packageName, chosenBundleUid = chosenBundleUid,
        )
    }
    // Unless allowed, an attached APK whose signature isn't accepted is flagged
    // instead of being patched.
    if (attached != null) {
        val signatureCheck = signatureCheckFor(attached, packageName, chosenBundleUid)
        // Only BROKEN is reported as a signature mismatch. Any other non-accepted result is
        // flagged without one. The item keeps its source even though it won't be patched.
        if (!allowUnverifiedSignature && signatureCheck != ApkSignatureCheck.ACCEPTED) {
            return@withContext BatchPatchItem(
                target = target,
                appName = displayName,
                source = source,
                selection = emptyMap(),
                options = emptyMap(),
                bundles = emptyList(),
                state = BatchItemState.UNVERIFIED_SIGNATURE,
                useMount = mounts,
                brokenSignature = signatureCheck == ApkSignatureCheck.BROKEN,
                chosenBundleUid = chosenBundleUid,
            )
        }
    }

    // Compatible versions for this package (of the chosen source alone), unless the caller passed them in.
    val compatible = compatibleVersions
        ?: versionCatalog.compatibleVersions.first()[packageName].orEmpty()
            .filter { chosenBundleUid == null || it.bundleUid == chosenBundleUid }.map { it.target.version }

    // A caller-supplied list, even an empty one, is used as given. Only null triggers the catalog
    // lookup.
    buildItem(
        target, displayName, source, mounts, compatible, allowIncompatible, chosenBundleUid,
    )
}

// An item that can't be patched, in the given state.
private fun unusable(
    target: BatchTarget,
    displayName: String,
    mounts: Boolean,
    state: BatchItemState,
    reason: String? = null,
    chosenBundleUid: Int? = null,
): BatchPatchItem = BatchPatchItem(
    target = target,
    appName = displayName,
    source = null,
    selection = emptyMap(),
    options = emptyMap(),
    bundles = emptyList(),
    state = state,
    useMount = mounts,
    message = reason,
    chosenBundleUid = chosenBundleUid,
)
