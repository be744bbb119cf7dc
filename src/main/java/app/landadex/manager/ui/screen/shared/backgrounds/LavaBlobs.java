/*
 * Reusable output buffers for the blobs in LavaBackgroundKt.LAVA_BLOBS. update recomputes each
 * blob's position, radius and vertical stretch from time, the packed canvas size, parallax and
 * pulse, and writes them into parallel arrays by list index. The arrays hold 8 entries, so a
 * longer list overruns them.
 */
package app.landadex.manager.ui.screen.shared.backgrounds;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

public final class LavaBlobs {
    public final float[] x = new float[8];
    public final float[] y = new float[8];
    public final float[] radius = new float[8];
    public final float[] stretch = new float[8];

    public final void update(float time, long size, float baseRadius, float parallaxX, float parallaxY, float pulse) {
        Iterator it = LavaBackgroundKt.LAVA_BLOBS.iterator();
        int i = 0;
        while (it.hasNext()) {
            Object next = it.next();
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            LavaBlob lavaBlob = (LavaBlob) next;
            // Equals 2π·time, so a blob with period P completes one cycle every P time units.
            float angle = 6.2831855f * time;
            float climb = (angle / lavaBlob.getClimbPeriod()) + lavaBlob.getPhase();
            float sway = (float)Math.sin((lavaBlob.getPhase() * 1.7f) + (angle / lavaBlob.getSwayPeriod()));
            float breath = (float)Math.sin((lavaBlob.getPhase() * 0.6f) + (angle / lavaBlob.getBreathPeriod()));
            float parallax = lavaBlob.getDepth() * 17.0f;
            // The packed size holds the width in the high 32 bits and the height in the low 32 bits
            x[i] = ((sway * 0.05f) + lavaBlob.getX()) * Float.intBitsToFloat((int) (size >> 32)) + (parallaxX * parallax);
            // Centred at half the height and moving by ±travel·height, while pulse raises the blob
            // by 0.12 of the height; for example, travel 0.3 with sin(climb)=1 and pulse 0 gives y
            // = 0.2·height.
            y[i] = (0.5f - (lavaBlob.getTravel() * (float)Math.sin(climb)) - (0.12f * pulse)) * Float.intBitsToFloat((int) (size & 4294967295L)) + (parallax * parallaxY);
            // Breathing changes the radius by up to ±9%, and each unit of pulse enlarges it by a
            // further 35%.
            radius[i] = lavaBlob.getRadius() * baseRadius * (1.0f + (breath * 0.09f)) * (1.0f + (0.35f * pulse));
            // Ranges from 1.0 to 1.4, reaching its maximum where |cos(climb)| is 1, which is where
            // sin(climb) crosses zero at the midline.
            stretch[i] = (0.4f * Math.abs((float)Math.cos(climb))) + 1.0f;
            i++;
        }
    }

    public final float[] getX() {
        return x;
    }

    public final float[] getStretch() {
        return stretch;
    }

    public final float[] getRadius() {
        return radius;
    }

    public final float[] getY() {
        return y;
    }
}
