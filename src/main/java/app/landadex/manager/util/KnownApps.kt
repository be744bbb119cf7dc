package app.landadex.manager.util

import androidx.compose.ui.graphics.Color

/** Fallbacks for apps the manager knows nothing about yet. */
object KnownApps {
    /** Gradients for loading placeholders, cycled through the rows. */
    val defaultShimmerGradients: List<List<Color>> = AppCardColorDefaults.defaultGradientColors.let { colors ->
        listOf(colors, colors.reversed(), listOf(colors[1], colors[0]), listOf(colors[1], colors[2]))
    }

    /**
     * A readable name for [packageName] when no label is known: its last meaningful segment,
     * capitalised ("com.example.mail" gives "Mail").
     */
    fun getAppName(packageName: String): String {
        val segment = packageName.split('.').lastOrNull { it.isNotBlank() && it != "android" && it != "app" }
            ?: packageName
        return segment.replaceFirstChar { it.uppercase() }
    }
}
