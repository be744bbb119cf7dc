package app.landadex.manager.ui.viewmodel

import app.landadex.manager.patcher.patch.PatchBundleInfo

/**
 * A dialog the patch flow shows on the home screen. The state a dialog needs travels with it.
 */
sealed interface HomeDialog {
    /** The info surface of an installed app; [token] tells one opening from the last. */
    data class AppInfo(val packageName: String, val token: Int) : HomeDialog

    /** A dialog that asks where the APK to patch comes from. */
    sealed interface ApkSource : HomeDialog

    /** Which APK to patch: a saved, installed, downloaded or picked one. */
    data object ApkAvailability : ApkSource

    /** How to download the APK, with a link to the download page. */
    data object DownloadInstructions : ApkSource

    /** Asks for the APK file (or, without a package, an installed app). */
    data object FilePickerPrompt : ApkSource

    /** The installed apps to patch one of. */
    data object InstalledAppPicker : ApkSource

    /** The APK's version is not one the patches support. */
    data class UnsupportedVersion(val state: UnsupportedVersionDialogState) : HomeDialog

    /** The patches only try to support the APK's version. */
    data class ExperimentalVersion(val state: UnsupportedVersionDialogState) : HomeDialog

    /** The APK is of another package than the one the run is for. */
    data class WrongPackage(val state: WrongPackageDialogState) : HomeDialog

    /** The sources offer versions of [packageName], but none installs on this device. */
    data class NoCompatibleVersions(val packageName: String) : HomeDialog

    /** The APK is a split archive where the sources need a plain APK. */
    data class SplitApkWarning(val packageName: String) : HomeDialog

    /** The APK is not signed as the sources expect. */
    data class InvalidSignature(val state: InvalidSignatureDialogState) : HomeDialog

    /** Some sources have newer patches waiting. */
    data object OutdatedPatches : HomeDialog

    /** Only [freeBytes] are free for patching. */
    data class LowDiskSpace(val freeBytes: Long) : HomeDialog

    /**
     * Several sources patch [packageName]: the user picks one of the [candidates] (each source
     * with what it brings).
     */
    data class SimpleBundleSelect(
        val packageName: String,
        val candidates: List<Pair<PatchBundleInfo.Scoped, Any?>>,
    ) : HomeDialog

    /** The expert-mode patch selection. */
    data object ExpertMode : HomeDialog

    /** The installer is chosen before patching. */
    data object PrePatchInstaller : HomeDialog
}
