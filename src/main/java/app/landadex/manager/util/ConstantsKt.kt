@file:JvmName("ConstantsKt")

package app.landadex.manager.util

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

val BATCH_UNINSTALL_TIMEOUT: Duration = 2.minutes

/**
 * These arrays are shared, so writing to one changes it for every caller.
 */
val KEYSTORE_MIME_TYPES = arrayOf("application/x-pkcs12", "application/x-java-keystore", "application/vnd.landadex.keystore")

/**
 * Entries are lower case with no leading dot, so lookups must lowercase the extension first.
 */
val APK_EXTENSIONS: Set<String> = setOf("apk", "apks", "xapk", "apkm")

val APK_FILE_MIME_TYPES = arrayOf("application/octet-stream", "application/vnd.android.package-archive", "application/*")

val MPP_FILE_MIME_TYPES = arrayOf("application/octet-stream", "application/vnd.ms-project", "*/*")
