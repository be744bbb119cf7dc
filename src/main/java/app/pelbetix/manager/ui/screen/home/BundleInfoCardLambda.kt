/*
 * Draws either a card row or a settings-style row from the same icon, title and value, chosen by
 * an index that the constructor used fixes. Branch 0 builds a Row layout node by hand, holding a
 * small icon, a weighted Column with the title and an optional value, and a trailing chevron.
 * Branch 1 delegates to IconTextRow_eKw1uXw and wraps the icon in a remembered composable lambda.
 * Both branches take colours and type styles from the current Material theme locals.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.room.Room
import androidx.sqlite.SQLite
import app.pelbetix.manager.ui.screen.shared.LandadexDefaults
import app.pelbetix.manager.ui.screen.shared.LandadexSettingComponentsKtSettingsItem1

/**
 * Shared body for two composable lambdas; [index] 0 draws the info card row,
 * any other value draws a settings-style icon row.
 */
class BundleInfoCardLambda private constructor(
    private val index: Int,
    private val icon: ImageVector,
    private val title: String,
    private val value: String,
) : Function2<Composer, Int, Unit> {
    /**
     * The two public constructors differ only in where the ImageVector sits, first or last, and
     * that position alone selects branch 0 or branch 1.
     */
    constructor(
        icon: ImageVector,
        title: String,
        value: String,
    ) : this(
        0,
        icon,
        title,
        value,
    )

    /**
     * Putting the title first and the icon last selects the settings-style row.
     */
    constructor(
        title: String,
        value: String,
        icon: ImageVector,
    ) : this(
        1,
        icon,
        title,
        value,
    )

    override fun invoke(
        p1: Composer,
        p2: Int,
    ) {
        when (index) {
            0 -> {
                val impl = p1 as ComposerImpl
                if ((p2 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    // The same 12-unit value pads the row horizontally and vertically and also
                    // spaces its children.
                    val spacing = 12f
                    val rowModifier = SpacerKt.padding_VpY3zN4(companion, spacing, spacing)
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(spacing),
                        Alignment.Companion.CenterVertically,
                        impl,
                        54,
                    )
                    // The key hash and composition locals are captured before the node opens, so
                    // they describe this position in the tree.
                    val rowKeyHash = impl.compositeKeyHashCode.hashCode()
                    val rowLocals = impl.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(impl, rowModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Inlined Row layout. The node is created on first composition and reused
                    // afterwards. set_impl rewrites the policy, locals, key hash and modifier only
                    // when they changed.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl, rowLocals, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.set_impl(impl, rowKeyHash, setKeyHash)
                    val deactivatedAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(impl, deactivatedAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(impl, rowMaterialized, setModifier)

                    // The leading icon is 18 units square and tinted onSecondaryContainer, the
                    // same colour used for the text and the chevron.
                    val iconModifier = SizeKt.size_3ABfNKs(companion, 18f)
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    val iconTint = (impl.consume(colorSchemeLocal) as ColorScheme).onSecondaryContainer
                    IconKt.Icon_ww6aTOc(icon, null, iconModifier, iconTint, impl, 432, 0)

                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // With weight 1 and fill set to true, the Column takes all the width the two
                    // icons leave, which pushes the chevron to the end.
                    val weightElement = LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.Companion.Start,
                        impl,
                        0,
                    )
                    val columnKeyHash = impl.compositeKeyHashCode.hashCode()
                    val columnLocals = impl.currentCompositionLocalScope()
                    val columnMaterialized = AbsoluteAlignment.materializeModifier(impl, weightElement)
                    // The Column node goes through the same create-or-reuse and update sequence as
                    // the Row, reusing the same setter constants and node constructor.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(impl, columnLocals, setLocals)
                    Updater.set_impl(impl, columnKeyHash, setKeyHash)
                    Updater.reconcile_impl(impl, deactivatedAssertion)
                    Updater.set_impl(impl, columnMaterialized, setModifier)

                    val typographyLocal = TypographyKt.LocalTypography
                    val labelSmall = (impl.consume(typographyLocal) as Typography).labelSmall
                    // The title uses labelSmall at 70% alpha of onSecondaryContainer, so it reads
                    // as secondary to the value below it.
                    val titleColor = Color.`copy_wmQWz5c$default`(
                        0.7f,
                        (impl.consume(colorSchemeLocal) as ColorScheme).onSecondaryContainer,
                    )
                    TextKt.Text_Nvy7gAk(
                        title, null, titleColor, 0L, null, null, null, 0L, null, 0L, 0, false, 1, 0,
                        labelSmall, impl, 0, 24576, 114682,
                    )
                    // An empty value skips the second line entirely; for example, a value of ""
                    // leaves only the title in the Column. The replace group keeps the composer's
                    // slots aligned whether or not the text is present.
                    impl.startReplaceGroup(1285037192)
                    if (value.length > 0) {
                        val bodyMedium = (impl.consume(typographyLocal) as Typography).bodyMedium
                        TextKt.Text_Nvy7gAk(
                            value, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSecondaryContainer, 0L,
                            null, FontWeight.Medium, null, 0L, null, 0L, 0, false, 1, 0, bodyMedium, impl,
                            1572864, 24576, 114618,
                        )
                    }
                    impl.end(false)
                    // end(true) closes the Column node. The matching end(true) after the chevron
                    // closes the Row, so the two must stay in this order.
                    impl.end(true)

                    // The trailing chevron is emitted after the Column, so it sits at the right
                    // end of the row.
                    impl.startReplaceGroup(-1472838777)
                    IconKt.Icon_ww6aTOc(
                        Room.getChevronRight(),
                        null,
                        null,
                        (impl.consume(colorSchemeLocal) as ColorScheme).onSecondaryContainer,
                        impl,
                        48,
                        4,
                    )
                    impl.end(false)
                    impl.end(true)
                }
            }

            else -> {
                val impl = p1 as ComposerImpl
                if ((p2 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The settings row is padded by LandadexDefaults.ContentPadding. It receives
                    // the icon inside a composable lambda remembered under a fixed key, so the
                    // same lambda instance survives recomposition.
                    SQLite.IconTextRow_eKw1uXw(
                        SpacerKt.padding_3ABfNKs(Modifier.Companion, LandadexDefaults.ContentPadding),
                        Thread_jvmKt.rememberComposableLambda(
                            -1143836513,
                            LandadexSettingComponentsKtSettingsItem1(icon, 1),
                            impl,
                        ),
                        title,
                        value,
                        null,
                        null,
                        null,
                        null,
                        0.0f,
                        impl,
                        54,
                        496,
                    )
                }
            }
        }
    }
}
