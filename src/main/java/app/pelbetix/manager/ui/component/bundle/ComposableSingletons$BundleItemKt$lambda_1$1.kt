/*
 * Supplies the bodies of small composable pieces, each a single Icon or Text, through one class
 * whose constructor argument classId picks the branch that runs. The companion builds one instance
 * per classId from 0 to 21, and the ComposableLambdaImpl fields in the sibling objects of this
 * package wrap those instances. On each call a branch casts the composer, tests the changed flags,
 * and either skips to the group end or emits its element. Branch 14 alone keeps shared state: it
 * builds a vector icon once and caches it in DecodeUtils._topic for every later call.
 */
package app.pelbetix.manager.ui.component.bundle

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.`ImageVector$Builder`
import androidx.room.Room
import androidx.room.util.DBUtil
import androidx.work.OperationKt
import androidx.work.WorkManager
import app.landadex.manager.R
import coil.decode.DecodeUtils
import kotlinx.datetime.TimeZoneKt
import okhttp3.`Headers$Builder`

// One shared class for several composable bodies; classId selects which one runs.
class `ComposableSingletons$BundleItemKt$lambda_1$1`(
	@JvmField val classId: Int
) : Function2<Any?, Any?, Any?> {
	/**
	 * Both arguments arrive untyped and are cast. A composer that is not a ComposerImpl, or
	 * changed flags that are not a Number, throw ClassCastException. Every branch returns Unit,
	 * whether it skipped or drew.
	 */
	override fun invoke(composer: Any?, changed: Any?): Any? = when (classId) {
		0 -> {
			val composerImpl = composer as ComposerImpl
			// Skips only when the two low bits of changed equal 2 and the composer is currently
			// skipping. For example, changed = 2 or 6 gives 2 and may skip, while 0, 1 or 3 always
			// draws. Every branch below opens with this same test, so a change to it must be made
			// in all of them.
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// The arguments are icon, description, modifier, tint, composer, changed flags and
				// default mask, and a set mask bit makes Icon use its own default for that
				// argument. Mask 8 defaults only the tint, so the passed 0L is ignored and the
				// ActionIconSize modifier applies. Branches that pass a null modifier use mask 12,
				// which also defaults the modifier.
				IconKt.Icon_ww6aTOc(
					OperationKt.getUpdate(),
					DBUtil.stringResource(R.string.refresh, composerImpl),
					SizeKt.size_3ABfNKs(Modifier.Companion, BundleItemKt.ActionIconSize),
					0L,
					composerImpl,
					0x180,
					8,
				)
			}
			Unit
		}

		1 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// With a null modifier and mask 12, Icon falls back to its default modifier and
				// size; branches 5 and 11 repeat this exact call.
				IconKt.Icon_ww6aTOc(
					WorkManager.getArrowBack(),
					DBUtil.stringResource(R.string.back, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		2 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Laid out like branch 0 but sized by the literal 24 rather than ActionIconSize,
				// so changing ActionIconSize does not affect it.
				IconKt.Icon_ww6aTOc(
					TimeZoneKt.getGithub(),
					DBUtil.stringResource(R.string.bundle_release_page, composerImpl),
					SizeKt.size_3ABfNKs(Modifier.Companion, 24.0f),
					0L,
					composerImpl,
					0x180,
					8,
				)
			}
			Unit
		}

		3 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Uses the outlined delete icon at default size; branch 10 shows a different
				// delete icon, from OperationKt.getDelete(), sized to ActionIconSize.
				IconKt.Icon_ww6aTOc(
					DBUtil.getDeleteOutline(),
					DBUtil.stringResource(R.string.delete, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		4 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Same refresh icon and description as branch 0, but unsized, so its size follows
				// Icon's default instead of ActionIconSize.
				IconKt.Icon_ww6aTOc(
					OperationKt.getUpdate(),
					DBUtil.stringResource(R.string.refresh, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		5 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Identical to branches 1 and 11. Each is a separate instance wrapped by a
				// different object, so editing one branch leaves the others unchanged.
				IconKt.Icon_ww6aTOc(
					WorkManager.getArrowBack(),
					DBUtil.stringResource(R.string.back, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		6 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Branches 6 and 7 draw the same copy icon with the same description.
				IconKt.Icon_ww6aTOc(
					Room.getContentCopy(),
					DBUtil.stringResource(R.string.copy_to_clipboard, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		7 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				IconKt.Icon_ww6aTOc(
					Room.getContentCopy(),
					DBUtil.stringResource(R.string.copy_to_clipboard, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		8 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Right arrow described by the changelog string; branch 9 draws the same arrow
				// with no description.
				IconKt.Icon_ww6aTOc(
					DecodeUtils.getArrowRight(),
					DBUtil.stringResource(R.string.bundle_changelog, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		9 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// A null description leaves the arrow without an accessibility label, and the
				// changed value 0x30 goes with that null argument instead of 0.
				IconKt.Icon_ww6aTOc(
					DecodeUtils.getArrowRight(),
					null,
					null,
					0L,
					composerImpl,
					0x30,
					12,
				)
			}
			Unit
		}

		10 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// Sized like branch 0, through ActionIconSize with mask 8; both are wrapped by the
				// BundleItemKt object.
				IconKt.Icon_ww6aTOc(
					OperationKt.getDelete(),
					DBUtil.stringResource(R.string.delete, composerImpl),
					SizeKt.size_3ABfNKs(Modifier.Companion, BundleItemKt.ActionIconSize),
					0L,
					composerImpl,
					0x180,
					8,
				)
			}
			Unit
		}

		11 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				IconKt.Icon_ww6aTOc(
					WorkManager.getArrowBack(),
					DBUtil.stringResource(R.string.back, composerImpl),
					null,
					0L,
					composerImpl,
					0,
					12,
				)
			}
			Unit
		}

		12 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// The mask 262142 is 2^18 - 2, which sets every bit from 1 to 17. Text therefore
				// replaces each argument after the string with its default, and only the string is
				// used. Branches 13 and 15 to 20 repeat this call with a different string
				// resource.
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.local_patches_description, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		13 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.patch_bundle, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		14 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				// The "Filled.Topic" icon is built on first use and cached afterwards.
				var vector: ImageVector? = DecodeUtils._topic
				if (vector == null) {
					// Default width, default height and both viewport sides are all 24, so each
					// path coordinate below maps one viewport unit onto one unit of the default
					// size.
					val builder = `ImageVector$Builder`("Filled.Topic", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
					// The black fill only shapes the path; the Icon call below keeps its default
					// tint, which recolors the drawn vector.
					val fill = SolidColor(Color.Black)
					val pathBuilder = `Headers$Builder`(1)
					// First closed subpath, the outer outline: from (20,6) left to (12,6),
					// diagonally to (10,4), left to (4,4), a curve to (2.01,6), down to (2,18), a
					// curve to (4,20), across to (20,20), a curve to (22,18), up to (22,8) and a
					// curve back to (20,6).
					pathBuilder.moveTo(20.0f, 6.0f)
					pathBuilder.horizontalLineToRelative(-8.0f)
					pathBuilder.lineToRelative(-2.0f, -2.0f)
					pathBuilder.horizontalLineTo(4.0f)
					pathBuilder.curveTo(2.9f, 4.0f, 2.01f, 4.9f, 2.01f, 6.0f)
					pathBuilder.lineTo(2.0f, 18.0f)
					pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
					pathBuilder.horizontalLineToRelative(16.0f)
					pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
					pathBuilder.verticalLineTo(8.0f)
					pathBuilder.curveTo(22.0f, 6.9f, 21.1f, 6.0f, 20.0f, 6.0f)
					pathBuilder.close()
					// Second subpath is a bar from x 6 to 14 between y 14 and 16, traced through
					// (14,16), (6,16), (6,14) and (14,14).
					pathBuilder.moveTo(14.0f, 16.0f)
					pathBuilder.horizontalLineTo(6.0f)
					pathBuilder.verticalLineToRelative(-2.0f)
					pathBuilder.horizontalLineToRelative(8.0f)
					pathBuilder.verticalLineTo(16.0f)
					pathBuilder.close()
					// Third subpath is a wider bar from x 6 to 18 between y 10 and 12.
					pathBuilder.moveTo(18.0f, 12.0f)
					pathBuilder.horizontalLineTo(6.0f)
					pathBuilder.verticalLineToRelative(-2.0f)
					pathBuilder.horizontalLineToRelative(12.0f)
					pathBuilder.verticalLineTo(12.0f)
					pathBuilder.close()
					`ImageVector$Builder`.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, fill, 1.0f, 2, 1.0f)
					vector = builder.build()
					// Once this store is made, later calls skip the build and reuse the cached
					// vector while it stays non-null.
					DecodeUtils._topic = vector
				}
				// Drawn without a description and with 0x30, as in branch 9.
				IconKt.Icon_ww6aTOc(
					vector,
					null,
					null,
					0L,
					composerImpl,
					0x30,
					12,
				)
			}
			Unit
		}

		15 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.patches_url, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		16 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.auto_update, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		17 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.enter_url, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		18 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.recommended, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		19 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.remote_patches_description, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		20 -> {
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			} else {
				TextKt.Text_Nvy7gAk(
					DBUtil.stringResource(R.string.select_from_storage, composerImpl),
					null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
					composerImpl, 0, 0, 262142,
				)
			}
			Unit
		}

		else -> {
			// Any classId above 20 lands here. Of the companion's instances only INSTANCE21 does,
			// and it emits nothing beyond the skip check.
			val composerImpl = composer as ComposerImpl
			if (((changed as Number).toInt() and 3) == 2 && composerImpl.skipping) {
				composerImpl.skipToGroupEnd()
			}
			Unit
		}
	}

	/**
	 * Creates one instance per classId, 0 through 21, when the companion initializes; INSTANCE
	 * holds classId 0 and each INSTANCEn holds n. The wrapper objects in this package read these
	 * fields, so every reference to a given body shares one instance.
	 */
	companion object {
		@JvmField
		val INSTANCE: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE1: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE2: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE3: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE4: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE5: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE6: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE7: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE8: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE9: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE10: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE11: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE12: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE13: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE14: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE15: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE16: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE17: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE18: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE19: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE20: `ComposableSingletons$BundleItemKt$lambda_1$1`
		@JvmField
		val INSTANCE21: `ComposableSingletons$BundleItemKt$lambda_1$1`

		init {
			INSTANCE = `ComposableSingletons$BundleItemKt$lambda_1$1`(0)
			INSTANCE1 = `ComposableSingletons$BundleItemKt$lambda_1$1`(1)
			INSTANCE2 = `ComposableSingletons$BundleItemKt$lambda_1$1`(2)
			INSTANCE3 = `ComposableSingletons$BundleItemKt$lambda_1$1`(3)
			INSTANCE4 = `ComposableSingletons$BundleItemKt$lambda_1$1`(4)
			INSTANCE5 = `ComposableSingletons$BundleItemKt$lambda_1$1`(5)
			INSTANCE6 = `ComposableSingletons$BundleItemKt$lambda_1$1`(6)
			INSTANCE7 = `ComposableSingletons$BundleItemKt$lambda_1$1`(7)
			INSTANCE8 = `ComposableSingletons$BundleItemKt$lambda_1$1`(8)
			INSTANCE9 = `ComposableSingletons$BundleItemKt$lambda_1$1`(9)
			INSTANCE10 = `ComposableSingletons$BundleItemKt$lambda_1$1`(10)
			INSTANCE11 = `ComposableSingletons$BundleItemKt$lambda_1$1`(11)
			INSTANCE12 = `ComposableSingletons$BundleItemKt$lambda_1$1`(12)
			INSTANCE13 = `ComposableSingletons$BundleItemKt$lambda_1$1`(13)
			INSTANCE14 = `ComposableSingletons$BundleItemKt$lambda_1$1`(14)
			INSTANCE15 = `ComposableSingletons$BundleItemKt$lambda_1$1`(15)
			INSTANCE16 = `ComposableSingletons$BundleItemKt$lambda_1$1`(16)
			INSTANCE17 = `ComposableSingletons$BundleItemKt$lambda_1$1`(17)
			INSTANCE18 = `ComposableSingletons$BundleItemKt$lambda_1$1`(18)
			INSTANCE19 = `ComposableSingletons$BundleItemKt$lambda_1$1`(19)
			INSTANCE20 = `ComposableSingletons$BundleItemKt$lambda_1$1`(20)
			INSTANCE21 = `ComposableSingletons$BundleItemKt$lambda_1$1`(21)
		}
	}
}
