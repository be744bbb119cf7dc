// Stand-in for com.composables.icons (not served by any registry here): the icon sets' holders.
package com.composables.icons.fontawesome

object FontAwesome {
    object Brands
}
