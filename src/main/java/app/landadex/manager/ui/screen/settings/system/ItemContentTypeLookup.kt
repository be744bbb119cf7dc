/*
 * Turns a per-item content type function into a lookup by index.
 */
package app.landadex.manager.ui.screen.settings.system

fun itemContentTypeLookup(contentType: (ApkItemData) -> Any?, items: List<ApkItemData>) =
    { index: Int -> contentType(items[index]) }
