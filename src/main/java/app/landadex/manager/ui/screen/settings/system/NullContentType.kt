package app.landadex.manager.ui.screen.settings.system

// Default content type for list items: none.
val nullContentType = { _: ApkItemData -> null }
