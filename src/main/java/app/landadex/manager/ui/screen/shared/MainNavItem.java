/*
 * Holds the page, icon, label, accessibility description and modifier for one main navigation
 * entry. Every field is set once in the constructor and then only read through the getters, so an
 * item never changes after it is built.
 */
package app.landadex.manager.ui.screen.shared;

import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

/**
 * Navigation item for a main page.
 */
public final class MainNavItem {
    public final MainPage page;
    public final ImageVector icon;
    public final String label;
    public final String contentDescription;
    public final Modifier modifier;

    /**
     * No argument is checked, so a null passed in is stored and later returned as is.
     */
    public MainNavItem(MainPage page, ImageVector icon, String label, String contentDescription, Modifier modifier) {
        this.page = page;
        this.icon = icon;
        this.label = label;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
    }

    public final MainPage getPage() {
        return this.page;
    }

    public final ImageVector getIcon() {
        return this.icon;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getContentDescription() {
        return this.contentDescription;
    }

    public final Modifier getModifier() {
        return this.modifier;
    }
}
