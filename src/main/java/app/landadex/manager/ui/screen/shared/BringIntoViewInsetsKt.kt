@file:OptIn(ExperimentalFoundationApi::class)

package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/*
 * Lets content reserve extra room when Compose scrolls it into view.
 */

/**
 * Publish top and bottom insets, plus optional extra top space, to this subtree.
 */
@Composable
fun ProvideBringIntoViewInsets(
    topInset: Dp,
    bottomInset: Dp,
    // No extra top space by default; the default provider is remembered so the same instance
    // survives recomposition and does not invalidate the cached spec.
    extraTop: () -> Dp = remember { { 0.dp } },
    content: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    // Any inset wrapper is stripped from the inherited spec first, so a nested provider
    // replaces the outer insets instead of adding to them.
    val inherited = withoutInsets(LocalBringIntoViewSpec.current)
    // The insets go through rememberUpdatedState so the cached spec reads the latest
    // values without being rebuilt when they change.
    val currentTopInset by rememberUpdatedState(topInset)
    val currentBottomInset by rememberUpdatedState(bottomInset)
    // The spec is rebuilt only when the inherited spec, the extraTop instance or the
    // density changes.
    val insetSpec = remember(inherited, extraTop, density) {
        // The top inset is topInset plus extraTop(), converted to pixels each time a
        // scroll is computed. For example, 16 dp + 8 dp at density 2.0 gives 48 px.
        InsetBringIntoViewSpec(
            inherited,
            { with(density) { (currentTopInset + extraTop()).toPx() } },
            { with(density) { currentBottomInset.toPx() } },
        )
    }
    CompositionLocalProvider(LocalBringIntoViewSpec provides insetSpec, content = content)
}

/**
 * Runs [content] with any inset spec removed, so it sees the outer spec.
 */
@Composable
fun WithoutBringIntoViewInsets(content: @Composable () -> Unit) {
    val current = LocalBringIntoViewSpec.current
    // Only an InsetBringIntoViewSpec is unwrapped. Any other spec stays in effect and
    // content runs directly.
    if (current is InsetBringIntoViewSpec) {
        // Exactly one wrapper level is removed: content sees the spec that the inset spec
        // wrapped.
        CompositionLocalProvider(LocalBringIntoViewSpec provides current.outer, content = content)
    } else {
        content()
    }
}

/**
 * Provides a spec that keeps the field in place instead of scrolling it into view.
 */
@Composable
fun TextFieldLine(content: @Composable () -> Unit) {
    // StayPutBringIntoViewSpec replaces whatever spec was in effect, including any insets,
    // for the whole subtree.
    CompositionLocalProvider(LocalBringIntoViewSpec provides StayPutBringIntoViewSpec, content = content)
}

/** Never scrolls: whatever asks to be brought into view stays where it is. */
object StayPutBringIntoViewSpec : BringIntoViewSpec {
    override fun calculateScrollDistance(offset: Float, size: Float, containerSize: Float): Float = 0f
}

/**
 * Peel an inset spec so re-providing does not stack insets.
 */
fun withoutInsets(spec: BringIntoViewSpec): BringIntoViewSpec =
    // Only one level is peeled. A spec that is not an InsetBringIntoViewSpec is returned as is.
    (spec as? InsetBringIntoViewSpec)?.outer ?: spec
