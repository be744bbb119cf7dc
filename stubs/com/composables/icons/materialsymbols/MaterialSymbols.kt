// Stand-in for com.composables.icons (not served by any registry here): the icon sets' holders.
package com.composables.icons.materialsymbols

object MaterialSymbols {
    object Rounded
    object RoundedFilled
}
