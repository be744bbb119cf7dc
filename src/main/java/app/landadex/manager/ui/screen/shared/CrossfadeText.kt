/*
 * Shows text that animates when its string changes. One shared lambda draws the Text, or nothing
 * for null. It runs either inside AnimatedContent keyed on the string, or directly in a plain Box
 * when animations are off, so both paths give the same text and styling.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * Text that crossfades (or runs [transitionSpec]) whenever [targetText] changes; a null text
 * shows nothing. With [enableAnimations] off the text just changes.
 */
@Composable
fun CrossfadeText(
    targetText: String?,
    modifier: Modifier = Modifier,
    style: TextStyle = LocalTextStyle.current,
    color: Color = Color.Unspecified,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    transitionSpec: AnimatedContentTransitionScope<String?>.() -> ContentTransform = Animations.fadeCrossfade(),
    label: String = "crossfade_text",
    enableAnimations: Boolean = true,
) {
    // Both paths call this lambda. A null value leaves its container empty and does not draw an
    // empty Text.
    val text: @Composable (String?) -> Unit = { value ->
        if (value != null) {
            Text(
                text = value,
                style = style,
                color = color,
                fontWeight = fontWeight,
                textAlign = textAlign,
                maxLines = maxLines,
                overflow = overflow,
            )
        }
    }
    // The Box keeps the caller's modifier in place when there is no AnimatedContent container to
    // carry it.
    if (!enableAnimations) {
        androidx.compose.foundation.layout.Box(modifier) { text(targetText) }
        return
    }
    // The state is the string itself, so setting an equal string does not animate. A change to or
    // from null fades between text and an empty slot.
    AnimatedContent(
        targetState = targetText,
        modifier = modifier,
        transitionSpec = transitionSpec,
        label = label,
    ) { text(it) }
}
