package app.landadex.manager.util

/**
 * What a changelog line is about: the app and patch names it refers to,
 * the package name if known, and further app names.
 */
data class ChangelogSubject(
    val appNames: Set<String>,
    val patchNames: Set<String>,
    val packageName: String?,
    val otherAppNames: Set<String>,
)
