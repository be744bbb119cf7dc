/*
 * Loads avatar pictures for Compose screens and derives an accent color from them. A request goes
 * through loadRemoteAvatar, which checks AvatarCache in memory and the recent-failure cache. It
 * then shares one lazy Deferred per URL, so loadUncachedAvatar runs once at a time for that URL.
 * That function prefers the disk copy, revalidating it once per process in the background, and
 * otherwise fetches over the network, storing results in memory and on disk. RemoteAvatar and
 * rememberAvatarAccent try a primary URL and then a fallback, showing whatever is already in
 * memory while loading.
 */
package app.landadex.manager.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.SystemClock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import app.landadex.manager.R

import java.io.File
import java.io.FileNotFoundException
import java.net.URL

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.ConcurrentHashMap

private const val AVATAR_SIZE = 256

/**
 * Wrapping the result in Accent lets a null color be remembered too, so the launcher drawable is
 * not analysed again once a value is stored.
 */
@Volatile private var launcherAccent: AvatarCache.Accent? = null

/**
 * WEBP_LOSSY exists only from API 30, so older releases use the deprecated WEBP format.
 */
private val AVATAR_FORMAT = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Bitmap.CompressFormat.WEBP_LOSSY else @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP

/**
 * SupervisorJob keeps one failed load or revalidation from cancelling the others in this scope.
 */
internal val avatarScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
/**
 * Loads in flight, keyed by URL; an entry is removed once a caller's await ends.
 */
private val avatarLoads = ConcurrentHashMap<String, Deferred<Bitmap?>>()

/**
 * URLs whose disk copy has already been revalidated in this process; revalidateAvatar only adds to
 * it.
 */
private val revalidatedAvatars = ConcurrentHashMap.newKeySet<String>()

// URLs that failed recently are not retried for five minutes.
private val failedAvatars = FailedUrlCache(300_000L, SystemClock::elapsedRealtime)

/**
 * Picks the dominant saturated hue. The bitmap is scaled to 24 by 24 (576 pixels), and pixels
 * below half alpha, saturation 0.25 or value 0.2 are skipped. The rest fall into 24 hue buckets of
 * 15 degrees, each weighted by saturation times value. Returns null when no pixel qualifies.
 */
internal fun accentColor(bitmap: Bitmap): Color? {
    val sample = Bitmap.createScaledBitmap(bitmap, 24, 24, true)
    val px = IntArray(576).also { sample.getPixels(it, 0, 24, 0, 0, 24, 24) }
    // createScaledBitmap can return the source itself when it is already 24 by 24, so only a
    // separate copy is recycled.
    if (sample != bitmap) sample.recycle()
    val hue = FloatArray(3)
    // Each bucket carries a chroma sum (hue strength) plus a chroma-weighted color sum
    // used to recover the true average color of the winning hue.
    val chroma = FloatArray(24)
    val rSum = FloatArray(24)
    val gSum = FloatArray(24)
    val bSum = FloatArray(24)
    for (p in px) {
        if (android.graphics.Color.alpha(p) < 128) continue
        android.graphics.Color.colorToHSV(p, hue)
        if (hue[1] < 0.25f || hue[2] < 0.2f) continue
        // Hue 200 gives 200/360*24 = 13.3, so bucket 13; the cap keeps a hue of exactly 360 inside
        // bucket 23.
        val bucket = (hue[0] / 360f * 24f).toInt().coerceAtMost(23)
        val weight = hue[1] * hue[2]
        chroma[bucket] += weight
        rSum[bucket] += android.graphics.Color.red(p) * weight
        gSum[bucket] += android.graphics.Color.green(p) * weight
        bSum[bucket] += android.graphics.Color.blue(p) * weight
    }
    var best = 0
    // The strict comparison keeps the lower-index bucket on ties.
    for (i in 1 until chroma.size) if (chroma[best] < chroma[i]) best = i
    val totalWeight = chroma[best].takeIf { it > 0f } ?: return null
    // Dividing by the weight sum gives average channels in 0..255, and the further division by 255
    // maps them to the 0..1 range that Color takes.
    return Color(rSum[best] / totalWeight / 255f, gSum[best] / totalWeight / 255f, bSum[best] / totalWeight / 255f)
}

