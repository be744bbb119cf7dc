package app.landadex.manager.util

import android.content.pm.ApplicationInfo
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Turns a package label such as an identifier package-name label into a human-readable name.
 * Labels that contain whitespace, or that match none of the identifier rules, are returned trimmed but otherwise unchanged.
 */
fun cleanPackageLabel(label: String, needle: String): String {
    val trimmed = label.trim()
    if (trimmed.isEmpty() || !looksLikeIdentifierLabel(trimmed, needle)) return trimmed
    var name = trimmed.substringAfterLast('.').removeSuffix("Application")
    if (name.isBlank()) name = trimmed.substringAfterLast('.')
    return name.ifBlank { trimmed }
}

/**
 * True when [label] looks like a reverse-domain package name rather than a display name.
 * Requires at least three dot-separated segments.
 * Each segment is an identifier, and the first segment has no uppercase letters.
 * Alternatively the label may contain [needle].
 */
fun looksLikeIdentifierLabel(label: String, needle: String): Boolean {
    if (label.any(Char::isWhitespace)) return false
    if (needle.isNotEmpty() && label.contains(needle)) return true
    val segments = label.split('.')
    if (segments.size < 3 || !segments.all(::isIdentifierSegment)) return false
    segments.first().forEach { if (it.isUpperCase()) return false }
    return true
}

fun isIdentifierSegment(segment: String): Boolean {
    val first = segment.firstOrNull() ?: return false
    if (!first.isLetter() && first != '_') return false
    return segment.all { it.isLetterOrDigit() || it == '_' }
}

/**
 * Whether a cached APK matches its saved record.
 * @param key APK-cache key to look up; [known] is the set of tracked keys,
 * [recordedSha] must equal [actualSha]; [verifyBytes] is only invoked after both match.
 * Any mismatch or absence → false.
 */
internal fun matchesSavedApkRecord(
    key: String?,
    recordedSha: String?,
    known: Collection<String>,
    actualSha: String,
    verifyBytes: () -> Boolean,
): Boolean = key in known && recordedSha == actualSha && verifyBytes()

/** Hex of [this] bytes, two digits per byte. */
internal fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

/** SHA-256 hex of [bytes]. */
internal fun sha256Fingerprint(bytes: ByteArray): String =
    MessageDigest.getInstance("SHA-256").digest(bytes).toHex()

/** SHA-256 of the file's bytes as hex or null when the file is missing/unreadable. */
internal suspend fun sha256OrNull(file: File): String? {
    if (!file.isFile) return null
    return try {
        file.inputStream().use { input ->
            val digest = MessageDigest.getInstance("SHA-256")
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 32)
            while (true) {
                val read = input.read(buffer)
                if (read == -1) break
                digest.update(buffer, 0, read)
                currentCoroutineContext().ensureActive()
            }
            digest.digest().toHex()
        }
    } catch (_: IOException) {
        null
    }
}

/** First 16 hex characters in 4-character groups, for compact human-readable fingerprints. */
internal fun String.shortFingerprint(): String = take(16).chunked(4).joinToString(" ")

internal fun isSystemApp(info: ApplicationInfo): Boolean =
    (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0
