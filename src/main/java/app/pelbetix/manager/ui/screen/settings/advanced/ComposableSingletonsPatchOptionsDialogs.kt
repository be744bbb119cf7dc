/*
 * Holds seven Compose lambdas for the patch options dialogs, created once in the companion and
 * reused across compositions. All of them wrap INSTANCE$5 to INSTANCE$11 of the shared Function2
 * class. Those branches draw the reset icon, the app name label and its hint, the custom icon
 * label, a fixed icon folder path, the custom header label and a fixed header folder path.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

abstract class `ComposableSingletons$PatchOptionsDialogsKt` {
  companion object {
    /**
     * lambda_1 maps to classId 5, and each later field steps the classId up by one, ending with
     * lambda_7 at 11.
     */
    @JvmField
    val lambda_1: ComposableLambda = composableLambdaInstance(-702727282, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$5`)
    @JvmField
    val lambda_2: ComposableLambda = composableLambdaInstance(948456061, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$6`)
    @JvmField
    val lambda_3: ComposableLambda = composableLambdaInstance(489820542, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$7`)
    @JvmField
    val lambda_4: ComposableLambda = composableLambdaInstance(-226032346, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$8`)
    @JvmField
    val lambda_5: ComposableLambda = composableLambdaInstance(1406865383, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$9`)
    @JvmField
    val lambda_6: ComposableLambda = composableLambdaInstance(2013019614, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$10`)
    @JvmField
    val lambda_7: ComposableLambda = composableLambdaInstance(-710712899, false, `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`.`INSTANCE$11`)
  }
}
