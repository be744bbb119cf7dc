/*
 * Turns one Int into composable content picked by classId, for a Compose caller that passes a
 * ComposerImpl and change flags. The same Int is read differently per branch: as a string resource
 * id in most branches, as a keyboard type in branch 2, as a badge count in branches 3 and 4, and
 * as a plural quantity in branch 5. Branches 3 and 4 build a Row layout node directly, with an
 * optional numeric badge followed by a chevron icon. Branch 9 draws a three-dot icon whose vector
 * is built on first use and then stored in a static field shared by all instances. Every branch
 * starts with the same flag check, and when it matches, the earlier output is kept.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.room.Room
import androidx.room.util.DBUtil
import app.landadex.manager.R
import app.pelbetix.manager.ui.component.landadex.shared.InfoBadgeStyle
import coil.decode.DecodeUtils
import org.slf4j.helpers.Util

class UpdateScreenTextContent(val textRes: Int, private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a ComposerImpl and p2 a Number. Any other types make the casts throw before the
     * when body emits anything.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                p1 as ComposerImpl
                // The skip rule is repeated in every branch: if (p2 and 3) equals 2 while the
                // composer is skipping, skipToGroupEnd keeps the previous output. For example, p2
                // = 2 with skipping true draws nothing new, and p2 = 0 always recomposes.
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null, 0L, 0L, null, null, null, 0L, null,
                    0L, 0, false, 0, 0, null, p1, 0, 0, 262142
                )
            }

            1 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null, 0L, 0L, null, null, null, 0L, null,
                    0L, 0, false, 0, 0,
                    TextStyle.`copy_p1EtxEg$default`(
                        (p1.consume(TypographyKt.LocalTypography) as Typography).headlineSmall,
                        0L, 0L, null, null, 0L, 0L, null, 0L, null, null, 0, 16744447
                    ),
                    p1, 0, 0, 131070
                )
            }

            2 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    // textRes carries the keyboard type here: 3 is Number, 9 is Decimal
                    DBUtil.stringResource(
                        when (textRes) {
                            // Any keyboard type other than 3 or 9, including 0 or a negative
                            // value, falls through to the generic enter-value prompt.
                            3 -> R.string.landadex_patch_option_enter_number
                            9 -> R.string.landadex_patch_option_enter_decimal
                            else -> R.string.landadex_patch_option_enter_value
                        },
                        p1
                    ),
                    null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 262142
                )
            }

            3 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Row children are spaced 8 apart and centred vertically, so the badge and
                    // chevron line up on one axis.
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(8f),
                        Alignment.CenterVertically,
                        p1,
                        54
                    )
                    val hashCode = p1.compositeKeyHashCode.hashCode()
                    val map = p1.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(p1, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    // startReusableNode must come before createNode or useNode. A new node is
                    // created only while inserting, and on later passes the existing node is
                    // reused and its properties are updated through Updater.
                    p1.startReusableNode()
                    if (p1.inserting) {
                        p1.createNode(constructor)
                    } else {
                        p1.useNode()
                    }
                    Updater.set_impl(p1, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(p1, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(p1, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(p1, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(p1, modifier, ComposeUiNode.Companion.SetModifier)
                    // The replace group wraps only the conditional badge. This lets the composer
                    // add or drop the badge as textRes crosses zero without shifting the chevron's
                    // slot. end(false) closes this group.
                    p1.startReplaceGroup(-812198102)
                    // A badge appears only for positive counts: textRes = 3 shows "3", while 0 or
                    // any negative value leaves just the chevron.
                    if (textRes > 0) {
                        Room.InfoBadge(
                            textRes.toString(), InfoBadgeStyle.Default, null, true, false, null, p1,
                            3120, 52
                        )
                    }
                    p1.end(false)
                    Room.LandadexIcon__UE9MAk(DecodeUtils.getChevronRight(), null, 0.0f, 0L, null, p1, 0, 30)
                    // end(true) closes the Row node itself, after the badge group and the chevron.
                    p1.end(true)
                }
            }

            4 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    val policy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(8f),
                        Alignment.CenterVertically,
                        p1,
                        54
                    )
                    val hashCode = p1.compositeKeyHashCode.hashCode()
                    val map = p1.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(p1, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    p1.startReusableNode()
                    if (p1.inserting) {
                        p1.createNode(constructor)
                    } else {
                        p1.useNode()
                    }
                    Updater.set_impl(p1, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(p1, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(p1, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(p1, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(p1, modifier, ComposeUiNode.Companion.SetModifier)
                    // Same as branch 3 apart from the key given to startReplaceGroup, so the two
                    // branches keep separate group identities.
                    p1.startReplaceGroup(-812149944)
                    if (textRes > 0) {
                        Room.InfoBadge(
                            textRes.toString(), InfoBadgeStyle.Default, null, true, false, null, p1,
                            3120, 52
                        )
                    }
                    p1.end(false)
                    Room.LandadexIcon__UE9MAk(DecodeUtils.getChevronRight(), null, 0.0f, 0L, null, p1, 0, 30)
                    p1.end(true)
                }
            }

            5 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // textRes is both the quantity that selects the plural form and the only
                    // format argument. A count of 5 therefore chooses the form for 5 and also
                    // shows the number 5.
                    val text = DBUtil.pluralStringResource(R.plurals.patch_count, textRes, arrayOf<Any>(textRes), p1)
                    val labelLarge = (p1.consume(TypographyKt.LocalTypography) as Typography).labelLarge
                    // The padding is 10 horizontally and 4 vertically around a labelLarge label.
                    TextKt.Text_Nvy7gAk(
                        text,
                        OffsetKt.padding_VpY3zN4(
                            Modifier.Companion,
                            10f,
                            4f
                        ),
                        0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, labelLarge, p1, 48, 0, 131068
                    )
                }
            }

            // Branches 6 and 7 emit the same plain string-resource text as branch 0, with no
            // colour or style override.
            6 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null, 0L, 0L, null, null, null, 0L, null,
                    0L, 0, false, 0, 0, null, p1, 0, 0, 262142
                )
            }

            7 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null, 0L, 0L, null, null, null, 0L, null,
                    0L, 0, false, 0, 0, null, p1, 0, 0, 262142
                )
            }

            8 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null,
                    (p1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null,
                    null, null, 0L, null, 0L, 0, false, 0, 0,
                    (p1.consume(TypographyKt.LocalTypography) as Typography).bodyMedium, p1, 0, 0,
                    131066
                )
            }

            9 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Builds the Outlined.MoreHoriz vector once and caches it
                    var vector: ImageVector? = Util._moreHoriz
                    if (vector == null) {
                        // The path coordinates below use a 24 by 24 viewport, and the icon's
                        // default size is also 24 by 24.
                        val builder = ImageVector.Builder(
                            "Outlined.MoreHoriz", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96
                        )
                        val color = SolidColor(Color.Black)
                        // Each dot is a circle of radius 2 traced from its top point. Starting at
                        // (6,10), the first curve ends at (4,12), and the reflected curves pass
                        // through (6,14) and (8,12) before closing back at (6,10). The moves to
                        // (18,10) and (12,10) repeat this around centres (18,12) and (12,12).
                        val path = `Scale$$ExternalSyntheticOutline0`.m(6.0f, 10.0f)
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                        path.close()
                        path.moveTo(18.0f, 10.0f)
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                        path.close()
                        path.moveTo(12.0f, 10.0f)
                        path.curveToRelative(-1.1f, 0.0f, -2.0f, 0.9f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(0.9f, 2.0f, 2.0f, 2.0f)
                        path.reflectiveCurveToRelative(2.0f, -0.9f, 2.0f, -2.0f)
                        path.reflectiveCurveToRelative(-0.9f, -2.0f, -2.0f, -2.0f)
                        path.close()
                        // All three dots form a single path, filled with solid black at full
                        // opacity.
                        ImageVector.Builder.`addPath_oIyEayM$default`(
                            builder, path.namesAndValues, color, 1.0f,
                            2, 1.0f
                        )
                        vector = builder.build()
                        Util._moreHoriz = vector
                    }
                    // textRes is used here as the content description, so accessibility services
                    // announce the icon instead of treating it as decorative.
                    IconKt.Icon_ww6aTOc(vector, DBUtil.stringResource(textRes, p1), null, 0L, p1, 0, 12)
                }
            }

            10 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null,
                    (p1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface, 0L, null, null,
                    null, 0L, null, 0L, 0, false, 0, 0,
                    (p1.consume(TypographyKt.LocalTypography) as Typography).titleLarge, p1, 0, 0,
                    131066
                )
            }

            else -> {
                // Any classId outside 0 to 10, including negative values, emits plain text the
                // same way branch 0 does.
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else TextKt.Text_Nvy7gAk(
                    DBUtil.stringResource(textRes, p1), null, 0L, 0L, null, null, null, 0L, null,
                    0L, 0, false, 0, 0, null, p1, 0, 0, 262142
                )
            }
        }
    }
}
