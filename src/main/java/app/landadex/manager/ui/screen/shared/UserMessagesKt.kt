/*
 * Shows transient user messages as pill-shaped bubbles over a screen's content, and works out how
 * long a message should stay visible under the user's accessibility settings. MessageHost gets a
 * UserMessages instance from Koin and attaches it for as long as the host is composed. It collects
 * the instance's playing state and cross-fades between messages at the bottom of its box. Each
 * bubble sends swipe dismissal, close taps and action taps back to that same UserMessages
 * instance. readableTimeout lets the platform lengthen a base duration when it can.
 */
package app.landadex.manager.ui.screen.shared

import android.os.Build
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityManager.FLAG_CONTENT_CONTROLS
import android.view.accessibility.AccessibilityManager.FLAG_CONTENT_ICONS
import android.view.accessibility.AccessibilityManager.FLAG_CONTENT_TEXT
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.union
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Close
import org.koin.compose.koinInject
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

internal val ShortMessageDuration = 4.seconds
internal val LongMessageDuration = 6.seconds

/**
 * Extra bottom padding, added after the system bar and keyboard insets, so the bubble sits this
 * far above the lowest visible edge.
 */
private val MessageBottomInset = 64.dp

// Minimum height of a message bubble.
private val MessageMinHeight = 48.dp

/**
 * Returns the platform's recommended timeout only on API 29 or newer when a manager is given;
 * otherwise it returns the timeout unchanged. The duration goes in as whole milliseconds converted
 * to Int, so it must fit in Int range. For example, 4 seconds is passed as 4000 and comes back as
 * a Duration in milliseconds.
 */
internal fun readableTimeout(
    timeout: Duration,
    manager: AccessibilityManager?,
    hasControls: Boolean,
) = manager
    ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q }
    ?.getRecommendedTimeoutMillis(
        timeout.inWholeMilliseconds.toInt(),
        if (hasControls) {
            // Adding the controls flag tells the platform the content is interactive, which lets
            // it recommend a different timeout than for text and icons alone.
            FLAG_CONTENT_ICONS or
                    FLAG_CONTENT_CONTROLS or
                    FLAG_CONTENT_TEXT
        } else {
            FLAG_CONTENT_ICONS or
                    FLAG_CONTENT_TEXT
        }
    )
    ?.milliseconds
    ?: timeout

@Composable
fun MessageHost(
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    val messages: UserMessages = koinInject()

    // Ties attach and detach to the host's time in composition. Because the effect is keyed on the
    // instance, a different instance would detach the old one before attaching the new one.
    DisposableEffect(messages) {
        messages.attach()
        onDispose { messages.detach() }
    }

    // A null value means no message is showing.
    val message by messages.playing.collectAsState()

    Box(modifier) {
        content()

        AnimatedContent(
            targetState = message,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .windowInsetsPadding(WindowInsets.systemBars.union(WindowInsets.ime))
                .widthIn(max = Defaults.contentMaxWidth)
                .padding(
                    start = Defaults.spaceLarge,
                    top = Defaults.spaceSmall,
                    end = Defaults.spaceLarge,
                    bottom = MessageBottomInset,
                )
                .semantics {
                    // A polite live region lets screen readers announce each new message without
                    // interrupting current speech.
                    liveRegion = LiveRegionMode.Polite
                },
            transitionSpec = {
                val enter =
                    if (targetState != null) {
                        fadeIn(tween(durationMillis = 200))
                    } else {
                        EnterTransition.None
                    }

                val exit =
                    if (initialState != null) {
                        fadeOut(tween(durationMillis = 200))
                    } else {
                        ExitTransition.None
                    }

                enter togetherWith exit using null
            },
            contentAlignment = Alignment.BottomCenter,
            label = "message",
        ) { currentMessage ->
            currentMessage?.let {
                // Keying on the message gives each distinct message its own state, such as a fresh
                // swipe-to-dismiss state, instead of reusing the previous bubble's.
                key(it) {
                    MessageBubble(it, messages)
                }
            }
        }
    }
}

@Composable
private fun MessageBubble(message: Message, messages: UserMessages) {
    // True when a trailing button will be shown, either an action or the close button for long
    // messages. It shrinks the end padding so the button sits nearer the pill's edge.
    val hasActions = message.action != null || message.long

    // A swipe that completes a dismissal removes this specific message. The empty background means
    // nothing shows behind the bubble while it is dragged.
    SwipeToDismissBox(
        state = rememberSwipeToDismissBoxState(),
        backgroundContent = {},
        onDismiss = { messages.dismiss(message) }
    ) {
        Surface(
            shape = CircleShape,
            color = SnackbarDefaults.color,
            contentColor = SnackbarDefaults.contentColor,
        ) {
            Row(
                modifier = Modifier
                    .heightIn(min = MessageMinHeight)
                    .padding(
                        start = Defaults.spaceLarge,
                        end = if (hasActions) {
                            Defaults.spaceExtraSmall
                        } else {
                            Defaults.spaceLarge
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                val context = LocalContext.current

                // A weight with fill set to false lets long text shrink to leave room for the
                // buttons without stretching short text.
                Text(
                    text = message.text(context),
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .padding(vertical = Defaults.spaceMedium),
                    style = MaterialTheme.typography.bodyMedium,
                )

                message.action?.let { action ->
                    TextButton(
                        onClick = { messages.perform(message) },
                        colors = ButtonDefaults.textButtonColors(
                            contentColor = SnackbarDefaults.actionColor
                        ),
                    ) {
                        Text(stringResource(action.label))
                    }
                }

                // Long messages get an explicit close button that dismisses the same message as a
                // swipe does.
                if (message.long) {
                    TooltipIconButton(
                        onClick = { messages.dismiss(message) },
                        icon = MaterialSymbols.Rounded.Close,
                        contentDescription = stringResource(R.string.close),
                        tint = SnackbarDefaults.dismissActionContentColor,
                    )
                }
            }
        }
    }
}
