/*
 * Holds six Compose lambdas for the GitHub token section, each built once when the companion
 * initialises and then shared by every composition. Five wrap the multi-branch Function2 class
 * through INSTANCE to INSTANCE$4, which draw the key icon, the title, a sample token, a dimmed key
 * icon and the Trace.getUpload icon. The sixth wraps the three-argument warning text object.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

abstract class `ComposableSingletons$GitHubPatSectionKt` {
  companion object {
    /**
     * The integer is the key composableLambdaInstance gives this lambda's group, and false leaves
     * its tracked flag off, which matches bodies that never change after creation.
     */
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(875557567, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.INSTANCE)
    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(-4364877, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$1`)
    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(1227766418, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$2`)
    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(-1835069583, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$3`)
    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(1257084401, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$4`)
    /**
     * The only entry here whose body is the three-parameter object rather than a classId branch.
     */
    @JvmField
    val lambda_6: ComposableLambda = composableLambdaInstance(1625829054, false, `ComposableSingletons$GitHubPatSectionKt$lambda_6$1`)
  }
}
