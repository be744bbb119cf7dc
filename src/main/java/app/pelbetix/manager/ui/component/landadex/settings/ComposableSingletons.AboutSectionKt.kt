/*
 * Holds one ComposableLambdaImpl, created the first time the object is used. It wraps INSTANCE
 * (classId 0) of `ComposableSingletons$AboutSectionKt$lambda_1$1`, which draws a chevron icon
 * tinted with the color scheme's primary color.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for AboutSection.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$AboutSectionKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.INSTANCE,
        false,
        934401154
    )
}
