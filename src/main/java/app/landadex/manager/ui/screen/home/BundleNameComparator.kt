package app.landadex.manager.ui.screen.home

// Sort: patches sources
private val BundleNameComparator = compareBy<Map.Entry<Int, String>> { it.value }
