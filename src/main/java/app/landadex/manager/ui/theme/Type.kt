/*
 * Defines the app's Material 3 typography, overriding only bodyLarge and leaving every other style
 * at its Material default.
 */
package app.landadex.manager.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Default Material 3 Typography
val Typography = Typography(
    bodyLarge = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.5.sp
    )
)

/**
 * Built from titleLarge on each access, so it keeps that style's other attributes while fixing
 * size, weight and line height.
 */
val Typography.headerTitle: TextStyle
    get() = titleLarge.copy(
        fontSize = 20.sp,
        fontWeight = FontWeight.SemiBold,
        lineHeight = 26.sp
    )
