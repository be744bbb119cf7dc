/*
 * Holds two ComposableLambdaImpl wrappers: the back-arrow icon body (classId 1 of the two-argument
 * class) and the retry text body (classId 1 of the row-scoped class).
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.runtime.internal.ComposableLambdaImpl

object `ComposableSingletons$BundleChangelogDialogKt` {
	@JvmField
	val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE1,
		false, -1119792048,
	)

	@JvmField
	val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleTopBarKt$lambda_1$1`.INSTANCE1,
		false, 1269406430,
	)
}
