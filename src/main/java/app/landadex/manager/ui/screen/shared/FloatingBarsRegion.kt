package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.focusGroup
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type

/**
 * Focus group with its own requester. Up and down key-down events move focus inside it, then fall
 * through to neighbouring regions in the shared stack.
 */
class FloatingBarsRegion(val focusManager: FocusManager) {
    val requester = FocusRequester()

    /** True while focus is inside this region. */
    var focused = false

    /**
     * Empty until [stack] is set. [move] expects this region to be in the stack;
     * FloatingBarsFocus is what fills it.
     */
    internal var stack: List<FloatingBarsRegion> = emptyList()

    val modifier: Modifier = Modifier
        .focusRequester(requester)
        // hasFocus is true when this node or any child holds focus.
        .onFocusChanged { focused = it.hasFocus }
        .focusGroup()
        .onKeyEvent { event ->
            val direction = when (event.key) {
                Key.DirectionUp -> FocusDirection.Up
                Key.DirectionDown -> FocusDirection.Down
                else -> null
            }
            // Only key-down of Up or Down is consumed. Key-up events and other keys return
            // false, so other handlers still see them.
            event.type == KeyEventType.KeyDown && direction != null && move(direction)
        }

    /** Moves focus in the given direction; if focus did not stay inside this region, the regions
     *  further along the stack in that direction are tried in turn. */
    fun move(direction: FocusDirection): Boolean {
        val moved = focusManager.moveFocus(direction)
        // A successful move only counts when focus is still inside this region. Otherwise focus
        // may have left the region and neighbours are tried.
        if (moved && focused) return true
        val index = stack.indexOf(this)
        // Up walks the preceding regions nearest first; down walks the following ones. For
        // example, with [top, content, bottom] and this region being content, up tries top and
        // down tries bottom.
        val neighbours = if (direction == FocusDirection.Up) stack.subList(0, index).asReversed()
        else stack.subList(index + 1, stack.size)
        // A region that already holds focus, for instance because moveFocus landed there,
        // counts as success without another request.
        if (neighbours.any { it.focused || it.requester.requestFocus(direction) }) return true
        // When no neighbour took focus, the result is whether the plain moveFocus call moved at
        // all.
        return moved
    }
}

/** Focus regions for the top bar, the optional middle region, the content and the bottom bar,
 *  chained in that order into one stack so up/down keys can move between them. */
class FloatingBarsFocus(focusManager: FocusManager, middle: FloatingBarsRegion?) {
    val top = FloatingBarsRegion(focusManager)
    val content = FloatingBarsRegion(focusManager)
    val bottom = FloatingBarsRegion(focusManager)

    init {
        // listOfNotNull drops a null middle, so the stack holds three or four regions. Their
        // order, top to bottom, defines up and down movement. Every region gets the same list
        // instance, so indexOf in move finds each region's position.
        val regions = listOfNotNull(top, middle, content, bottom)
        regions.forEach { it.stack = regions }
    }
}
