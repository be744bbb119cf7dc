package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.currentCompositionLocalContext
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.navigationevent.NavigationEventDispatcherOwner
import androidx.navigationevent.compose.LocalNavigationEventDispatcherOwner
import androidx.navigationevent.compose.rememberNavigationEventDispatcherOwner

val LocalModalLayer = staticCompositionLocalOf<ModalLayerState?> { null }

/**
 * Hosts [content] with the modals of this layer stacked above it. Every level gets its own
 * navigation-event dispatcher owner, which is enabled only while that level is not covered.
 */
@Composable
fun ModalLayer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val currentParent = LocalModalLayer.current
    val state = remember(currentParent) { ModalLayerState(currentParent) }
    // LaunchedEffect runs only after the first composition is applied, so composingIn holds its
    // initial value only for modals composed together with the layer.
    LaunchedEffect(state) { state.composingIn = false }

    val activityDispatcherOwner = checkNotNull(LocalNavigationEventDispatcherOwner.current)
    CompositionLocalProvider(LocalModalLayer provides state) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            val baseCovered = state.coveredAbove(-1)
            Coverable(
                covered = baseCovered,
                parentActivityOwner = activityDispatcherOwner,
                focus = null,
                focusTarget = state::topFocus,
                content = content,
            )
            state.modals.forEachIndexed { i, entry ->
                key(entry.key) {
                    // Modal content sees the composition locals from where Modal was called, not
                    // from the layer.
                    CompositionLocalProvider(entry.locals) {
                        val covered = state.coveredAbove(i)
                        Coverable(
                            covered = covered,
                            parentActivityOwner = activityDispatcherOwner,
                            focus = entry.focus,
                            focusTarget = state::topFocus,
                            content = entry.content,
                        )
                    }
                }
            }
        }
    }
}

/**
 * One level of a [ModalLayer]. While [covered], it drops its focus, redirects focus entering it to
 * [focusTarget], disables its navigation-event dispatcher owner and hides its semantics.
 */
@Composable
private fun Coverable(
    covered: Boolean,
    parentActivityOwner: NavigationEventDispatcherOwner,
    focus: FocusRequester?,
    focusTarget: () -> FocusRequester?,
    content: @Composable () -> Unit,
) {
    // Release focus held inside this level once it becomes covered
    val focusManager = LocalFocusManager.current
    var hasFocus by remember { mutableStateOf(false) }
    LaunchedEffect(covered) { if (covered && hasFocus) focusManager.clearFocus(force = true) }
    // onEnter is built once, so it reads covered through this state to see the latest value.
    val coveredState = rememberUpdatedState(covered)
    val owner = rememberNavigationEventDispatcherOwner(enabled = !covered, parent = parentActivityOwner)
    Box(
        Modifier
            .fillMaxSize()
            .onFocusChanged { hasFocus = it.hasFocus }
            .then(if (focus != null) Modifier.focusRequester(focus) else Modifier)
            .focusProperties {
                onEnter = {
                    if (coveredState.value) {
                        val target = focusTarget()
                        // If there is no top target or it refuses focus, cancelling keeps focus
                        // out of a covered level.
                        if (target == null || !target.requestFocus()) cancelFocusChange()
                    }
                }
            }
            .focusGroup()
            .then(if (covered) Modifier.clearAndSetSemantics {} else Modifier),
    ) {
        CompositionLocalProvider(LocalNavigationEventDispatcherOwner provides owner, content = content)
    }
}

/** The [ModalLayerState] of the nearest enclosing [ModalLayer]. */
val currentModalLayer: ModalLayerState
    @Composable get() = checkNotNull(LocalModalLayer.current) {
        "Composed outside any ModalLayer"
    }

/** Composes [content] as a topmost modal overlay inside the nearest [ModalLayer]. */
@Composable
fun Modal(covering: Boolean, content: @Composable () -> Unit) {
    val layer = currentModalLayer
    val key = currentCompositeKeyHashCode
    val locals = currentCompositionLocalContext
    // The entry and its key are created once per layer. The fields below are refreshed on every
    // recomposition so the layer draws the latest content.
    val entry = remember(layer) { ModalEntry(key, locals, content, covering) }
    entry.locals = locals
    entry.content = content
    entry.covering = covering

    DisposableEffect(layer, entry) {
        // Entries are appended in the order they enter composition, and later entries are drawn
        // above earlier ones.
        layer.modals.add(entry)
        onDispose { layer.modals.remove(entry) }
    }
}

/**
 * A [Modal] whose composition is kept alive while a hide transition runs, to enable animating the
 * content out. Rendered only while [present] or while the transition has not finished.
 */
@Composable
fun AnimatedModal(
    present: Boolean,
    onGone: (() -> Unit)? = null,
    content: @Composable (MutableTransitionState<Boolean>) -> Unit,
) {
    val composingIn = currentModalLayer.composingIn
    // A modal already present while the layer first composes starts visible, with no enter
    // animation. A modal that appears later starts hidden and animates in.
    val visibleRef = remember { MutableTransitionState(present && composingIn) }
    visibleRef.targetState = present
    val shown = present || visibleRef.currentState || !visibleRef.isIdle
    if (shown) {
        // Once present turns false, the modal stops covering lower levels even while its exit
        // animation still runs.
        Modal(covering = present) { content(visibleRef) }
    }
    // The effect also runs on first composition, so onGone fires immediately if the modal starts
    // not shown.
    if (onGone != null) LaunchedEffect(shown) {
        if (!shown) onGone()
    }
}

/** Counts this modal as opaque on the root [ModalLayer] for as long as it is composed. */
@Composable
fun HidesBackground() {
    val root = currentModalLayer.root
    DisposableEffect(root) {
        // The count lives on the root so that modals in nested layers all add to one total.
        root.opaqueModals++
        onDispose { root.opaqueModals-- }
    }
}

/** Whether any [HidesBackground] modal is currently open. */
@Composable
fun opaqueModalOpen(): Boolean = currentModalLayer.root.opaqueModals > 0

/** Makes this element a pointer target that keeps receiving pointer events, so they don't reach content below it. */
internal fun Modifier.blocksPointerInputBelow(): Modifier =
    pointerInput(Unit) { awaitPointerEventScope { while (true) awaitPointerEvent() } }
