/*
 * Reference-counts foreground work on a host. Each hold call pushes a Hold and shows its content,
 * the newest open Hold decides what the host shows, and closing the last Hold releases the host.
 * Every list change and host call runs under the ForegroundWork monitor.
 */
package app.landadex.manager.service;

import app.landadex.manager.notification.OngoingContent;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ForegroundWork {
    public final ForegroundHost host;
    /**
     * Ordered oldest to newest; the last element is the hold whose content is shown.
     */
    public final List<Hold> holds = new ArrayList<>();

    public ForegroundWork(ForegroundHost host) {
        this.host = host;
    }

    public final Hold hold(OngoingContent content) {
        Hold hold;
        synchronized (this) {
            hold = new Hold(content);
            holds.add(hold);
            host.show(content);
        }
        return hold;
    }

    public final class Hold implements AutoCloseable {
        public OngoingContent content;

        public Hold(OngoingContent content) {
            this.content = content;
        }

        public final void update(OngoingContent content) {
            synchronized (ForegroundWork.this) {
                this.content = content;
                // only the newest hold drives the shown notification
                if (CollectionsKt.lastOrNull(holds) == this) host.show(content);
            }
        }

        @Override
        public void close() {
            synchronized (ForegroundWork.this) {
                // Checked before removal, because afterwards the list can no longer tell whether
                // this hold was the shown one.
                boolean wasActive = CollectionsKt.lastOrNull(holds) == this;
                // Closing twice does nothing: the second remove finds nothing, so the method
                // returns before touching the host.
                if (!holds.remove(this)) return;
                if (holds.isEmpty()) host.release();
                else if (wasActive) host.show(CollectionsKt.last(holds).content);
            }
        }
    }
}
