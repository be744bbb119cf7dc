package app.landadex.manager.domain.apk

import android.os.Build

/** How an APK's signing certificates compare with the ones its patches expect. */
enum class ApkSignatureCheck {
    /** Signed as expected, or not checkable. */
    ACCEPTED,

    /** No signing certificate could be read: the APK is damaged or unsigned. */
    BROKEN,

    /** Signed by someone else than the app's publisher. */
    OTHER_SIGNER,
}

/**
 * Whether an APK's signature can be checked on API level [sdkInt] against the [expected]
 * certificate digests: archive signing certificates are read from API 28 on, and only a known
 * expected set can be compared with.
 */
fun apkSignatureCheckable(sdkInt: Int, expected: Set<String>?): Boolean =
    sdkInt >= Build.VERSION_CODES.P && !expected.isNullOrEmpty()
