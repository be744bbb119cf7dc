// Stand-in for com.composables.icons (not served by any registry here): placeholder brand icons.
package com.composables.icons.fontawesome.brands

import com.composables.icons.fontawesome.FontAwesome
import com.composables.icons.placeholderIcon

val FontAwesome.Brands.Github by placeholderIcon("Brands.Github")
