/*
 * Wraps twelve instances of `ComposableSingletons$AboutSectionKt$lambda_1$1` for the patch option
 * dialogs: a restore icon, branding labels and hints, fixed path texts, clear icons and folder
 * icons. The field numbers do not follow the classIds. lambda_1 uses classId 13, lambda_2 to
 * lambda_9 use 17 to 24, and lambda_10 to lambda_12 use 14 to 16. Each ComposableLambdaImpl is
 * created once, on first access, and then reused.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for PatchOptionsDialogs.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$PatchOptionsDialogsKt` {
    /**
     * classId 13 is the restore icon, described by the reset string and tinted with
     * LocalDialogTextColor.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$13`,
        false,
        1603785576
    )

    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$17`,
        false,
        1836767608
    )

    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$18`,
        false,
        -825301959
    )

    /**
     * lambda_4, lambda_7 and lambda_11 (classIds 19, 22 and 15) draw the same clear icon, so a
     * change to that icon has to be made in all three branches.
     */
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$19`,
        false,
        683226548
    )

    @JvmField
    val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$20`,
        false,
        -1565159967
    )

    @JvmField
    val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$21`,
        false,
        -13505438
    )

    @JvmField
    val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$22`,
        false,
        1148136711
    )

    /**
     * lambda_8 and lambda_12 (classIds 23 and 16) draw the same 20 by 20 folder icon.
     */
    @JvmField
    val lambda_8: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$23`,
        false,
        1113158118
    )

    @JvmField
    val lambda_9: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$24`,
        false,
        135766809
    )

    /**
     * classId 14 shows the fixed header path text; lambda_6 shows the matching icons path from
     * classId 21.
     */
    @JvmField
    val lambda_10: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$14`,
        false,
        1599404826
    )

    @JvmField
    val lambda_11: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$15`,
        false,
        -1189459137
    )

    @JvmField
    val lambda_12: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$16`,
        false,
        -2120898914
    )
}
