package app.landadex.manager.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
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

/** What an APK file says it is. */
data class ApkIdentity(
    val packageName: String,
    val versionName: String?,
    val versionCode: Long,
    val label: String,
    /** SHA-256 digests of the signing certificates, when they were asked for. */
    val signatureHashes: Set<String>? = null,
)

/** The package manager, as the app uses it: installed packages and APK files. */
class PM(val application: Application) {
    private val packageManager: PackageManager = application.packageManager

    /** The installed package, or null when it is not installed. */
    fun getPackageInfo(packageName: String, flags: Int = 0): PackageInfo? = try {
        packageManager.getPackageInfo(packageName, flags)
    } catch (_: PackageManager.NameNotFoundException) {
        null
    }

    /** What the APK [file] holds, or null when it cannot be parsed. */
    fun getPackageInfo(file: File, flags: Int = 0): PackageInfo? =
        packageManager.getPackageArchiveInfo(file.absolutePath, flags)?.also { info ->
            // Labels and icons of an archive resolve only with its own path set.
            info.applicationInfo?.apply {
                sourceDir = file.absolutePath
                publicSourceDir = file.absolutePath
            }
        }

    fun getApplicationInfo(packageName: String): ApplicationInfo? = getPackageInfo(packageName)?.applicationInfo

    @Suppress("DEPRECATION")
    fun getInstallerPackageName(packageName: String): String? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            packageManager.getInstallSourceInfo(packageName).installingPackageName
        } else {
            packageManager.getInstallerPackageName(packageName)
        }
    } catch (_: Exception) {
        null
    }

    fun getInstalledPackages(): List<PackageInfo> = packageManager.getInstalledPackages(0)

    fun getVersionCode(packageInfo: PackageInfo): Long = PackageInfoCompat.getLongVersionCode(packageInfo)

    /** The readable name of a package; an identifier-like label becomes its last part. */
    fun label(packageInfo: PackageInfo): String {
        val label = packageInfo.applicationInfo?.loadLabel(packageManager)?.toString()
            ?: return packageInfo.packageName
        return cleanPackageLabel(label, packageInfo.packageName)
    }

    /** The identity of the APK [file] from its [packageInfo]; null when it is not an APK. */
    fun getApkIdentity(
        file: File,
        packageInfo: PackageInfo?,
        includeArchiveSignatures: Boolean = false,
    ): ApkIdentity? {
        val info = packageInfo ?: return null
        return ApkIdentity(
            packageName = info.packageName,
            versionName = info.versionName,
            versionCode = getVersionCode(info),
            label = label(info),
            signatureHashes = if (includeArchiveSignatures) getApkFileSignatureHashes(file) else null,
        )
    }

    /** SHA-256 digests of the certificates the APK [file] is signed with; empty when unsigned. */
    @SuppressLint("PackageManagerGetSignatures")
    @Suppress("DEPRECATION")
    fun getApkFileSignatureHashes(file: File): Set<String> {
        val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNING_CERTIFICATES)
                ?.signingInfo?.let { if (it.hasMultipleSigners()) it.apkContentsSigners else it.signingCertificateHistory }
        } else {
            packageManager.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES)?.signatures
        }
        return signatures.orEmpty().mapTo(LinkedHashSet()) { sha256Fingerprint(it.toByteArray()) }
    }
}
