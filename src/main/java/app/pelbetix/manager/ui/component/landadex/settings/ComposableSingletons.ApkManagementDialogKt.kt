/*
 * Exposes one ComposableLambdaImpl over classId 4 of the shared lambda class. That branch draws
 * the delete icon in the scheme's error color, with a description from R.string.delete.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for ApkManagementDialog.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$ApkManagementDialogKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$AboutSectionKt$lambda_1$1`.`INSTANCE$4`,
        false,
        1581279276
    )
}
