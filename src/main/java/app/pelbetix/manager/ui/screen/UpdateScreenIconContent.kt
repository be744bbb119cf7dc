/*
 * Wraps one ImageVector as a composable body that Compose invokes with a ComposerImpl and an Int
 * of change flags, choosing what to emit from classId on every call. Each branch first tests those
 * flags together with the composer's skipping state and reuses the earlier output when both allow
 * it. Branch 5 fixes the icon at 16 on each side. The fallback branch builds a centred Box layout
 * node by hand around a 28-sized icon tinted onSurfaceVariant. Both constructor values are
 * immutable, so one instance keeps choosing the same branch for its whole life.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.room.Room

/**
 * Holds one composable body per classId, each drawing icon. Branches 0, 1, 4, 6 and 7 draw it at
 * default size with no description. Branches 2 and 3 hand it to LandadexIcon instead. A classId
 * above 7 takes the boxed branch.
 */
class UpdateScreenIconContent(val icon: ImageVector, private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be a ComposerImpl and p2 a Number, or the casts throw ClassCastException before
     * anything is emitted.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (classId) {
            0 -> {
                p1 as ComposerImpl
                // Skip rule shared by every branch: when the low two bits of p2 equal 2 and the
                // composer is skipping, skipToGroupEnd keeps what was drawn before. For example p2
                // = 6 gives 6 and 3 = 2, so with skipping true nothing is redrawn, while p2 = 5
                // gives 1 and the icon is emitted.
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else IconKt.Icon_ww6aTOc(icon, null, null, 0L, p1, 48, 12)
            }

            1 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else IconKt.Icon_ww6aTOc(icon, null, null, 0L, p1, 48, 12)
            }

            // Unlike the Icon branches, this one passes the vector through LandadexIcon, with only
            // the icon set and the other arguments given as they appear here.
            2 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else Room.LandadexIcon__UE9MAk(icon, null, 0.0f, 0L, null, p1, 0, 30)
            }

            3 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else Room.LandadexIcon__UE9MAk(icon, null, 0.0f, 0L, null, p1, 0, 30)
            }

            4 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else IconKt.Icon_ww6aTOc(icon, null, null, 0L, p1, 48, 12)
            }

            5 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // The size modifier applies 16 to both width and height.
                    val modifier = SizeKt.size_3ABfNKs(
                        Modifier.Companion,
                        16f
                    )
                    IconKt.Icon_ww6aTOc(icon, null, modifier, 0L, p1, 432, 8)
                }
            }

            6 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else IconKt.Icon_ww6aTOc(icon, null, null, 0L, p1, 48, 12)
            }

            7 -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else IconKt.Icon_ww6aTOc(icon, null, null, 0L, p1, 48, 12)
            }

            else -> {
                p1 as ComposerImpl
                if ((p2 as Number).toInt() and 3 == 2 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // The Box measure policy centres its child and passes false for propagating
                    // minimum constraints, so the icon keeps its own 28 size.
                    val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    // The key hash is captured before the node starts, and init_impl below writes
                    // it only when the node is first created.
                    val hashCode = p1.compositeKeyHashCode.hashCode()
                    val map = p1.currentCompositionLocalScope()
                    val modifier = AbsoluteAlignment.materializeModifier(p1, Modifier.Companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    // startReusableNode has to come before createNode or useNode. inserting is
                    // true on the first composition, so a node is created then and reused on later
                    // passes.
                    p1.startReusableNode()
                    if (p1.inserting) {
                        p1.createNode(constructor)
                    } else {
                        p1.useNode()
                    }
                    // set_impl writes each value only on insert or when it changed. reconcile_impl
                    // runs its block on every pass.
                    Updater.set_impl(p1, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(p1, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(p1, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(p1, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(p1, modifier, ComposeUiNode.Companion.SetModifier)
                    // The tint is read from LocalColorScheme during composition, so a theme change
                    // recolours the icon on the next recomposition.
                    val onSurfaceVariant = (p1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                    val iconModifier = SizeKt.size_3ABfNKs(
                        Modifier.Companion,
                        28f
                    )
                    IconKt.Icon_ww6aTOc(icon, null, iconModifier, onSurfaceVariant, p1, 432, 0)
                    // end(true) closes the node opened by startReusableNode. Leaving it out would
                    // leave the composer's group stack unbalanced for whatever is emitted next.
                    p1.end(true)
                }
            }
        }
    }
}
