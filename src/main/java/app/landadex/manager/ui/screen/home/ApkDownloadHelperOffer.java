package app.landadex.manager.ui.screen.home;

import kotlin.jvm.functions.Function0;

/**
 * Small carrier used by Home to describe the APK download helper prompt.
 */
public final class ApkDownloadHelperOffer {
    public final Function0 open;
    public final boolean hasUntrusted;
    public final boolean opensDirectly;
    public final Function0 opensAutomatically;
    public final boolean isResolved;

    public final Function0 getOpen() {
        return open;
    }

    public final boolean getHasUntrusted() {
        return hasUntrusted;
    }

    public ApkDownloadHelperOffer(
            Function0 open,
            boolean hasUntrusted,
            boolean opensDirectly,
            Function0 opensAutomatically,
            boolean isResolved) {
        this.open = open;
        this.hasUntrusted = hasUntrusted;
        this.opensDirectly = opensDirectly;
        this.opensAutomatically = opensAutomatically;
        this.isResolved = isResolved;
    }

    // False when there is no automatic action; otherwise the action's own result.
    public final boolean openAutomatically() {
        // The cast expects the action to return a Boolean. Another result type throws
        // ClassCastException, and a null result throws NullPointerException on unboxing.
        return (opensAutomatically != null) && ((Boolean) (opensAutomatically.invoke())).booleanValue();
    }

    public final boolean getCanOpenAutomatically() {
        // Only checks that an automatic action exists and never invokes it, so calling this has no
        // side effects.
        return opensAutomatically != null;
    }

    public final boolean isResolved() {
        return isResolved;
    }

    /**
     * Shows the instructions, then opens the helper right away when it opens directly.
     */
    public final void showInstructions(Function0 instructions) {
        // The instructions always run first, even when nothing opens afterwards. A null argument
        // throws here.
        instructions.invoke();
        // open may be null, so opensDirectly alone does not guarantee that anything opens.
        if (opensDirectly && open != null) {
            open.invoke();
        }
    }
}
