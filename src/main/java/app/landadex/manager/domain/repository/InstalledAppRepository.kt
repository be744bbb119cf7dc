package app.landadex.manager.domain.repository

import app.landadex.manager.data.room.apps.installed.InstallType
import java.io.File

internal fun retainedPatchedApkOwners(
    oldPackageName: String,
    newPackageName: String,
    retainOldPackage: Boolean
): List<String> {
    // A renamed package that is not being retained means both names own the patched APK.
    return if (newPackageName != oldPackageName && !retainOldPackage) {
        listOf(oldPackageName, newPackageName)
    } else {
        listOf(oldPackageName)
    }
}

// A blank label or one that merely repeats the package name is not worth remembering.
internal fun rememberedAppLabel(
    installedLabel: String?,
    packageName: String,
    savedAppName: String?
): String? = installedLabel?.takeIf { it.isNotBlank() && it != packageName } ?: savedAppName

internal fun outlivesRetainedPatchedApk(installType: InstallType): Boolean =
    installType != InstallType.SAVED

internal fun deleteRetainedCopies(copies: List<File>): List<File> =
    copies.filter { copy ->
        runCatching { copy.delete() }
        // Returns the copies that survived deletion; a thrown error counts as a failed delete.
        copy.exists()
    }
