package app.landadex.manager.ui.screen.shared;

import app.landadex.manager.util.ChangelogSection;

/**
 * Number of changes of one kind in a changelog.
 *
 * @property kind which change the line counts.
 * @property plural plural-resource id for the noun.
 * @property count number of changes in this kind.
 */
public final class ChangeCount {
    /**
     * plural is a plural-resource id, and count selects the quantity form for it.
     */
    public final ChangelogSection.Kind kind;
    public final int plural;
    public final int count;

    public ChangeCount(ChangelogSection.Kind kind, int plural, int count) {
        // kind is required: null throws NullPointerException. count is not checked, so zero or
        // negative values are stored as given.
        kind.getClass();
        this.kind = kind;
        this.plural = plural;
        this.count = count;
    }

    public final int getCount() {
        return count;
    }

    public final ChangelogSection.Kind getKind() {
        return kind;
    }

    public final int getPlural() {
        return plural;
    }
}
