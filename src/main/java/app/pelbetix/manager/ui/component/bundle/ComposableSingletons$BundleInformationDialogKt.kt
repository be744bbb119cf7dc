/*
 * Wraps eight icon bodies from the shared two-argument class, INSTANCE2 through INSTANCE9. Each
 * sits in its own ComposableLambdaImpl with false and a distinct integer constant. The fields are
 * created once, when the object is first loaded, so every reader gets the same wrapper instance.
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.runtime.internal.ComposableLambdaImpl

object `ComposableSingletons$BundleInformationDialogKt` {
	@JvmField
	val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE2,
		false, -784606676,
	)

	@JvmField
	val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE3,
		false, -460511436,
	)

	@JvmField
	val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE4,
		false, -312751311,
	)

	@JvmField
	val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE5,
		false, -1020499100,
	)

	/**
	 * lambda_5 and lambda_6 wrap two separate instances that draw the same copy icon with the same
	 * description.
	 */
	@JvmField
	val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE6,
		false, -892899834,
	)

	@JvmField
	val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE7,
		false, -1180929388,
	)

	/**
	 * lambda_7 and lambda_8 both show the right arrow, but only lambda_7 carries a description,
	 * the changelog string.
	 */
	@JvmField
	val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE8,
		false, -1626600020,
	)

	@JvmField
	val lambda_8: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE9,
		false, 1714435561,
	)
}
