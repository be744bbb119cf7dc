/*
 * Draws the inside of an info badge as a horizontal row, padded by the captured horizontal and
 * vertical amounts, holding an optional icon followed by the text, both in one content color. The
 * gap between items widens from 8 to 12 when isExpanded is true. invoke opens a layout node on the
 * composer, sets its measure policy, locals, key hash and modifier, emits the children, then
 * closes the node, so the start and end calls must stay paired.
 */
package app.pelbetix.manager.ui.screen.shared;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.Arrangement$Start$1;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.AbsoluteAlignment;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode$Companion$Constructor$1;
import androidx.compose.ui.text.TextStyle;
import androidx.sqlite.SQLite;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InfoBadgeKt$InfoBadge$1 implements Function2 {
    public final /* synthetic */ float $horizontalPadding;
    public final /* synthetic */ long $contentColor;
    public final /* synthetic */ ImageVector $icon;
    public final /* synthetic */ float $iconSize;
    public final /* synthetic */ boolean $isExpanded;
    public final /* synthetic */ String $text;
    public final /* synthetic */ TextStyle $textStyle;
    public final /* synthetic */ float $verticalPadding;

    public InfoBadgeKt$InfoBadge$1(float horizontalPadding, float verticalPadding, boolean isExpanded, ImageVector imageVector, String text, long contentColor, TextStyle textStyle, float iconSize) {
        this.$horizontalPadding = horizontalPadding;
        this.$verticalPadding = verticalPadding;
        this.$isExpanded = isExpanded;
        this.$icon = imageVector;
        this.$text = text;
        this.$contentColor = contentColor;
        this.$textStyle = textStyle;
        this.$iconSize = iconSize;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changedArg) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // When the low two bits equal 2 and the composer allows skipping, the whole body is
        // skipped and the earlier output is kept.
        if ((((Number) changedArg).intValue() & 3) == 2 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            Modifier padding_VpY3zN4 = SpacerKt.padding_VpY3zN4(Modifier$Companion.$$INSTANCE, this.$horizontalPadding, this.$verticalPadding);
            Arrangement$Start$1 start = Arrangement.Start;
            RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(this.$isExpanded ? 12 : 8), Alignment$Companion.CenterVertically, composerImpl, 48);
            // The key hash is read before the node starts so it can be written into the node
            // below.
            int hashCode = Long.hashCode(composerImpl.compositeKeyHashCode);
            PersistentCompositionLocalMap currentCompositionLocalScope = composerImpl.currentCompositionLocalScope();
            Modifier materializeModifier = AbsoluteAlignment.materializeModifier(composerImpl, padding_VpY3zN4);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$Companion$Constructor$1 nodeConstructor = ComposeUiNode$Companion.Constructor_2;
            // A new node is created only while the composer is inserting. Otherwise the node
            // already at this position is reused, and only its properties are set again.
            composerImpl.startReusableNode();
            if (composerImpl.inserting) {
                composerImpl.createNode(nodeConstructor);
            } else {
                composerImpl.useNode();
            }
            Updater.set_impl(composerImpl, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
            Updater.set_impl(composerImpl, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
            Updater.set_impl(composerImpl, hashCode, ComposeUiNode$Companion.SetCompositeKeyHash);
            Updater.reconcile_impl(composerImpl, ComposeUiNode$Companion.ApplyOnDeactivatedNodeAssertion);
            Updater.set_impl(composerImpl, materializeModifier, ComposeUiNode$Companion.SetModifier);
            // The optional icon gets its own group, opened here and closed by end(false) whether
            // or not the icon is drawn.
            composerImpl.startReplaceGroup(-1153000209);
            ImageVector imageVector = this.$icon;
            long color = this.$contentColor;
            if (imageVector != null) {
                SQLite.LandadexIcon__UE9MAk(imageVector, null, this.$iconSize, color, composerImpl, 0, 18);
            }
            composerImpl.end(false);
            // The text is always drawn, even when empty, and uses the same color as the icon.
            TextKt.Text_Nvy7gAk(this.$text, null, color, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, this.$textStyle, composerImpl, 0, 0, 131066);
            // Closes the node opened by startReusableNode, after both children are emitted.
            composerImpl.end(true);
        }
        return Unit.INSTANCE;
    }
}
