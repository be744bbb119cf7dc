/*
 * One falling stream, holding a phase, a fall speed, a tail length and an optional phrase of glyph
 * indices. phraseGlyphAt and fadeAt return the glyph and the brightness for trail position i.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

public final class MatrixStream {
    public final float phase;
    public final float fallSpeed;
    public final int tail;
    public final int[] phrase;

    public MatrixStream(float phase, float fallSpeed, int tail, int[] phrase) {
        this.phase = phase;
        this.fallSpeed = fallSpeed;
        this.tail = tail;
        this.phrase = phrase;
    }

    public final Integer phraseGlyphAt(int i) {
        int[] glyphs = this.phrase;
        if (glyphs != null) {
            // Reads the phrase from its end, so i=0 returns the last entry; i must be below the
            // phrase length.
            return glyphs[(glyphs.length - 1) - i];
        }
        return null;
    }

    public final float fadeAt(int i) {
        // Progress is 0 at i=0 and 1 at i=tail; a tail of 0 produces infinity or NaN.
        float progress = ((float) i) / ((float) this.tail);
        int[] glyphs = this.phrase;
        // Without a phrase, brightness falls quadratically (i=tail/2 gives 0.25); with a phrase,
        // it falls linearly and only down to 0.6 at i=tail.
        if (glyphs == null) {
            float remaining = 1.0f - progress;
            return remaining * remaining;
        }
        return 1.0f - (0.4f * progress);
    }

    public final float getPhase() {
        return this.phase;
    }

    public final float getFallSpeed() {
        return this.fallSpeed;
    }

    public final int getTail() {
        return this.tail;
    }

    public final int[] getPhrase() {
        return this.phrase;
    }
}
