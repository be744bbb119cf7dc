package app.landadex.manager.ui.screen.shared;

/**
 * Row confirmation coordinator: before a row's confirmation expands, whichever one is currently out is dismissed, so
 * at most one confirmation is shown at a time.
 */
public final class RowConfirmations {
    public ConfirmationPlayback current;

    public final void claim(final ConfirmationPlayback expanding) {
        final ConfirmationPlayback out = current;

        // Claiming again with the current playback doesn't dismiss it. current is never cleared
        // here, so a dismissed playback stays current until another claims.
        if (out != null && out != expanding) {
            out.dismiss();
        }

        current = expanding;
    }
}
