/*
 * Its only field wraps INSTANCE of `ComposableSingletons$InstallerSectionKt$lambda_1$1`, a
 * three-argument body that shows the installer action text in the primary color inside a RowScope.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * ComposableSingletons for InstallerSection.kt
 */
@Suppress("unused", "ktlint:standard:property-naming", "ktlint:standard:function-naming")
object `ComposableSingletons$InstallerSectionKt` {
    @JvmField
    val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
        `ComposableSingletons$InstallerSectionKt$lambda_1$1`.INSTANCE,
        false,
        -2021990482
    )
}
