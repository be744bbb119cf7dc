// Stand-in for com.composables.icons (not served by any registry here): the icon the rename dialog of the Sources page shows.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Edit by placeholderIcon("Rounded.Edit")
