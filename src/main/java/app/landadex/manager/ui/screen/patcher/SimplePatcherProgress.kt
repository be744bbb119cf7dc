/*
 * Shows patching progress as a rotating status message, a ring with the percentage and the count
 * of patches done, the name of the running step, an optional indeterminate bar and a cancel action
 * bar. SimplePatchingInProgress owns the rotating message state and hands everything to
 * AdaptiveProgressContent, which builds a two-pane Row in landscape or one centred Column in
 * portrait. Progress travels as a lambda, so it is read only inside CircularProgressWithStats and
 * the ring, not by the callers above them. The root places the action bar in portrait and the left
 * pane places it in landscape, so only one bar is composed.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.landadex.manager.R
import app.landadex.manager.ui.model.PatchProgressSource
import app.landadex.manager.ui.model.State
import app.landadex.manager.ui.model.Step
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.CrossfadeText
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.LocalAccent
import app.landadex.manager.ui.screen.shared.WindowSize
import app.landadex.manager.ui.screen.shared.WindowWidthSizeClass
import app.landadex.manager.ui.screen.shared.contentColumn
import app.landadex.manager.ui.screen.shared.getContentPadding
import app.landadex.manager.ui.screen.shared.isLandscape
import app.landadex.manager.ui.screen.shared.getItemSpacing
import app.landadex.manager.ui.screen.shared.rememberWindowSize
import app.landadex.manager.ui.viewmodel.HomeAndPatcherMessages
import app.landadex.manager.util.isSlowPatchingDevice

import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * completedAndTotal is read as (done, total). A null onFinish becomes a no-op home action, and the
 * home button is hidden anyway because showHome is false.
 */
@Composable
fun SimplePatchingInProgress(
    progress: () -> Float,
    completedAndTotal: Pair<Int, Int>,
    source: PatchProgressSource,
    expanded: Boolean = false,
    extraContent: (@Composable () -> Unit)? = null,
    onCancel: () -> Unit,
    onFinish: (() -> Unit)? = null,
) {
    val windowSize = rememberWindowSize()
    val (currentPatch, totalPatches) = completedAndTotal
    val context = LocalContext.current
    // With no keys, the first message is picked once when the screen enters composition. Keeping
    // the resource id in int state makes each later change recompose the message text.
    val rotatingMessageRes = remember {
        mutableIntStateOf(HomeAndPatcherMessages.getPatcherMessage(context))
    }

    // Pick a new message every 10 seconds
    LaunchedEffect(Unit) {
        // The loop ends only when the composable leaves composition, which cancels the coroutine
        // at its delay. If getPatcherMessage returns the id already shown, the assignment leaves
        // the state unchanged and nothing recomposes.
        while (true) {
            delay(10.seconds)
            rotatingMessageRes.intValue = HomeAndPatcherMessages.getPatcherMessage(context)
        }
    }

    // Root layout for buttons and main screen
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Main content area
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The Box takes weight 1f, so the content gets whatever height the portrait action bar
            // leaves and is centred within it.
            AdaptiveProgressContent(
                windowSize = windowSize,
                messageRes = rotatingMessageRes.intValue,
                progress = progress,
                patchesDone = currentPatch,
                patchesTotal = totalPatches,
                expanded = expanded,
                source = source,
                extraContent = extraContent,
                onCancel = onCancel,
                onFinish = onFinish
            )
        }

        // Bottom action bar
        // Portrait-only
        if (!isLandscape()) {
            // PatcherBottomActionBar needs a non-null onHome, hence the empty-lambda fallback.
            PatcherBottomActionBar(
                showHome = false,
                onCancel = onCancel,
                onHome = onFinish ?: {}
            )
        }
    }
}

@Composable
private fun AdaptiveProgressContent(
    windowSize: WindowSize,
    messageRes: Int,
    progress: () -> Float,
    patchesDone: Int,
    patchesTotal: Int,
    expanded: Boolean,
    source: PatchProgressSource,
    extraContent: (@Composable () -> Unit)?,
    onCancel: () -> Unit,
    onFinish: (() -> Unit)?
) {
    val horizontalPadding = windowSize.getContentPadding()
    val spacing = windowSize.getItemSpacing()
    // The gap between major blocks is three item spacings. For example, a 16.dp item spacing gives
    // a 48.dp gap.
    val largeSpacing = spacing * 3
    val isLandscape = isLandscape()

    if (isLandscape) {
        // The Row is capped at the split-layout width. Each pane has weight 0.5f, so the two panes
        // share equally whatever width is left after the gap.
        Row(
            modifier = Modifier
                .contentColumn(Defaults.splitContentMaxWidth)
                .padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(largeSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // SpaceBetween pins extraContent to the top and the action bar to the bottom. The
            // inner column, with weight 1f, fills the height between them.
            Column(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                extraContent?.invoke()

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ProgressMessageSection(messageRes)
                    ProgressDetailsSection(
                        expanded = expanded,
                        source = source,
                        windowSize = windowSize
                    )
                }

                // The Row already applies horizontal padding, so the bar gets 0.dp here to avoid
                // padding it twice.
                PatcherBottomActionBar(
                    horizontalPadding = 0.dp,
                    showHome = false,
                    onCancel = onCancel,
                    onHome = onFinish ?: {}
                )
            }

            Box(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // The ring has a fixed 280.dp size in both orientations. Its text is laid out for
                // that size and does not scale with the pane.
                CircularProgressWithStats(
                    progress = progress,
                    patchesDone = patchesDone,
                    patchesTotal = patchesTotal,
                    modifier = Modifier.size(280.dp)
                )
            }
        }
    } else {
        // Portrait stacks extra content, message, ring and details in that order, spaced by the
        // large gap.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(largeSpacing),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            extraContent?.invoke()
            ProgressMessageSection(messageRes)
            CircularProgressWithStats(
                progress = progress,
                patchesDone = patchesDone,
                patchesTotal = patchesTotal,
                modifier = Modifier.size(280.dp)
            )
            ProgressDetailsSection(
                expanded = expanded,
                source = source,
                windowSize = windowSize
            )
        }
    }
}

