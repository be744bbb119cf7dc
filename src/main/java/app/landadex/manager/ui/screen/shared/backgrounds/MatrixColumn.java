/*
 * One column of the matrix effect, holding a seed, a dimmed flag and its list of streams.
 * randomGlyphAt derives a repeatable index into RANDOM_GLYPH_INDICES from the seed, the row and
 * the tick.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

import java.util.List;

public final class MatrixColumn {
    public final int seed;
    public final boolean dimmed;
    public final List streams;

    public MatrixColumn(int seed, boolean dimmed, List streams) {
        streams.getClass();
        this.seed = seed;
        this.dimmed = dimmed;
        this.streams = streams;
    }

    public final int randomGlyphAt(int row, int tick) {
        // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is never negative;
        // the same inputs always give the same index.
        return ((((this.seed * 73856093) ^ (row * 19349663)) ^ (tick * 83492791)) & Integer.MAX_VALUE)
                % MatrixBackgroundKt.RANDOM_GLYPH_INDICES.length;
    }

    public final boolean getDimmed() {
        return this.dimmed;
    }

    public final List getStreams() {
        return this.streams;
    }
}
