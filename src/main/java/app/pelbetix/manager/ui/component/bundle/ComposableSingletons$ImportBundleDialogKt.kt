/*
 * Collects fourteen ComposableLambdaImpl wrappers. Four are text labels from the row-scoped class
 * (add, next, back and cancel), and ten are bodies from the two-argument class, classId 12 to 21.
 * Each wrapper is created once with the object and pairs its body with false and its own integer
 * constant.
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.runtime.internal.ComposableLambdaImpl

object `ComposableSingletons$ImportBundleDialogKt` {
	@JvmField
	val lambda_1: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleTopBarKt$lambda_1$1`.INSTANCE2,
		false, 1053714647,
	)

	@JvmField
	val lambda_2: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleTopBarKt$lambda_1$1`.INSTANCE3,
		false, 149378862,
	)

	@JvmField
	val lambda_3: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleTopBarKt$lambda_1$1`.INSTANCE4,
		false, 70721270,
	)

	@JvmField
	val lambda_4: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleTopBarKt$lambda_1$1`.INSTANCE5,
		false, -833614515,
	)

	/**
	 * lambda_5 to lambda_8 cover classId 17 to 20: the enter_url, recommended,
	 * remote_patches_description and select_from_storage texts.
	 */
	@JvmField
	val lambda_5: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE17,
		false, -1655075331,
	)

	@JvmField
	val lambda_6: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE18,
		false, -1154872773,
	)

	@JvmField
	val lambda_7: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE19,
		false, -904771494,
	)

	@JvmField
	val lambda_8: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE20,
		false, 228399782,
	)

	/**
	 * classId 21 falls to the else branch of the shared class, so this wrapper emits nothing.
	 */
	@JvmField
	val lambda_9: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE21,
		false, -113279132,
	)

	/**
	 * lambda_10 to lambda_14 cover classId 12 to 16, in order: the local_patches_description text,
	 * the patch_bundle text, the cached Topic vector icon, the patches_url text and the
	 * auto_update text.
	 */
	@JvmField
	val lambda_10: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE12,
		false, -284118589,
	)

	@JvmField
	val lambda_11: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE13,
		false, 786374815,
	)

	@JvmField
	val lambda_12: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE14,
		false, 634606876,
	)

	@JvmField
	val lambda_13: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE15,
		false, 768810970,
	)

	@JvmField
	val lambda_14: ComposableLambdaImpl = ComposableLambdaImpl(
		`ComposableSingletons$BundleItemKt$lambda_1$1`.INSTANCE16,
		false, -231743553,
	)
}
