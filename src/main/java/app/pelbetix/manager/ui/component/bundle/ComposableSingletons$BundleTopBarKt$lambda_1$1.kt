/*
 * Supplies text labels for row-scoped slots through one three-argument class whose classId picks
 * the string: retry, add, next, back, or the platform cancel string. Each branch ignores the row
 * scope, casts the composer, and either skips or emits a single Text. classId 0 emits nothing. The
 * companion creates instances for classId 0 to 5, and the wrapper objects in this package read
 * those fields.
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.room.util.DBUtil
import app.landadex.manager.R

// One shared class for several row-scoped composable bodies; classId selects which one runs.
class `ComposableSingletons$BundleTopBarKt$lambda_1$1`(
	@JvmField val classId: Int
) : Function3<Any?, Any?, Any?, Any?> {
	/**
	 * rowScope is accepted but never read. Only composer and changed are used, and both are cast,
	 * so wrong types throw ClassCastException.
	 */
	override fun invoke(
		rowScope: Any?,
		composer: Any?,
		changed: Any?,
	): Any? = when (classId) {
		0 -> {
			val composerImpl = composer as ComposerImpl
			// Mask 0x11 keeps bits 0 and 4, and skipping needs bit 4 alone. For example, changed =
			// 0x10 or 0x12 gives 16 and may skip, while 0x11 gives 17 and always draws.
			if (((changed as Number).toInt() and 0x11) == 16 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			}
			Unit
		}

		1 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 0x11) == 16 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// As in the two-argument class, 262142 defaults every Text argument except the
				// string.
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.bundle_changelog_retry, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		2 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 0x11) == 16 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.add, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		3 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 0x11) == 16 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.next, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		4 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 0x11) == 16 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.back, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		else -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 0x11) == 16 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Every classId above 4, which here means only INSTANCE5, shows
				// android.R.string.cancel from the platform rather than the app's own resources.
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(android.R.string.cancel, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}
	}

	/**
	 * One instance per classId 0 to 5 is built when the companion initializes; INSTANCE holds
	 * classId 0.
	 */
	companion object {
		@JvmField
		val INSTANCE: `ComposableSingletons$BundleTopBarKt$lambda_1$1`
		@JvmField
		val INSTANCE1: `ComposableSingletons$BundleTopBarKt$lambda_1$1`
		@JvmField
		val INSTANCE2: `ComposableSingletons$BundleTopBarKt$lambda_1$1`
		@JvmField
		val INSTANCE3: `ComposableSingletons$BundleTopBarKt$lambda_1$1`
		@JvmField
		val INSTANCE4: `ComposableSingletons$BundleTopBarKt$lambda_1$1`
		@JvmField
		val INSTANCE5: `ComposableSingletons$BundleTopBarKt$lambda_1$1`

		init {
			INSTANCE = `ComposableSingletons$BundleTopBarKt$lambda_1$1`(0)
			INSTANCE1 = `ComposableSingletons$BundleTopBarKt$lambda_1$1`(1)
			INSTANCE2 = `ComposableSingletons$BundleTopBarKt$lambda_1$1`(2)
			INSTANCE3 = `ComposableSingletons$BundleTopBarKt$lambda_1$1`(3)
			INSTANCE4 = `ComposableSingletons$BundleTopBarKt$lambda_1$1`(4)
			INSTANCE5 = `ComposableSingletons$BundleTopBarKt$lambda_1$1`(5)
		}
	}
}