// Circle for progress in percent
@Composable
private fun CircularProgressWithStats(
    progress: () -> Float,
    patchesDone: Int,
    patchesTotal: Int,
    modifier: Modifier = Modifier
) {
    // The lambda is read only inside derivedStateOf, so the Text recomposes only when the
    // truncated whole percent changes. For example, 0.456 and 0.459 both give 45. Keying remember
    // on progress rebuilds the derived state whenever a different lambda instance is passed.
    val percentage = remember(progress) {
        derivedStateOf { (progress() * 100f).toInt() }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        PatchingProgressRing(
            progress = progress,
            modifier = Modifier.fillMaxSize(),
            trackColor = MaterialTheme.colorScheme.surfaceVariant
        )

        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(R.string.patcher_percentage, percentage.value),
                style = MaterialTheme.typography.displayLarge,
                fontSize = 56.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onBackground
            )
            Spacer(Modifier.height(Defaults.spaceSmall))
            // The plural form is chosen by patchesTotal, and the total is also inserted as the
            // formatted number. For example, 3 done of 12 fills the progress format with 3 and the
            // label built for 12.
            val patchLabel = pluralStringResource(
                id = R.plurals.patch_count,
                count = patchesTotal,
                patchesTotal.toString()
            )
            Text(
                text = stringResource(
                    R.string.patcher_patches_progress_format,
                    patchesDone,
                    patchLabel
                ),
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

@Composable
private fun ProgressMessageSection(messageRes: Int) {
    // The fixed 120.dp height keeps the ring and details from jumping when a message of a
    // different length fades in. AnimatedMessage limits messages to four lines to fit.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp),
        contentAlignment = Alignment.Center
    ) {
        AnimatedMessage(messageRes)
    }
}

@Composable
fun CurrentStepIndicator(
    source: PatchProgressSource,
    windowSize: WindowSize
) {
    // The derived state yields the first step whose state is RUNNING, or null when none is
    // running. It recomputes when any state it reads changes.
    val currentStepName = remember(source) {
        derivedStateOf<Step?> {
            source.steps.firstOrNull { it.state == State.RUNNING }
        }
    }

    // Compact widths use the smaller bodyLarge style, and every other width class uses
    // titleMedium.
    val textStyle = when (windowSize.widthSizeClass) {
        WindowWidthSizeClass.Compact -> MaterialTheme.typography.bodyLarge
        else -> MaterialTheme.typography.titleMedium
    }

    // A null step name is passed through as the target text. The accent colour falls back to the
    // theme primary when LocalAccent provides none.
    CrossfadeText(
        targetText = currentStepName.value?.name,
        style = textStyle,
        modifier = Modifier.fillMaxWidth(),
        color = LocalAccent.current ?: MaterialTheme.colorScheme.primary,
        textAlign = TextAlign.Center,
        label = "step_animation",
        transitionSpec = Animations.fadeCrossfade(duration = 400),
        enableAnimations = !isSlowPatchingDevice()
    )
}

@Composable
private fun ProgressDetailsSection(
    expanded: Boolean,
    source: PatchProgressSource,
    windowSize: WindowSize
) {
    // Details use the normal item spacing, not the tripled gap used between major blocks.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.spacedBy(windowSize.getItemSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The bar is shown only when expanded. Calling LinearProgressIndicator without a progress
        // value makes it indeterminate, so it does not reflect the actual percentage.
        FoldingVisibility(visible = expanded) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(CircleShape)
            )
        }
        // The step name is always shown here, whether or not the bar is expanded.
        CurrentStepIndicator(source, windowSize)
    }
}

@Composable
private fun AnimatedMessage(messageRes: Int) {
    // The resource id is resolved to text here, so CrossfadeText animates between strings, not
    // ids.
    val messageText = stringResource(messageRes)

    // Messages crossfade over 1000 ms, which is slower than the 400 ms step crossfade. Text beyond
    // four lines is ellipsized to stay inside the fixed-height box.
    CrossfadeText(
        targetText = messageText,
        style = MaterialTheme.typography.titleLarge.copy(
            fontSize = 20.sp,
            lineHeight = 26.sp
        ),
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        textAlign = TextAlign.Center,
        maxLines = 4,
        overflow = TextOverflow.Ellipsis,
        label = "message_animation",
        transitionSpec = Animations.fadeCrossfade(duration = 1000),
        enableAnimations = !isSlowPatchingDevice()
    )
}
