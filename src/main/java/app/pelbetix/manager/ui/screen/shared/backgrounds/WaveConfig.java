/*
 * Immutable value object holding the settings for one wave line in a background: vertical
 * position, frequency, amplitude, an integer duration, phase inversion and stroke width. Equality,
 * hashing and the text form all cover the same six fields, so two configs with equal fields are
 * interchangeable as map or set keys.
 */
package app.pelbetix.manager.ui.screen.shared.backgrounds;

public final class WaveConfig {
    public final float yPosition;
    public final float frequency;
    public final float amplitude;
    public final int duration;
    public final boolean invertPhase;
    public final float strokeWidth;

    public WaveConfig(float yPosition, float frequency, float amplitude, int duration, boolean invertPhase, float strokeWidth) {
        this.yPosition = yPosition;
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.duration = duration;
        this.invertPhase = invertPhase;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WaveConfig)) return false;
        WaveConfig config = (WaveConfig) obj;
        // Float.compare is used instead of == so NaN equals NaN and 0.0f differs from -0.0f, which
        // keeps equals consistent with Float.hashCode.
        return Float.compare(yPosition, config.yPosition) == 0 &&
                Float.compare(frequency, config.frequency) == 0 &&
                Float.compare(amplitude, config.amplitude) == 0 &&
                duration == config.duration &&
                invertPhase == config.invertPhase &&
                Float.compare(strokeWidth, config.strokeWidth) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds each field in order with the 31 multiplier; for example, a running value r and
        // duration 500 give 31*r+500, and overflow simply wraps around.
        int result = Float.hashCode(yPosition);
        result = 31 * result + Float.hashCode(frequency);
        result = 31 * result + Float.hashCode(amplitude);
        result = 31 * result + duration;
        result = 31 * result + (invertPhase ? 1 : 0);
        result = 31 * result + Float.hashCode(strokeWidth);
        return result;
    }

    @Override
    public final String toString() {
        return "WaveConfig(yPosition=" + yPosition +
                ", frequency=" + frequency +
                ", amplitude=" + amplitude +
                ", duration=" + duration +
                ", invertPhase=" + invertPhase +
                ", strokeWidth=" + strokeWidth + ")";
    }
}
