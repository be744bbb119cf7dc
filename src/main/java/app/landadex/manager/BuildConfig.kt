package app.landadex.manager

/**
 * Build constants that the app reads, as the Android build would generate them.
 */
object BuildConfig {
    const val APPLICATION_ID = "app.landadex.manager"
    const val VERSION_NAME = "2.9.0"

    /**
     * ABIs whose patcher JVM ships in the app's assets. This build ships none, so patching runs
     * in the app's own process.
     */
    @JvmField
    val EMBEDDED_JVM_ABIS = emptyArray<String>()
}
