/*
 * Groups the search field pieces and an empty-results message. lambda_1 to lambda_3 wrap classIds
 * 10 to 12 of the shared two-argument class, and lambda_4 wraps INSTANCE$1 of the three-argument
 * InstallerSection class.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for LanguagePickerDialog.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$LanguagePickerDialogKt` {
    /**
     * classId 10 is the search label in the dialog's secondary text color.
     */
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$10`,
        false,
        -29586528
    )

    @JvmField
    val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$11`,
        false,
        -2128330530
    )

    /**
     * classId 12 is the close icon whose literal description is Clear search.
     */
    @JvmField
    val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$12`,
        false,
        -1448898076
    )

    /**
     * Unlike the other three fields, this body casts its receiver to LazyItemScopeImpl, so it
     * works only where a lazy list item scope is passed.
     */
    @JvmField
    val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$InstallerSectionKt$lambda_1$1`.`INSTANCE$1`,
        false,
        -1805643083
    )
}
