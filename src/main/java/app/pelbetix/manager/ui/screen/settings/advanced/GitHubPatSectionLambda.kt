package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * State initializer that creates a mutable state holding [initial].
 */
internal class GitHubPatSectionLambda(
    private val initial: Boolean,
) : Function0<MutableState<Boolean>> {
    /**
     * Every call builds a new state seeded with initial, so states never share later changes.
     */
    override fun invoke(): MutableState<Boolean> = mutableStateOf(initial)
}
