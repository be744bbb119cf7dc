// Stand-in for com.composables.icons (not served by any registry here); own file, as Java calls Layers_clearKt.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Layers_clear by placeholderIcon("Rounded.Layers_clear")