@Composable
fun rememberSourceAccent(isManager: Boolean, avatarUrl: String?, localAvatarUrl: String?): Color? {
    val context = LocalContext.current
    // Keyed on isManager; the launcher foreground drawable's accent is computed once and then
    // reused from launcherAccent.
    val managerAccent = remember(isManager) {
        if (!isManager) return@remember null
        (launcherAccent ?: AvatarCache.Accent(
            ContextCompat.getDrawable(context, R.drawable.ic_launcher_foreground)?.toBitmap()?.let(::accentColor)
        ).also { launcherAccent = it }).color
    }
    // For the manager both URLs are null, so rememberAvatarAccent loads nothing.
    val remoteAccent = rememberAvatarAccent(if (isManager) null else avatarUrl, if (isManager) null else localAvatarUrl)
    return managerAccent ?: remoteAccent
}

// Must be called from a coroutine, this suspends on the display path.
internal suspend fun loadRemoteAvatar(url: String): Bitmap? {
    AvatarCache.get(url)?.let { return it }
    if (failedAvatars.isRecent(url)) return null

    // Deferred dedupes concurrent callers so each source URL is fetched once at a time.
    val deferred = avatarLoads.computeIfAbsent(url) {
        // LAZY means the coroutine starts on await rather than inside computeIfAbsent's mapping
        // function. It lives in avatarScope, so cancelling one waiting caller does not cancel the
        // load.
        avatarScope.async(start = CoroutineStart.LAZY) { loadUncachedAvatar(url) }
    }

    return try {
        deferred.await()
    } finally {
        // The two-argument remove drops the entry only if it is still this Deferred. Later callers
        // find the outcome in AvatarCache or failedAvatars.
        avatarLoads.remove(url, deferred)
    }
}

/**
 * Returns whichever URL produced a bitmap, trying the primary first, so callers can look it up in
 * AvatarCache; returns null when neither loads.
 */
private suspend fun loadAvatar(primaryUrl: String?, fallbackUrl: String?): String? {
    if (primaryUrl != null && loadRemoteAvatar(primaryUrl) != null) return primaryUrl
    if (fallbackUrl == null) return null
    return if (loadRemoteAvatar(fallbackUrl) != null) fallbackUrl else null
}

/**
 * A readable disk copy is returned at once. An empty file stands for a stored "no picture" answer,
 * and it yields null just as an undecodable file does; both mark the URL as failed.
 */
private fun loadUncachedAvatar(url: String): Bitmap? {
    val cacheFile = AvatarCache.diskFile(url)
    val cachedBytes = cacheFile?.takeIf(File::isFile)?.let { runCatching { it.readBytes() }.getOrNull() }
    if (cacheFile != null && cachedBytes != null) {
        cacheFile.setLastModified(System.currentTimeMillis())
        revalidateAvatar(url, cacheFile)
        val cachedBitmap = cachedBytes.takeIf(ByteArray::isNotEmpty)?.decodeAvatar()
        if (cachedBitmap != null) AvatarCache.set(url, cachedBitmap) else failedAvatars.add(url)
        return cachedBitmap
    }

    return when (val fetched = fetchAvatar(url)) {
        is FetchedAvatar.Picture -> {
            AvatarCache.set(url, fetched.bitmap)
            cacheFile?.let { storeAvatar(it, fetched.bitmap) }
            fetched.bitmap
        }

        FetchedAvatar.None -> {
            failedAvatars.add(url)
            cacheFile?.let { storeAvatar(it, null) }
            null
        }

        // Network failures are not written to disk, so the URL goes back to the network after the
        // five-minute window.
        FetchedAvatar.Unreachable -> {
            failedAvatars.add(url)
            null
        }
    }
}

/**
 * Runs once per URL per process, after the caller already has the disk copy; the fetch result then
 * replaces both caches, and an unreachable result leaves them as they were.
 */
