/*
 * Builds the app's shared modal dialog layer in Jetpack Compose. Each DialogHost variant passes
 * visibility and an optional dismiss callback to AnimatedModal. The MutableTransitionState it
 * supplies drives DialogSurface, which then runs the caller's content inside a DialogHostScope.
 * DialogSurface overrides several composition locals, so anything inside it reads forced white or
 * black text colours, a true LocalInDialog and null haze, search and segment registries. AppDialog
 * puts DialogShell (back handling, tap-to-dismiss, onEntered, accent) around CompactDialogContent,
 * which arranges the title band, body and footer through DialogLayout. Overlay, ContentOverlay and
 * the two pointer modifiers provide translucent layers and input consumption outside that dialog
 * path.
 */
package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.rememberTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.landadex.manager.ui.theme.isDarkTheme

import kotlinx.coroutines.flow.first

/**
 * Color.Unspecified marks "not provided"; dialogTextColor falls back to onSurface when it sees it,
 * so callers outside a DialogSurface still get a theme colour.
 */
val LocalDialogTextColor = compositionLocalOf<Color> { Color.Unspecified }

val LocalDialogSecondaryTextColor = compositionLocalOf<Color> { Color.Unspecified }

/**
 * Stays 0.dp unless an ancestor provides a value; CompactDialogContent provides DialogInset for
 * everything it lays out.
 */
val LocalDialogHorizontalInset = compositionLocalOf { 0.dp }

/**
 * DialogSurface provides true and isInDialog reads it. Being static, a change invalidates the
 * whole provided subtree rather than tracking individual readers.
 */
val LocalInDialog = staticCompositionLocalOf { false }

val DialogInset = Defaults.spaceLarge

@Composable
fun dialogTextColor(): Color {
    val c = LocalDialogTextColor.current
    return if (c != Color.Unspecified) c else MaterialTheme.colorScheme.onSurface
}

@Composable
fun dialogSecondaryTextColor(): Color {
    // The fallback uses the same 0.70 alpha that DialogSurface applies to its forced colour, so
    // secondary text is dimmed equally inside and outside a surface.
    val c = LocalDialogSecondaryTextColor.current
    return if (c != Color.Unspecified) c else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.70f)
}

@Composable
fun DialogSurface(
    state: MutableTransitionState<Boolean>,
    content: @Composable () -> Unit,
) {
    val dark = isDarkTheme()
    // Wraps the caller's state, so changing its targetState elsewhere starts enter or exit.
    // Reading targetState below means HidesBackground leaves composition as soon as exit starts,
    // not when the exit animation ends.
    val transition = rememberTransition(state, label = "dialog")

    // Hide the background while the dialog is targeted visible.
    if (transition.targetState) HidesBackground()

    // This full-screen box with blocksPointerInputBelow stays composed for as long as
    // DialogSurface is, including during the exit animation.
    Box(Modifier.fillMaxSize().blocksPointerInputBelow()) {
        // Shares the transition with the content below. Its body is empty, it has no enter
        // animation and it uses Animations.fadeOut on exit.
        transition.AnimatedVisibility(
            visible = { it },
            modifier = Modifier.fillMaxSize(),
            enter = EnterTransition.None,
            exit = Animations.fadeOut,
        ) { }
        transition.AnimatedVisibility(
            visible = { it },
            modifier = Modifier.fillMaxSize(),
            enter = Animations.dialogEnter,
            exit = Animations.dialogExit,
        ) {
            // Force the contrasting text colour (white in dark theme, black in light theme).
            val contentColor = if (dark) Color.White else Color.Black
            // Within the dialog, content sees null for these three registries instead of the
            // screen's values. LocalContentColor is also overridden so plain Text picks up the
            // forced colour.
            CompositionLocalProvider(
                LocalBackdropHaze provides null,
                LocalSettingsSearch provides null,
                LocalSegmentRegistry provides null,
                LocalInDialog provides true,
                LocalDialogTextColor provides contentColor,
                LocalDialogSecondaryTextColor provides contentColor.copy(alpha = 0.70f),
                LocalContentColor provides contentColor,
                content = content,
            )
        }
    }
}

/**
 * Overload without a dismiss callback; forwards null to the full DialogHost.
 */
@Composable
fun DialogHost(
    visible: Boolean,
    content: @Composable DialogHostScope.() -> Unit,
) = DialogHost(visible, null, content)

@Composable
fun DialogHost(
    visible: Boolean,
    onDismissRequest: (() -> Unit)?,
    content: @Composable DialogHostScope.() -> Unit,
) {
    AnimatedModal(visible, onDismissRequest) { state ->
        val scope = remember(visible) { DialogHostScope(visible, state) }

        DialogSurface(state) {
            scope.content()
        }
    }
}

