/*
 * Wraps classIds 25 and 26 of the shared lambda class. lambda_1 is a padded row with an info icon
 * and the waiting-for-source text; lambda_2 is a Retry icon in the primary color.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for PatchOptionsSection.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$PatchOptionsSectionKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$25`,
        false,
        751348547
    )

    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$26`,
        false,
        1180218374
    )
}
