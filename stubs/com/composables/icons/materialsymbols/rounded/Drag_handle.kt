// Stand-in for com.composables.icons (not served by any registry here); own file, as Java calls Drag_handleKt.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Drag_handle by placeholderIcon("Rounded.Drag_handle")
