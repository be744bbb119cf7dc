package app.landadex.manager.domain.manager

/** The apps whose patch options have defaults in simple mode. */
enum class AppType(val packageName: String) {
    YOUTUBE("com.google.android.youtube"),
    YOUTUBE_MUSIC("com.google.android.apps.youtube.music");

    companion object {
        fun of(packageName: String): AppType? = entries.find { it.packageName == packageName }
    }
}
