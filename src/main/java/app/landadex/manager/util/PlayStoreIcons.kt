package app.landadex.manager.util

import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Log
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Loads Play Store icons from a public, no-login API and keeps them on disk, so opening a screen
 * full of apps does not depend on the network being fast enough.
 *
 * A kept icon is served at once and checked again online in the background.
 */
internal object PlayStoreIcons {
    /**
     * SupervisorJob keeps one failed background job from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var diskDir: File? = null

    @Volatile
    private var client: OkHttpClient? = null

    // An in-flight load for every package, so two requests for one app await the same fetch.
    private val loads = ConcurrentHashMap<String, Deferred<ByteArray?>>()

    // Packages whose kept icon was already looked up online in this process.
    private val revalidated = ConcurrentHashMap.newKeySet<String>()

    // Packages that had no icon on the store, to not hit the API again and again.
    private val missing = ConcurrentHashMap.newKeySet<String>()

    // Packages that could not be reached in this process, to not hit them again and again.
    private val failed = FailedUrlCache(
        600_000L,
        SystemClock::elapsedRealtime
    )

    /** Sets up the shared client and removes icons that were not used for a long time. */
    fun init(
        diskDir: File,
        client: OkHttpClient,
    ) {
        this.diskDir = diskDir
        this.client = client

        scope.launch {
            // 30 days.
            diskDir.deleteFilesUnusedFor(2_592_000_000L)
        }
    }

    /** Whether no icon should be looked up for [packageName] right now. */
    fun isUnavailable(packageName: String): Boolean =
        !PACKAGE_NAME.matches(packageName) ||
            packageName in missing ||
            failed.isRecent(packageName)

    /** Loads the Play Store icon, or `null` when it is unavailable. */
    suspend fun load(packageName: String): ByteArray? {
        if (isUnavailable(packageName)) {
            return null
        }

        val load = loads.computeIfAbsent(packageName) {
            // A lazy start keeps any work out of computeIfAbsent; the fetch begins only when the
            // first caller awaits it.
            scope.async(start = CoroutineStart.LAZY) {
                // The disk and the network, both away from the calling dispatcher.
                loadUncached(packageName)
            }
        }

        return try {
            load.await()
        } finally {
            // Only this exact load is removed, so a newer load for the same package is never
            // dropped; the next call after this starts a fresh one.
            loads.remove(packageName, load)
        }
    }

    /** Loads the icon from disk or the network, without sharing the load. */
    fun loadUncached(packageName: String): ByteArray? {
        val file = diskDir?.resolve(packageName)
        // A file that cannot be read counts as not kept and falls through to the network.
        val cached = file?.takeIf(File::isFile)?.let(::readKept)

        // A kept icon is served as it is and checked again in the background.
        // An empty kept file marks an app without an icon on the store.
        if (cached != null) {
            // Refreshes the modification time so the kept icon counts as recently used.
            file!!.setLastModified(System.currentTimeMillis())
            revalidate(packageName, file)

            // The empty marker is checked after revalidate, so a package without an icon is still
            // asked about once per process and can gain one.
            if (cached.isEmpty()) {
                missing += packageName
                return null
            }

            return cached
        }

        // A fresh fetch counts as this process's online check, so no background check follows.
        revalidated += packageName

        return when (val fetched = fetch(packageName)) {
            is Fetched.Icon -> fetched.bytes.also { icon ->
                file?.let { store(it, icon) }
            }

            Fetched.Missing -> {
                missing += packageName
                file?.let { store(it, ByteArray(0)) }
                null
            }

            Fetched.Unreachable -> {
                // Nothing is kept on disk, so the package is tried again after a while.
                failed.add(packageName)
                null
            }
        }
    }

    /**
     * Asks the store again in the background, once per process, for an icon that might have changed.
     * A failed attempt is ignored, the kept icon is still a good icon.
     */
    private fun revalidate(packageName: String, file: File) {
        // The set add fails when the package is already present, which limits this to one check
        // per package per process.
        if (!revalidated.add(packageName)) return

        scope.launch {
            when (val fetched = fetch(packageName)) {
                is Fetched.Icon -> {
                    store(file, fetched.bytes)
                    missing -= packageName
                }

                Fetched.Missing -> store(file, ByteArray(0))

                Fetched.Unreachable -> Unit
            }
        }
    }

    private sealed interface Fetched {
        class Icon(val bytes: ByteArray) : Fetched
        data object Missing : Fetched
        data object Unreachable : Fetched
    }

    private fun fetch(packageName: String): Fetched {
        // This IllegalStateException is not an IOException, so the catch below lets it through.
        val client = client ?: error("PlayStoreIcons.init was not called")

        val request =
            Request.Builder()
                .url("https://publicmetadata.co.uk/$packageName")
                .header("User-Agent", "Landadex-Manager/39944134")
                .build()

        return try {
            client.newCall(request).execute().use { response ->
                when {
                    // 404 and 400 mean the store has no icon for the package.
                    response.code == 404 || response.code == 400 -> Fetched.Missing

                    // A reply that is not an image stores nothing and blocks the package only for
                    // the failure window.
                    response.isSuccessful -> response.body
                        .bytes()
                        .takeIf { it.isImage() }
                        ?.let(Fetched::Icon)
                        ?: run {
                            Log.d("Landadex Manager", "Play Store icon of $packageName is not an image")
                            Fetched.Unreachable
                        }

                    else -> {
                        Log.d("Landadex Manager", "Play Store icon of $packageName answered ${response.code}")
                        Fetched.Unreachable
                    }
                }
            }
        } catch (exception: IOException) {
            Log.d("Landadex Manager", "Play Store icon of $packageName could not be fetched", exception)
            Fetched.Unreachable
        }
    }

    /** Whether [this] holds an image that [BitmapFactory] can decode. */
    private fun ByteArray.isImage(): Boolean {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }

        BitmapFactory.decodeByteArray(this, 0, size, options)

        // Only the header is decoded; outWidth and outHeight stay -1 when the bytes are not a
        // decodable image.
        return options.outWidth > 0 && options.outHeight > 0
    }

    private fun readKept(file: File): ByteArray? = try {
        file.readBytes()
    } catch (exception: IOException) {
        Log.w("Landadex Manager", "Could not read the kept Play Store icon ${file.name}", exception)
        null
    }

    private fun store(file: File, bytes: ByteArray) {
        try {
            writeAtomically(file) { it.write(bytes) }
        } catch (exception: IOException) {
            Log.w("Landadex Manager", "Could not keep the Play Store icon ${file.name}", exception)
        }
    }

}

/** What a package name looks like: dot-separated Java identifiers, at least two of them. */
private val PACKAGE_NAME = Regex("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+")
