/*
 * Holds seven ComposableLambdaImpl fields for the system tab. lambda_1 and lambda_2 wrap classIds
 * 28 and 29 of `ComposableSingletons$AboutSectionKt$lambda_1$1`, which draw the Trace.getMemory()
 * and StringUtil.getKey() vectors. lambda_3 to lambda_7 wrap classIds 0 to 4 of
 * `ComposableSingletons$SystemTabContentKt$lambda_3$1`.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for SystemTabContent.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$SystemTabContentKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$28`,
        false,
        -1925212816
    )

    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$29`,
        false,
        -1699487420
    )

    /**
     * From here on the instances come from the other class, in which classIds 0 and 2 both draw
     * the upload icon.
     */
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$SystemTabContentKt$lambda_3$1`.INSTANCE,
        false,
        -1720729541
    )

    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$SystemTabContentKt$lambda_3$1`.`INSTANCE$1`,
        false,
        424643693
    )

    @JvmField
    val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$SystemTabContentKt$lambda_3$1`.`INSTANCE$2`,
        false,
        1485801892
    )

    @JvmField
    val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$SystemTabContentKt$lambda_3$1`.`INSTANCE$3`,
        false,
        -1822173430
    )

    @JvmField
    val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$SystemTabContentKt$lambda_3$1`.`INSTANCE$4`,
        false,
        -1878394879
    )
}
