package app.landadex.patcher.apk

import com.reandroid.archive.block.SignatureId

/**
 * An APK signature-block scheme, identified by its [SignatureId] id.
 */
data class ApkSignatureScheme(val id: Int) {
    /**
     * Equality is by id alone, so a scheme built by fromSignatureId equals the matching constant.
     */
    companion object {
        /** APK Signature Scheme v2. */
        val V2 = ApkSignatureScheme(SignatureId.V2.id)
        /**
         * APK Signature Scheme v3.
         */
        val V3 = ApkSignatureScheme(SignatureId.V3.id)
        /** APK Signature Scheme v3.1. */
        val V31 = ApkSignatureScheme(SignatureId.V31.id)

        /** The scheme for the given [SignatureId]. */
        internal fun fromSignatureId(signatureId: SignatureId) = ApkSignatureScheme(signatureId.id)
    }
}
