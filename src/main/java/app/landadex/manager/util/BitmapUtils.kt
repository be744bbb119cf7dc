package app.landadex.manager.util

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

/** Largest power-of-two sample size keeping both bitmap dimensions under [maxSize]. */
fun calculateSampleSize(
    width: Int,
    height: Int,
    maxSize: Int,
): Int {
    var sampleSize = 1
    // A dimension equal to maxSize is accepted. Example: 5000x3000 at 2048 gives 4, decoding near
    // 1250x750.
    while (width / sampleSize > maxSize || height / sampleSize > maxSize) {
        sampleSize = sampleSize shl 1
    }
    return sampleSize
}

/** Largest power-of-two sample size that keeps BOTH dimensions at or above [minSize]. */
fun thumbnailSampleSize(
    width: Int,
    height: Int,
    minSize: Int,
): Int {
    var sampleSize = 1
    // Tests the next doubling so both sides stay at or above minSize; 1000x600 at 200 gives 2.
    // Returns 1 if either side is already below.
    while (width / (sampleSize shl 1) >= minSize && height / (sampleSize shl 1) >= minSize) {
        sampleSize = sampleSize shl 1
    }
    return sampleSize
}

/** Decodes a bitmap subsampled toward [maxSize], or null when the uri is unreadable. */
fun decodeSampledBitmap(
    resolver: ContentResolver,
    uri: Uri,
    maxSize: Int = 2048,
): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    (resolver.openInputStream(uri) ?: return null).use { BitmapFactory.decodeStream(it, null, bounds) }
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

    val options =
        BitmapFactory.Options().apply {
            inSampleSize = calculateSampleSize(bounds.outWidth, bounds.outHeight, maxSize)
        }
    // Reopened because the bounds pass consumed the first stream.
    return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
}
