/*
 * Holds one ComposableLambdaImpl wrapping the back-arrow icon body, classId 11 of the shared icon
 * class.
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.runtime.internal.ComposableLambdaImpl

object `ComposableSingletons$BundlePatchesDialogKt` {
	@JvmField
	val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE11,
		false, -1281437903,
	)
}
