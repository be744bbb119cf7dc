package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layout
import kotlin.math.roundToInt

/** The active settings search, or null when the screen is not searchable. */
val LocalSettingsSearch = staticCompositionLocalOf<SettingsSearch?> { null }

/** The match counter of the nearest enclosing section or group. */
private val LocalSearchMatches = staticCompositionLocalOf<SearchMatches?> { null }

/**
 * A single setting that is only shown while it matches the search [terms].
 * While shown, it counts itself in the enclosing match counter.
 */
@Composable
fun SearchableSetting(terms: List<String>, content: @Composable () -> Unit) {
    val search = LocalSettingsSearch.current
    // Without a search every setting is shown and nothing is counted.
    if (search == null) {
        content()
        return
    }
    val matches = search.matches(terms)
    if (matches) {
        // Settings outside any section or group count toward the root.
        val counter = LocalSearchMatches.current ?: search.root
        // Keyed on the counter, the match is counted once while shown. It is taken back when it
        // stops matching, leaves composition or moves under another counter.
        DisposableEffect(counter) {
            counter.add(1)
            onDispose { counter.add(-1) }
        }
    }
    FoldingVisibility(matches) { content() }
}

/**
 * Creates a match counter nested under the enclosing one, or null when there
 * is no search.
 */
@Composable
fun rememberSearchMatches(heading: SectionHeading? = null): SearchMatches? {
    val search = LocalSettingsSearch.current ?: return null
    val parent = LocalSearchMatches.current ?: search.root
    return remember(parent, heading?.title) { SearchMatches(parent, heading) }
}

/** Folds the content away while an active search shows nothing inside [matches]. */
@Composable
fun Modifier.foldsWhileUnmatched(matches: SearchMatches?): Modifier {
    val search = LocalSettingsSearch.current
    if (matches == null || search == null) return this
    val fraction by animateFloatAsState(
        targetValue = if (search.isActive && matches.shown <= 0) 0f else 1f,
        animationSpec = tween(220),
        label = "search_fold",
    )
    return clipToBounds()
        .layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            // The child keeps its full measured height and only the reported height shrinks, with
            // the rest clipped. For example, 200 px at fraction 0.5 reserves 100 px.
            layout(placeable.width, (placeable.height * fraction).roundToInt()) {
                placeable.placeRelative(0, 0)
            }
        }
        .graphicsLayer { alpha = fraction }
}

/**
 * A titled section of settings. While searching, the title is only shown if
 * settings of this section match, together with the enclosing section's heading.
 */
@Composable
fun SettingsSection(
    title: String,
    icon: ImageVector? = null,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val search = LocalSettingsSearch.current
    // The counter is remembered by title only, so its heading keeps the first click lambda.
    // Reading onClick through this state makes that lambda call the latest one.
    val currentOnClick by rememberUpdatedState(onClick)
    val headingClick: (() -> Unit)? = if (onClick == null) null else { { currentOnClick?.invoke() } }
    val matches = rememberSearchMatches(SectionHeading(title, headingClick))
    val searching = search != null && search.isActive
    // Only while searching does the title carry the enclosing section's heading, whose click then
    // replaces this section's own.
    val enclosing = if (searching) matches?.enclosingSection?.heading else null

    // Settings nested inside count toward this section's counter.
    CompositionLocalProvider(LocalSearchMatches provides matches) {
        // While searching, the title folds away unless this section's counter reports direct
        // matches.
        FoldingVisibility(!searching || (matches?.direct ?: 0) > 0) {
            SectionTitle(title, icon, enclosing?.title, enclosing?.onClick ?: onClick)
        }
        content()
    }
}

/** A column of settings that leaves no spacing around folded-away rows. */
@Composable
fun SettingsColumn(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val measurePolicy = remember { SettingsColumnMeasurePolicy }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

/** A column that counts its own matches and folds away while none are shown. */
@Composable
fun SearchableGroupColumn(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    val matches = rememberSearchMatches()
    CompositionLocalProvider(LocalSearchMatches provides matches) {
        Column(modifier.foldsWhileUnmatched(matches), content = content)
    }
}

/**
 * A search over the settings page: [query] is read each time, so it follows the field. Active
 * while the query is not blank; [root] counts the matches outside any section.
 */
class SettingsSearch(private val query: () -> String) {
    val root = SearchMatches(null)

    val isActive: Boolean get() = query().isNotBlank()

    /** How many settings match. */
    val shown: Int get() = root.shown

    /** Whether a setting described by [terms] is shown: always while inactive, else when any term contains the query. */
    fun matches(terms: List<String>): Boolean {
        val q = query().trim()
        return q.isEmpty() || terms.any { it.contains(q, ignoreCase = true) }
    }
}
