/*
 * Holds the two Compose lambdas of the patch options section. lambda_1 uses classId 12 to draw the
 * info row with the waiting-for-source message, and lambda_2 uses classId 13 to reach the else
 * branch and its primary-coloured Retry icon.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

abstract class `ComposableSingletons$PatchOptionsSectionKt` {
  companion object {
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-1891376614, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$12`)
    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(1957591325, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$13`)
  }
}
