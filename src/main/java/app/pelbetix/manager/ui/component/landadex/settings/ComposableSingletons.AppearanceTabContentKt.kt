/*
 * Wraps classIds 5 and 6 of `ComposableSingletons$AboutSectionKt$lambda_1$1` in fields that are
 * created once, on first access, and then reused by every caller.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for AppearanceTabContent.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$AppearanceTabContentKt` {
    /**
     * classId 5, the chevron drawn through Room.LandadexIcon__UE9MAk.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$5`,
        false,
        -2094335793
    )

    /**
     * classId 6 passes 0 and the composer straight to Room.AppIconSection.
     */
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$6`,
        false,
        -2071378669
    )
}
