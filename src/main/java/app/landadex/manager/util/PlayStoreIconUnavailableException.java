/*
 * IOException raised when no Play Store icon exists for a package, with the package name in its
 * message.
 */
package app.landadex.manager.util;

import java.io.IOException;

public final class PlayStoreIconUnavailableException extends IOException {
    public PlayStoreIconUnavailableException(String packageName) {
        super("No Play Store icon for " + packageName);
    }
}
