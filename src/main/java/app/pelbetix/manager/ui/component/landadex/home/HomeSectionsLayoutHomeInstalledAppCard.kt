/*
 * Fills one installed-app card row with a 48 dp app icon and a weighted column holding the app's
 * label and, when known, its version. The label is loaded through the package manager from the
 * PackageInfo's application info, falling back to the InstalledApp's current package name. Both
 * texts use the given color with a black shadow.
 */
package app.pelbetix.manager.ui.component.landadex.home

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageItemInfo
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.pelbetix.manager.data.room.apps.installed.InstalledApp
import coil.size.Dimension
import kotlin.Unit
import kotlin.jvm.functions.Function3

class HomeSectionsLayoutHomeInstalledAppCard(val packageInfo: PackageInfo?, val installedApp: InstalledApp?, val textColor: Color) : Function3<RowScope, Composer, Int, Unit> {

    public override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        var dirty = changed
        // If the caller has not described rowScope in bits 1 and 2 of changed, the scope is
        // compared here: 4 marks it changed and 2 marks it the same.
        if ((changed and 6) == 0) {
            dirty = dirty or if (impl.changed(rowScope)) 4 else 2
        }
        // Skips only when bits 0, 1 and 4 of dirty read exactly 18 and the composer can skip. For
        // example, dirty 18 skips, while 20 (scope changed) or 19 (forced) recomposes.
        if ((dirty and 0x13) == 18 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            val modifier = Modifier.size(48.dp)
            val packageInfo = packageInfo
            // The icon is emitted straight into the caller's row ahead of the column, so it sits
            // at the leading edge.
            Dimension.AppIcon(packageInfo, modifier, impl, 432)
            val weight = with(rowScope) { Modifier.weight(1.0f, true) }
            val policy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy(4.dp), Alignment.Start, impl, 6)
            val hash = impl.compositeKeyHashCode.hashCode()
            val locals = impl.currentCompositionLocalMap
            val columnModifier = impl.materializeModifier(weight)
            val factory = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(impl).set(policy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(impl).set(locals, ComposeUiNode.SetResolvedCompositionLocals)
            Updater<ComposeUiNode>(impl).init(hash, ComposeUiNode.SetCompositeKeyHash)
            Updater<ComposeUiNode>(impl).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater<ComposeUiNode>(impl).set(columnModifier, ComposeUiNode.SetModifier)
            val applicationInfo: PackageItemInfo? = packageInfo?.applicationInfo
            impl.startReplaceGroup(-935278143)
            // A null packageInfo or applicationInfo leaves label null without calling the package
            // manager.
            val label: CharSequence? = applicationInfo?.loadLabel((impl.consume(LocalContext) as Context).packageManager)
            impl.endReplaceGroup()
            // Falls back to the package name when the app label is unavailable
            val str = label?.toString() ?: installedApp!!.currentPackageName
            val typography = LocalTypography
            val black = Color.Black
            // The title shadow is black at 0.4 alpha, offset 2 px down with a 4 px blur.
            val titleStyle = (impl.consume(typography) as Typography).titleLarge.copy(fontWeight = FontWeight.Bold, shadow = Shadow(black.copy(alpha = 0.4f), Offset(0.0f, 2.0f), 4.0f))
            val textColor = textColor
            TextKt.Text_Nvy7gAk(str, null, textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, impl, 384, 0, 131066)
            val versionName = packageInfo?.versionName
            // The replace group keeps slot positions stable whether or not a version line is
            // emitted.
            impl.startReplaceGroup(-935258652)
            if (versionName != null) {
                // Adds a leading v unless one is present: 1.2.3 becomes v1.2.3 and v2.0 stays. The
                // check is case-sensitive, so V2.0 becomes vV2.0.
                val versionText = if (!versionName.startsWith("v")) "v$versionName" else versionName
                val versionStyle = (impl.consume(typography) as Typography).bodyMedium.copy(shadow = Shadow(black.copy(alpha = 0.4f), Offset(0.0f, 1.0f), 2.0f))
                // The version line is bodyMedium at 0.85 alpha, with a lighter shadow offset 1 px
                // and blurred 2 px.
                TextKt.Text_Nvy7gAk(versionText, null, textColor.copy(alpha = 0.85f), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, versionStyle, impl, 384, 0, 131066)
            }
            impl.endReplaceGroup()
            impl.endNode()
        }
    }

}
