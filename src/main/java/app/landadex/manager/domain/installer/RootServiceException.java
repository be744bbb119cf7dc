/*
 * A checked exception with a fixed message, thrown when root is unavailable.
 */
package app.landadex.manager.domain.installer;

public final class RootServiceException extends Exception {
    public RootServiceException() {
        super("Root not available");
    }
}
