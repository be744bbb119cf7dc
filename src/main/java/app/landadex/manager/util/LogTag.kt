package app.landadex.manager.util

/** The tag the app logs under. */
const val tag = "Landadex Manager"
