package app.landadex.manager.ui.viewmodel

/** How often the random background changes: at each launch, or after a fixed time ([millis]). */
enum class RandomInterval(val millis: Long?) {
    ON_LAUNCH(null),
    HOURLY(3_600_000L),
    DAILY(86_400_000L),
}
