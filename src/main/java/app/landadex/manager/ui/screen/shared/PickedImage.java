/*
 * Wraps a picked Android bitmap and works out, once in the constructor, a Compose ImageBitmap view
 * of it, its packed pixel size, its full bounds, whether it is opaque and the rectangle its
 * visible content covers. The CreatorImageKt helpers decide opacity and the content area, and a
 * bitmap with no transparent pixels uses its full bounds as content.
 */
package app.landadex.manager.ui.screen.shared;

import android.graphics.Bitmap;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;

public final class PickedImage {
    public static final int $stable = 8;

    public final Bitmap bitmap;
    public final long size;
    public final Rect bounds;
    public final boolean isOpaque;
    public final Rect content;
    public final ImageBitmap image;

    public PickedImage(final Bitmap bitmap) {
        this.bitmap = bitmap;
        image = AndroidImageBitmap_androidKt.asImageBitmap(bitmap);
        // Width in the high 32 bits, height in the low 32 bits.
        size = (long) bitmap.getWidth() << 32 | bitmap.getHeight() & 0xffffffffL;
        // Full bounds in pixels as a float rectangle from the origin, e.g. a 300 by 200 bitmap
        // gives (0, 0, 300, 200).
        final Rect bounds = new Rect(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        this.bounds = bounds;
        final boolean hasTransparentPixels = CreatorImageKt.hasTransparentPixels(bitmap);
        isOpaque = !hasTransparentPixels;
        if (hasTransparentPixels) {
            // When contentBounds returns null, content falls back to the full bounds, so it is set
            // in both branches.
            final Rect alphaBounds = CreatorImageKt.contentBounds(bitmap);
            content = alphaBounds != null ? alphaBounds : bounds;
        } else {
            content = bounds;
        }
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final ImageBitmap getImage() {
        return image;
    }

    public final long getSize_YbymL2g() {
        return size;
    }

    public final boolean isOpaque() {
        return isOpaque;
    }

    public final Rect getContent() {
        return content;
    }
}
