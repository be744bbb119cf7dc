/*
 * Turns a per-item key function into a lookup by index; an out-of-range index throws.
 */
package app.landadex.manager.ui.screen.settings.system

fun itemKeyLookup(key: (ApkItemData) -> Any, items: List<ApkItemData>) =
    { index: Int -> key(items[index]) }
