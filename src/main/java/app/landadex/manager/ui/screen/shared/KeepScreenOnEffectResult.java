package app.landadex.manager.ui.screen.shared;

import android.view.View;

import androidx.compose.runtime.DisposableEffectResult;

/** Clears the keep-screen-on flag of the view when disposed. */
public final class KeepScreenOnEffectResult implements DisposableEffectResult {
    public final View view;

    /**
     * Runs when the effect leaves composition or its view key changes, so the flag does not
     * outlive the effect.
     */
    @Override
    public void dispose() {
        this.view.setKeepScreenOn(false);
    }

    public KeepScreenOnEffectResult(View view) {
        this.view = view;
    }
}
