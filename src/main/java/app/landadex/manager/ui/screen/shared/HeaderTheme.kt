package app.landadex.manager.ui.screen.shared

/** The app theme a custom header image is made for: each has its own [HeaderVariant]. */
internal enum class HeaderTheme {
    LIGHT,
    DARK
}
