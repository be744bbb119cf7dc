package app.landadex.manager.domain.installer

import com.topjohnwu.superuser.Shell

import java.io.File

/**
 * Installs apkFile through a root shell session; with asPlayStore the Play Store is recorded as
 * its installer. Throws if the file is missing or the final attempt failed.
 */
suspend fun installPackageBlock(apkFile: File, asPlayStore: Boolean, installer: RootInstaller) {
    if (!apkFile.exists()) throw Exception("File doesn't exist")

    val installFlags = if (asPlayStore) " -i ${shellQuote("com.android.vending")}" else ""
    val first = installWithDexMetadata(apkFile, installer, installFlags)

    // Only a dex metadata rejection triggers the single retry; any other failure goes straight to
    // assertSuccess.
    val result = if (
        !first.isSuccess &&
        isDexMetadataRejection(RootInstaller.failureDetail(first))
    ) {
        // The dex metadata was rejected: try the install once more.
        installWithDexMetadata(apkFile, installer, installFlags)
    } else {
        first
    }
    RootInstaller.assertSuccess(result, "Failed to install APK")
}

/**
 * Installs [file] in one session, together with its dex metadata as `base.dm`
 * when it has any. The temporary `.dm` is written to the app's cache directory
 * and deleted afterwards.
 */
private suspend fun installWithDexMetadata(file: File, installer: RootInstaller, installFlags: String): Shell.Result {
    val dmFile = dexMetadataOf(file)?.let { bytes ->
        installer.app.cacheDir.resolve("base.dm").also { it.writeBytes(bytes) }
    }
    try {
        // Without dex metadata the session holds base.apk alone.
        val sources = listOfNotNull(
            file.absolutePath,
            dmFile?.absolutePath,
        )
        return installer.execute(
            installer.withSystemReadableCopies("/data/local/tmp/landadex-install", sources) { copies ->
                installer.sessionInstallCommand(
                    "-t -r --user $appUserId$installFlags",
                    listOf("base.apk", "base.dm").zip(copies),
                )
            },
        )
    } finally {
        // Runs whether the install returned or threw.
        dmFile?.delete()
    }
}
