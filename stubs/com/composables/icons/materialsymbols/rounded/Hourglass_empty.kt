// Stand-in for com.composables.icons (not served by any registry here); own file, as Java calls Hourglass_emptyKt.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Hourglass_empty by placeholderIcon("Rounded.Hourglass_empty")
