/*
 * Immutable value that holds a header title and its click callback, both stored exactly as passed.
 */
package app.landadex.manager.ui.screen.shared;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A section header's title, with an optional click action.
 */
public final class SectionHeading {
    public final String title;
    /**
     * Nothing here checks onClick for null, so the header's renderer decides how a missing action
     * is shown.
     */
    public final Function0<Unit> onClick;

    public SectionHeading(final String title, final Function0<Unit> onClick) {
        this.title = title;
        this.onClick = onClick;
    }

    public final Function0<Unit> getOnClick() {
        return onClick;
    }

    public final String getTitle() {
        return title;
    }
}
