package app.landadex.manager.domain.apk

/** How an APK's signing certificates compare with the ones its patches expect. */
enum class ApkSignatureCheck {
    /** Signed as expected, or not checkable. */
    ACCEPTED,

    /** No signing certificate could be read: the APK is damaged or unsigned. */
    BROKEN,

    /** Signed by someone else than the app's publisher. */
    OTHER_SIGNER,
}
