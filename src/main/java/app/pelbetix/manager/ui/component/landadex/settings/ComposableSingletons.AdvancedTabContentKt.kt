/*
 * Wraps classIds 1, 2 and 3 of `ComposableSingletons$AboutSectionKt$lambda_1$1` in
 * ComposableLambdaImpl fields. The fields are created once, when the object is first accessed, and
 * every caller then shares them.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for AdvancedTabContent.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$AdvancedTabContentKt` {
    /**
     * classId 1 is the cached vector named Outlined.Science.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$1`,
        false,
        -29615099
    )

    /**
     * classId 2 is the cached two-path vector named Outlined.Psychology.
     */
    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$2`,
        false,
        1468869038
    )

    /**
     * classId 3 draws the vector from SQLite.getLayersClear().
     */
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$3`,
        false,
        -716472822
    )
}
