package app.landadex.manager.util;

import android.media.AudioAttributes;

public abstract class CompletionSoundKt {
    /**
     * Built once at class load and shared by every completion tone.
     */
    public static final AudioAttributes TONE_ATTRIBUTES = new AudioAttributes.Builder()
            .setUsage(10)
            .setContentType(4)
            .build();
}
