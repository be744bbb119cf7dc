/*
 * Shared Compose motion for the app's screens. It provides list-row item animations, fold-in and
 * fold-out visibility wrappers, shared-axis Z transitions and a catalogue of enter, exit and
 * content transforms in Animations. Rows that fold call ListRowResizes, which updates the
 * ListRowResizing object supplied through LocalListRowResizing. animatedListItem reads that same
 * object and turns off placement springs while isActive is true. Without a provider, rows never
 * count as resizing, and placement springs stay on.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.ui.Alignment
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntSize

/**
 * Returns [newValue], or the last non-null value passed in when it is null.
 */
@Composable
internal fun <T : Any> rememberLatest(newValue: T?): T? {
    // The holder is a plain field, not Compose state, so writing it during composition never
    // triggers another recomposition. It keeps one value per call site, and this function writes
    // it only with values of type T. For example, inputs A, null, B, null return A, A, B, B.
    val latest = remember { LatestValue() }
    if (newValue != null) {
        latest.value = newValue
        return newValue
    }
    @Suppress("UNCHECKED_CAST")
    return latest.value as T?
}

@Composable
internal fun Modifier.animatedListItem(scope: LazyItemScope): Modifier {
    // With no provider, or an inactive one, this is false and placement keeps its spring.
    val resizing = LocalListRowResizing.current?.isActive == true
    // animateItem is a member of LazyItemScope, so the receiver scope is needed to call it on this
    // modifier.
    return with(scope) {
        this@animatedListItem.animateItem(
            fadeInSpec = tween(durationMillis = 220),
            // No placement animation while rows are resizing (see LocalListRowResizing).
            placementSpec = if (resizing) {
                null
            } else {
                Animations.listSpring()
            },
            fadeOutSpec = tween(durationMillis = 180),
        )
    }
}

/** App lists disable placement springs during resize (see [animatedListItem]). */
internal val LocalListRowResizing = staticCompositionLocalOf<ListRowResizing?> { null }

/**
 * While [active], counts this row as resizing in [LocalListRowResizing], which
 * turns off placement springs in [animatedListItem].
 */
@Composable
internal fun ListRowResizes(active: Boolean) {
    // Without a provider there is nothing to count, so the row skips the effect.
    val resizing = LocalListRowResizing.current ?: return
    if (active) {
        // Each active row adds one to the count. The count goes back down when the row becomes
        // inactive, because the effect then leaves composition. It also goes back down when the
        // row is removed.
        DisposableEffect(resizing) {
            resizing.count++
            onDispose { resizing.count-- }
        }
    }
}

/**
 * With a [LocalSegmentRegistry], folds vertically using the motion scheme's spatial
 * spec and flags [LocalRowLeaving] while exiting; otherwise expands and fades.
 */
@Composable
internal fun FoldingVisibility(
    visible: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Without a registry, this falls back to the fixed-duration expand and fade pair.
    if (LocalSegmentRegistry.current == null) {
        AnimatedVisibility(
            visible = visible,
            modifier = modifier,
            enter = Animations.expandFadeEnter,
            exit = Animations.shrinkFadeExit,
            content = content,
        )
        return
    }
    // The motion scheme's fast spatial spec drives both the expand and the shrink, so the timing
    // follows the theme.
    val spatial = MaterialTheme.motionScheme.fastSpatialSpec<IntSize>()
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = expandVertically(animationSpec = spatial),
        exit = shrinkVertically(animationSpec = spatial),
    ) {
        // The flag is true while this fold heads to PostExit, meaning it is exiting. It also stays
        // true when an outer fold already set it, so nested content inside a leaving row sees it
        // as leaving.
        CompositionLocalProvider(
            LocalRowLeaving provides (LocalRowLeaving.current || transition.targetState == EnterExitState.PostExit),
        ) {
            content()
        }
    }
}

/**
 * List-row fold: an [AnimatedVisibility] that marks its row as resizing
 * (see [ListRowResizes]) until its `transitionState` is idle.
 */
@Composable
internal fun ListRowFold(
    visible: Boolean,
    modifier: Modifier = Modifier,
    enter: EnterTransition = Animations.expandTopFadeIn,
    exit: ExitTransition = Animations.shrinkTopFadeOut,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    // Starting at the current visibility means the first composition shows the row as is, without
    // an enter animation.
    val transitionState = remember { MutableTransitionState(visible) }
    transitionState.targetState = visible
    // The row counts as resizing while the transition runs. Once it settles, isIdle turns true,
    // the effect is disposed and the count drops.
    ListRowResizes(!transitionState.isIdle)
    AnimatedVisibility(transitionState, modifier, enter, exit, content = content)
}

/**
 * Going forward, new content grows in from 0.8 while the old grows out to 1.1. Going back, new
 * content shrinks in from 1.1 while the old shrinks out to 0.8.
 */
internal fun sharedAxisZEnter(forward: Boolean) =
    scaleIn(SharedAxisScale, if (forward) 0.8f else 1.1f) + SharedAxisFadeIn

internal fun sharedAxisZExit(forward: Boolean) =
    scaleOut(SharedAxisScale, if (forward) 1.1f else 0.8f) + SharedAxisFadeOut

private val SharedAxisScale = tween<Float>(durationMillis = 300, easing = FastOutSlowInEasing)

/**
 * The 90 ms delay plus 210 ms makes the fade end at 300 ms, together with the scale.
 */
