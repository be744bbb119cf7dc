/*
 * Wraps classIds 7, 8 and 9 of the shared lambda class. These are a translated hex color label, a
 * literal #RRGGBB hint drawn at alpha 0.6, and a body that emits nothing after its skip check.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for ColorPickerComponents.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$ColorPickerComponentsKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$7`,
        false,
        418940263
    )

    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$8`,
        false,
        1462728232
    )

    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$9`,
        false,
        1772165262
    )
}
