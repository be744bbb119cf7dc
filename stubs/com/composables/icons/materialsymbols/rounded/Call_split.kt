// Stand-in for com.composables.icons (not served by any registry here); own file, as Java calls Call_splitKt.
package com.composables.icons.materialsymbols.rounded

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.Rounded.Call_split by placeholderIcon("Rounded.Call_split")
