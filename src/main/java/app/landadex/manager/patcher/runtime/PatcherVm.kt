package app.landadex.manager.patcher.runtime

import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation

/** Where a patch run runs. */
sealed interface PatcherVm {
    /** In the app's own process. */
    data object InProcess : PatcherVm

    /** In the patcher process ([PatcherService]), with Android's ART. */
    data object Art : PatcherVm

    /** In the embedded JVM the patcher process starts, with a heap of [heapLimitMb]. */
    data class Jvm(val heapLimitMb: Int) : PatcherVm

    companion object {
        /**
         * The VM the settings ask for: the app's process unless the process runtime is on; the
         * embedded JVM only where this build ships one for the device.
         */
        suspend fun of(prefs: PreferencesManager, jvm: JvmInstallation): PatcherVm = when {
            !prefs.useProcessRuntime.get() -> InProcess
            prefs.useJvmRuntime.get() && jvm.isAvailable -> Jvm(prefs.patcherProcessMemoryLimit.get())
            else -> Art
        }
    }
}
