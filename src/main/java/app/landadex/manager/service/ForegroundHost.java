package app.landadex.manager.service;

import app.landadex.manager.notification.OngoingContent;

/** What the service does on behalf of a [ForegroundWork]. */
public interface ForegroundHost {
    /**
     * Replaces the shown content; ForegroundWork calls release only once its last hold closes.
     */
    void show(OngoingContent content);

    void release();
}
