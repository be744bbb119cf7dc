package app.landadex.manager.ui.screen.shared

import android.content.Context
import android.view.accessibility.AccessibilityManager
import app.landadex.manager.ManagerApplication
import app.landadex.manager.util.AppCoroutineScope
import kotlin.time.Duration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Process-wide user message queue, played one at a time while a host is attached.
 */
class UserMessages(
    context: Context,
    scope: AppCoroutineScope
) {
    /**
     * Application context, so this process-wide instance keeps no activity alive.
     */
    private val appContext = context.applicationContext
    /**
     * Unlimited capacity, so trySend does not fail for lack of room.
     */
    private val incoming = Channel<Message>(Channel.UNLIMITED)
    private val hosts = MutableStateFlow(0)
    private val playingNow = MutableStateFlow<Message?>(null)

    internal val playing: StateFlow<Message?> = playingNow.asStateFlow()

    init {
        scope.launch {
            // A single consumer plays messages one at a time, in posting order.
            for (message in incoming) play(message)
        }
    }

    /**
     * Show a message.
     *
     * @param text Message text.
     * @param long `false` for short message, `true` for long messages.
     * @param action Optional action to perform on click.
     */
    fun show(
        text: String,
        long: Boolean = false,
        action: MessageAction? = null
    ) {
        post(Message(
            text = { text },
            long = long,
            action = action
        ))
    }

    /**
     * Show a message from the given string resource.
     *
     * @param resId The id of the string resource to read text from.
     * @param args Optional arguments to pass to the string resource.
     * @param long `false` for short message, `true` for long messages.
     * @param action Optional action to perform on click.
     */
    fun show(
        resId: Int,
        vararg args: Any,
        long: Boolean = false,
        action: MessageAction? = null
    ) {
        post(Message(
            text = { it.getString(resId, *args) },
            long = long,
            action = action
        ))
    }

    /** Show a message from the given string resource if an activity is in the foreground. */
    fun showIfInForeground(resId: Int, vararg args: Any) {
        if (ManagerApplication.isInForeground) {
            show(resId, *args)
        }
    }

    /** Show a long message that stays until it is dismissed or closed through the returned handle. */
    fun showUntilDismissed(resId: Int): MessageHandle {
        val closed = CompletableDeferred<Unit>()
        post(Message(
            text = { it.getString(resId) },
            long = true,
            closed = closed,
            untilClosed = true
        ))
        return MessageHandle(closed)
    }

    /**
     * Wrap [block] so that [loadingMessage] is shown before [block] runs.
     */
    fun confirming(loadingMessage: String, block: () -> Unit): () -> Unit = {
        show(loadingMessage)
        block()
    }

    private fun post(message: Message) {
        incoming.trySend(message)
    }

    /**
     * Show [message] once a host is attached, for as long as its timeout allows or
     * until it is closed. A dismissed message is skipped.
     */
    private suspend fun play(message: Message) {
        // A message dismissed while still queued never reaches the screen.
        if (message.closed.isCompleted) return

        // Suspends until at least one host is attached; later messages stay queued meanwhile.
        hosts.first { it > 0 }

        playingNow.value = message

        val timeout = timeout(message)
        if (timeout == null) {
            message.closed.await()
        } else {
            withTimeoutOrNull(timeout) { message.closed.await() }
        }

        // Marks a timed-out message closed too, so its handle and a late perform see it as
        // finished.
        message.closed.complete(Unit)

        playingNow.value = null
    }

    private fun timeout(message: Message): Duration? {
        // Messages shown until dismissed have no timeout and wait only for closing.
        if (message.untilClosed) return null
        return readableTimeout(
            timeout = if (message.long) LongMessageDuration else ShortMessageDuration,
            manager = appContext.getSystemService(AccessibilityManager::class.java),
            hasControls = message.action != null || message.long
        )
    }

    internal fun attach() {
        // Counts hosts rather than using a flag, so several may attach; playback needs the count
        // above zero.
        hosts.update { it + 1 }
    }

    internal fun detach() {
        hosts.update { it - 1 }
    }

    /** Remove a message that's waiting or playing */
    internal fun dismiss(message: Message) {
        message.closed.complete(Unit)
    }

    /** Perform the message's single action. Does nothing if already closed. */
    internal fun perform(message: Message) {
        // complete returns true only for the first caller, so the action runs at most once and
        // never after the message was dismissed or timed out.
        if (message.closed.complete(Unit)) message.action?.onClick?.invoke()
    }
}
