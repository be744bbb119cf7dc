// Stand-in for com.composables.icons (not served by any registry here); own file, as Java calls Auto_fix_highKt.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Auto_fix_high by placeholderIcon("Rounded.Auto_fix_high")
