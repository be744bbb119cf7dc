package app.landadex.manager.domain.batch

import kotlinx.serialization.Serializable

/** What happens to the apps a batch run patched. */
@Serializable
enum class BatchInstallPolicy {
    /** The patched APKs are only kept, to be installed or shared by hand. */
    SAVE_ONLY,

    /** Each patched APK is offered for install once the run is over. */
    INSTALL,

    /** The patched APKs are installed without asking (root) when the run is over. */
    INSTALL_UNATTENDED,
}

/** How installing one patched item of a run ended. */
enum class BatchInstallOutcome {
    INSTALLED,
    MOUNTED,
    FAILED,
}
