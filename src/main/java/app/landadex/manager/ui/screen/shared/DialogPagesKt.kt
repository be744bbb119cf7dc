@file:JvmName("DialogPagesKt")

package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Modifier

/**
 * Animated pages for a dialog. Each page is keyed by [key], which also keeps its saveable
 * state.
 */
@Composable
fun <T> DialogPages(
    target: T,
    key: (T) -> Any,
    modifier: Modifier = Modifier,
    content: @Composable (T) -> Unit
) {
    // The holder outlives page switches, so a page's saved state survives leaving it and
    // returning.
    val saved = rememberSaveableStateHolder()
    // Targets with equal keys count as the same page, so no transition runs between them.
    AnimatedContent(
        targetState = target,
        modifier = modifier,
        transitionSpec = Animations.fadeCrossfade(),
        label = "dialogPages",
        contentKey = key,
    ) { page ->
        saved.SaveableStateProvider(key(page)) { content(page) }
    }
}
