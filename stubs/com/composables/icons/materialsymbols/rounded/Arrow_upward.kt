// Stand-in for com.composables.icons (not served by any registry here); own file, as Java calls Arrow_upwardKt.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Arrow_upward by placeholderIcon("Rounded.Arrow_upward")
