/*
 * Wraps two icon bodies scaled to ActionIconSize: refresh (INSTANCE, classId 0) and delete
 * (INSTANCE10, classId 10).
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.runtime.internal.ComposableLambdaImpl

object `ComposableSingletons$BundleItemKt` {
	@JvmField
	val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE,
		false, -551754834,
	)

	@JvmField
	val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE10,
		false, -2114520091,
	)
}