@Composable
fun <T : Any> DialogHost(
    key: T?,
    content: @Composable DialogHostScope.(T) -> Unit,
) {
    // Visibility follows whether key is non-null. Content runs with whatever held returns and is
    // skipped when that is null.
    DialogHost(visible = key != null) {
        val v = held(key)
        if (v != null) content(v)
    }
}

/**
 * False everywhere except beneath DialogSurface's provider.
 */
@Composable
fun isInDialog(): Boolean = LocalInDialog.current

/**
 * Passes no dismiss callback to AnimatedModal. The empty BackHandler is enabled only while visible
 * is true.
 */
@Composable
fun Overlay(
    visible: Boolean,
    alpha: Float = 0.75f,
    content: @Composable BoxScope.() -> Unit,
) = AnimatedModal(visible) { state ->
    // Swallow back presses while visible.
    BackHandler(visible) { }

    AnimatedVisibility(
        visibleState = state,
        enter = Animations.overlayEnter,
        exit = Animations.overlayExit,
    ) {
        // The scrim background is painted before safeDrawingPadding, so it spans the system bar
        // areas. Content is inset from those bars and then padded horizontally by spaceLarge.
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background.copy(alpha = alpha))
                .blocksPointerInputBelow()
                .safeDrawingPadding()
                .padding(horizontal = Defaults.spaceLarge),
            contentAlignment = Alignment.Center,
            content = content,
        )
    }
}

/**
 * Needs a BoxScope receiver for matchParentSize: the overlay covers only the parent Box, sized
 * after the other children and without affecting the parent's measurement.
 */
@Composable
fun BoxScope.ContentOverlay(
    visible: Boolean,
    alpha: Float = 0.8f,
    content: @Composable BoxScope.() -> Unit,
) = AnimatedVisibility(
    visible = visible,
    modifier = Modifier.matchParentSize(),
    enter = Animations.overlayEnter,
    exit = Animations.overlayExit,
) {
    // consumesPointerInput consumes every change it receives, so touches landing on the overlay
    // are consumed.
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface.copy(alpha = alpha))
            .consumesPointerInput(),
        contentAlignment = Alignment.Center,
        content = content,
    )
}

@Composable
fun DialogStack(
    values: List<Any>,
    content: @Composable DialogHostScope.(Any) -> Unit,
) {
    // remember has no key, so the initial list is used once and every later list reaches the
    // retainer only through update.
    val retainer = remember { DialogStackOrder(values) }

    // Each entry is wrapped in key(v), so its host keeps state when entries reorder. An entry that
    // update still returns but that has left values gets visible = false; for example values [A,
    // B] then [A] gives B visible = false.
    retainer.update(values).forEach { v ->
        key(v) {
            DialogHost(
                visible = v in values,
                onDismissRequest = remember(retainer, v) { { retainer.markGone(v) } },
            ) {
                content(v)
            }
        }
    }
}

@Composable
fun DialogHostScope.DialogShell(
    onDismiss: () -> Unit,
    color: Color?,
    dismissOnTap: Boolean,
    header: (@Composable BoxScope.() -> Unit)? = null,
    footer: (@Composable BoxScope.() -> Unit)? = null,
    onEntered: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // Enabled for as long as DialogShell is composed, independent of the host's visible flag.
    BackHandler(onBack = onDismiss)

    // Run onEntered once the dialog's open transition has settled.
    if (onEntered != null) {
        // The effect is keyed on Unit and starts once, so rememberUpdatedState lets it call the
        // latest onEntered rather than the first one captured.
        val currentOnEntered by rememberUpdatedState(onEntered)
        LaunchedEffect(Unit) {
            // Suspends until entered reads true. If the shell leaves composition before then, the
            // effect is cancelled and onEntered never runs.
            snapshotFlow { entered }.first { it }
            currentOnEntered()
        }
    }

    val dialogContent: @Composable () -> Unit = {
        Box(
            Modifier
                .fillMaxSize()
                .then(
                    if (dismissOnTap) Modifier.pointerInput(Unit) { detectTapGestures { onDismiss() } } else Modifier,
                ),
        ) {
            // Children of a Box draw in order, so the content draws over the header and the footer
            // draws over both.
            header?.invoke(this)
            WithoutBringIntoViewInsets(content)
            footer?.invoke(this)
        }
    }

    // Without a colour, no new accent is provided and whatever LocalAccent is already in scope
    // applies.
    if (color != null) ProvideAccent(color, dialogContent) else dialogContent()
}