private val SharedAxisFadeIn = fadeIn(tween(210, 90, easing = LinearOutSlowInEasing))

/**
 * The outgoing content is gone after the first 90 ms, before the incoming fade starts.
 */
private val SharedAxisFadeOut = fadeOut(tween(90, easing = FastOutLinearInEasing))

/** Holds the last non-null value seen by [rememberLatest]. */
internal class LatestValue {
    var value: Any? = null
}

/**
 * The app's shared motion: enter/exit transitions, content transforms and specs.
 */
object Animations {
    /**
     * The short duration is used for exits and the medium one for enters, so elements leave faster
     * than they arrive.
     */
    private const val ShortMillis = 150
    private const val MediumMillis = 220

    fun <T> defaultTween(
        durationMillis: Int = 300,
        easing: Easing = FastOutSlowInEasing,
    ): TweenSpec<T> = tween(durationMillis, easing = easing)

    /** Placement and size spring for list rows; [dampingRatio] 1 settles without bounce. */
    fun <T> listSpring(dampingRatio: Float = Spring.DampingRatioLowBouncy): SpringSpec<T> =
        spring(dampingRatio = dampingRatio, stiffness = Spring.StiffnessMediumLow)

    /** Fades the old content out while the new fades in, over [duration] ms. */
    fun <S> fadeCrossfade(duration: Int = MediumMillis): AnimatedContentTransitionScope<S>.() -> ContentTransform = {
        fadeIn(tween(duration)) togetherWith fadeOut(tween(duration))
    }

    /** Material fade-through: the old content fades out first, the new fades and scales in. */
    fun <S> fadeThrough(): AnimatedContentTransitionScope<S>.() -> ContentTransform = {
        (fadeIn(tween(210, delayMillis = 90, easing = LinearOutSlowInEasing)) +
            scaleIn(tween(210, delayMillis = 90), initialScale = 0.92f)) togetherWith
            fadeOut(tween(90, easing = FastOutLinearInEasing))
    }

    /** New text slides up from below while the old slides up and out. */
    val slideUpContentTransitionSpec: AnimatedContentTransitionScope<String?>.() -> ContentTransform = {
        (slideInVertically(tween(300)) { it / 2 } + fadeIn(tween(300))) togetherWith
            (slideOutVertically(tween(300)) { -it / 2 } + fadeOut(tween(200)))
    }

    val fadeIn: EnterTransition = fadeIn(tween(MediumMillis))
    val fadeOut: ExitTransition = fadeOut(tween(MediumMillis))

    /**
     * Dialogs scale up from 94 percent over 220 ms and shrink back to 94 percent over 150 ms.
     */
    val dialogEnter: EnterTransition =
        fadeIn(tween(MediumMillis)) + scaleIn(tween(MediumMillis, easing = FastOutSlowInEasing), initialScale = 0.94f)
    val dialogExit: ExitTransition =
        fadeOut(tween(ShortMillis)) + scaleOut(tween(ShortMillis, easing = FastOutLinearInEasing), targetScale = 0.94f)

    val overlayEnter: EnterTransition = fadeIn(tween(MediumMillis))
    val overlayExit: ExitTransition = fadeOut(tween(ShortMillis))

    /**
     * Slides in from one full height below its final place and leaves downward by the same amount,
     * on a spring with no fixed duration.
     */
    val springSlideUpEnter: EnterTransition =
        slideInVertically(spring(stiffness = Spring.StiffnessMediumLow)) { it } + fadeIn(tween(MediumMillis))
    val springSlideDownExit: ExitTransition =
        slideOutVertically(spring(stiffness = Spring.StiffnessMediumLow)) { it } + fadeOut(tween(ShortMillis))

    val expandFadeEnter: EnterTransition = expandVertically(tween(MediumMillis)) + fadeIn(tween(MediumMillis))
    val shrinkFadeExit: ExitTransition = shrinkVertically(tween(MediumMillis)) + fadeOut(tween(ShortMillis))

    /**
     * The top edge stays fixed, so the content is revealed downward and shrinks back up toward it.
     */
    val expandTopFadeIn: EnterTransition =
        expandVertically(tween(MediumMillis), expandFrom = Alignment.Top) + fadeIn(tween(MediumMillis))
    val shrinkTopFadeOut: ExitTransition =
        shrinkVertically(tween(MediumMillis), shrinkTowards = Alignment.Top) + fadeOut(tween(ShortMillis))

    /**
     * Grows and shrinks in width only, for pill-shaped elements.
     */
    val pillEnter: EnterTransition = expandHorizontally(tween(MediumMillis)) + fadeIn(tween(MediumMillis))
    val pillExit: ExitTransition = shrinkHorizontally(tween(MediumMillis)) + fadeOut(tween(ShortMillis))

    val headerActionEnter: EnterTransition = fadeIn(tween(MediumMillis)) + scaleIn(tween(MediumMillis), initialScale = 0.8f)
    val headerActionExit: ExitTransition = fadeOut(tween(ShortMillis)) + scaleOut(tween(ShortMillis), targetScale = 0.8f)

    /**
     * scaleIn starts from zero by default, and the medium-bouncy spring overshoots full size
     * before settling. The exit is a plain 150 ms shrink and fade.
     */
    val popEnter: EnterTransition =
        scaleIn(spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessMedium)) + fadeIn(tween(ShortMillis))
    val popExit: ExitTransition = scaleOut(tween(ShortMillis)) + fadeOut(tween(ShortMillis))
}
