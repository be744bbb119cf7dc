// Stand-in for com.composables.icons (not served by any registry here): placeholder filled symbols.
package com.composables.icons.materialsymbols.roundedfilled

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.placeholderIcon

val MaterialSymbols.RoundedFilled.Circle by placeholderIcon("RoundedFilled.Circle")
val MaterialSymbols.RoundedFilled.Close by placeholderIcon("RoundedFilled.Close")
val MaterialSymbols.RoundedFilled.Content_copy by placeholderIcon("RoundedFilled.Content_copy")
val MaterialSymbols.RoundedFilled.Home by placeholderIcon("RoundedFilled.Home")