@Composable
fun DialogHostScope.AppDialog(
    onDismissRequest: () -> Unit,
    title: String? = null,
    description: CharSequence? = null,
    titleActions: (@Composable RowScope.() -> Unit)? = null,
    buttons: (@Composable () -> Unit)? = null,
    color: Color? = null,
    dismissOnTapOutside: Boolean = false,
    scrollable: Boolean = true,
    header: (@Composable BoxScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit = {},
) = DialogShell(
    onDismiss = onDismissRequest,
    color = color,
    dismissOnTap = dismissOnTapOutside,
    header = header,
) {
    // AppDialog's buttons become this footer; DialogShell's own header is the only slot AppDialog
    // forwards there.
    CompactDialogContent(title, description, titleActions, buttons, scrollable, content)
}

@Composable
fun CompactDialogContent(
    title: String?,
    description: CharSequence?,
    titleActions: (@Composable RowScope.() -> Unit)?,
    footer: (@Composable () -> Unit)?,
    scrollable: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A null state is the switch for the whole non-scrolling path: no scroll modifiers, scrollbar
    // or scroll-to-top button, and the header band receives 0f.
    val state = if (scrollable) rememberScrollState() else null

    CompositionLocalProvider(LocalDialogHorizontalInset provides DialogInset) {
        DialogLayout(
            background = {
                Box(Modifier.fillMaxWidth()) {
                    HeaderBand(
                        color = appAccentFill(LocalAccent.current),
                        shape = HeaderBandShape,
                        scrolledPast = { state?.hiddenAtStart() ?: 0f },
                    )
                    // Top inset keeps the title clear of the system bars.
                    Column(
                        Modifier
                            .align(Alignment.TopCenter)
                            .windowInsetsPadding(
                                WindowInsets.systemBars.only(
                                    WindowInsetsSides.Top + WindowInsetsSides.Horizontal,
                                ),
                            )
                            .contentColumn()
                            .padding(top = Defaults.spaceLarge)
                    ) {
                        if (title != null) DialogTitle(title, titleActions)
                    }
                }
            },
            content = { top, bottom ->
                // Without a footer the content gets extra bottom spacing.
                val bottomInset = if (footer == null) bottom + Defaults.spaceLarge else bottom

                // Content area holds the scroll column and the scrollbar overlays, which span
                // the full content height.
                Box(Modifier.contentColumn()) {
                    // Top and bottom come from DialogLayout. Without a footer, bottom grows; for
                    // example bottom = 24.dp yields 24.dp plus Defaults.spaceLarge.
                    val paddingModifier = Modifier
                        .padding(
                            start = DialogInset,
                            top = top,
                            end = DialogInset,
                            bottom = bottomInset,
                        )
                    val scrollModifier = if (state != null) {
                        // Padding comes after verticalScroll, so it sits inside the scrolled
                        // content and moves with it instead of shrinking the viewport. The fade is
                        // applied outside the scroll.
                        Modifier.verticalScrollFade(state).verticalScroll(state).then(paddingModifier)
                    } else {
                        paddingModifier
                    }

                    Column(Modifier.fillMaxWidth().then(scrollModifier)) {
                        // The description is centred only when there are no title actions,
                        // matching DialogTitle, which centres the title under the same condition.
                        description?.let { DialogDescription(it, titleActions == null) }
                        content()
                    }

                    if (state != null) {
                        // Uses the same top and bottom insets as the column, so the scrollbar
                        // track lines up with the padded content area.
                        ListScrollbar(state, Modifier.padding(top = top, bottom = bottomInset))
                        ScrollToTopButton(state, bottomInset = bottomInset)
                    }
                }
            },
            footer = footer,
        )
    }
}

@Composable
fun DialogTitle(title: String, actions: (@Composable RowScope.() -> Unit)?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = DialogInset,
                end = DialogInset,
                bottom = Defaults.spaceSmall,
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title the leftover width, so the actions row keeps its natural
        // width at the end.
        CrossfadeText(
            targetText = title,
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.weight(1f),
            color = dialogTextColor(),
            textAlign = if (actions != null) TextAlign.Start else TextAlign.Center,
            label = "dialogTitle",
        )
        if (actions != null) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
                verticalAlignment = Alignment.CenterVertically,
            ) { actions() }
        }
    }
}

@Composable
fun DialogDescription(description: CharSequence, centered: Boolean) {
    // An AnnotatedString is kept as-is so its styles survive. Any other CharSequence goes through
    // toString, which drops spans such as those on an Android Spanned.
    val annotated = description as? AnnotatedString ?: AnnotatedString(description.toString())
    Text(
        text = annotated,
        modifier = Modifier.fillMaxWidth().padding(bottom = Defaults.spaceLarge),
        color = dialogSecondaryTextColor(),
        textAlign = if (centered) TextAlign.Center else TextAlign.Start,
        style = MaterialTheme.typography.bodyLarge,
    )
}

fun Modifier.consumesTaps(): Modifier = pointerInput(Unit) {
    // awaitEachGesture restarts for each gesture, and only the first down of each one is consumed.
    // Moves and the up event are left unconsumed.
    awaitEachGesture { awaitFirstDown().consume() }
}

fun Modifier.consumesPointerInput(): Modifier = pointerInput(Unit) {
    // Loops until the pointerInput coroutine is cancelled when the modifier leaves. It consumes
    // every change of every event in the default Main pass, so handlers later in that pass see
    // them already consumed.
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            event.changes.forEach { it.consume() }
        }
    }
}