private fun revalidateAvatar(url: String, cacheFile: File) {
    if (!revalidatedAvatars.add(url)) return
    avatarScope.launch {
        when (val fetched = fetchAvatar(url)) {
            is FetchedAvatar.Picture -> {
                AvatarCache.set(url, fetched.bitmap)
                storeAvatar(cacheFile, fetched.bitmap)
            }

            FetchedAvatar.None -> {
                AvatarCache.remove(url)
                storeAvatar(cacheFile, null)
            }

            FetchedAvatar.Unreachable -> Unit
        }
    }
}

/**
 * Both timeouts are 5 seconds. Bytes that download but do not decode count as no picture.
 */
private fun fetchAvatar(url: String): FetchedAvatar {
    val bytes = try {
        (URL(url).openConnection().apply {
            connectTimeout = 5_000
            readTimeout = 5_000
        }.getInputStream()).use { it.readBytes() }
    } catch (_: FileNotFoundException) {
        // A 404 means no picture exists; retrying would fail the same way.
        return FetchedAvatar.None
    } catch (_: Exception) {
        // Timeouts and other network failures say nothing about whether a picture
        // exists, so nothing is written to disk for them.
        return FetchedAvatar.Unreachable
    }
    return bytes.decodeAvatar()?.let(FetchedAvatar::Picture) ?: FetchedAvatar.None
}

/**
 * The first pass reads only the dimensions, which calculateSampleSize turns into inSampleSize
 * against the 256 target before the real decode.
 */
private fun ByteArray.decodeAvatar(): Bitmap? {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeByteArray(this, 0, size, options)

    val requestedOptions = BitmapFactory.Options().apply {
        inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, AVATAR_SIZE)
    }
    return BitmapFactory.decodeByteArray(this, 0, size, requestedOptions)
}

/**
 * Write errors are swallowed, so a failed store loses only the disk copy. A null bitmap compresses
 * nothing into the stream, which is the empty marker read back above.
 */
private fun storeAvatar(cacheFile: File, bitmap: Bitmap?) {
    runCatching {
        writeAtomically(cacheFile) { stream ->
            bitmap?.compress(AVATAR_FORMAT, 90, stream)
        }
    }
}

/**
 * toByteArray encodes the URL as UTF-8, so the same URL always hashes to the same key.
 */
fun cacheKey(url: String) =
    sha256Fingerprint(url.toByteArray())

@Composable
fun rememberAvatarAccent(url: String?, fallbackUrl: String? = null): Color? {
    val memoryAccent = remember(url) { url?.let(AvatarCache::accent) }
    // Starts from the primary's accent in memory, else the fallback's, so a known color shows on
    // the first frame.
    val state = remember(url, fallbackUrl) { mutableStateOf((memoryAccent ?: fallbackUrl?.let(AvatarCache::accent))?.color) }
    LaunchedEffect(url, fallbackUrl) {
        // Only a primary hit skips loading; if neither URL loads, the initial value stays.
        if (memoryAccent != null) return@LaunchedEffect
        val loadedUrl = loadAvatar(url, fallbackUrl) ?: return@LaunchedEffect
        state.value = withContext(Dispatchers.Default) { AvatarCache.accent(loadedUrl)?.color }
    }
    return state.value
}

@Composable
fun RemoteAvatar(modifier: Modifier = Modifier, avatarUrl: String, localAvatarUrl: String? = null) {
    val memoryBitmap = remember(avatarUrl) { AvatarCache.get(avatarUrl) }
    val state = remember(avatarUrl) { mutableStateOf(memoryBitmap ?: localAvatarUrl?.let(AvatarCache::get)) }
    // Starts at 1 when a bitmap is already known, so cached avatars appear without a fade.
    val alpha = remember(avatarUrl) { Animatable(if (state.value != null) 1f else 0f) }
    LaunchedEffect(avatarUrl, localAvatarUrl) {
        if (memoryBitmap == null) {
            // Keep the fallback bitmap when neither URL loads.
            state.value = loadAvatar(avatarUrl, localAvatarUrl)?.let(AvatarCache::get) ?: state.value
        }
        if (state.value != null) alpha.animateTo(1f, tween(220))
    }
    // Nothing is drawn while no bitmap is available.
    state.value?.let {
        Image(it.asImageBitmap(), null, modifier.graphicsLayer { this.alpha = alpha.value }, contentScale = ContentScale.Crop)
    }
}
