/*
 * Immutable section value holding a title, a count and a list of entries. A null title or entries
 * list is rejected through getClass().
 */
package app.landadex.manager.ui.screen.settings.system;

import java.util.List;

public final class DetailsSection {
    public final String title;
    public final int count;
    public final List entries;

    /**
     * count is stored as given and is not derived from entries.size(), so the two can differ.
     */
    public DetailsSection(String title, int count, List entries) {
        title.getClass();
        entries.getClass();
        this.title = title;
        this.count = count;
        this.entries = entries;
    }

    public final int getCount() {
        return this.count;
    }

    public final List getEntries() {
        return this.entries;
    }

    public final String getTitle() {
        return this.title;
    }
}
