/*
 * Immutable value that pairs a folder name with an integer width and height, set once by the
 * constructor and read back through getters.
 */
package app.landadex.manager.ui.screen.shared;

public final class HeaderDensity {
    public final String folderName;
    public final int width;
    public final int height;

    public HeaderDensity(String folderName, int width, int height) {
        // Calling getClass() throws NullPointerException when folderName is null; width and height
        // are not range-checked.
        folderName.getClass();
        this.folderName = folderName;
        this.width = width;
        this.height = height;
    }

    public final String getFolderName() {
        return this.folderName;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }
}
