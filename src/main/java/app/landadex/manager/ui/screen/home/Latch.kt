package app.landadex.manager.ui.screen.home

/**
 * Mutable on/off flag.
 */
class Latch(var on: Boolean = false)
