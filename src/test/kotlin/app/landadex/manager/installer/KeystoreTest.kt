/*
 * Checks the signing key that KeystoreManager keeps, across its life. No key exists at first; the
 * first sign call creates one, and later calls reuse it. The signed APK verifies with apksig, and
 * the package manager wrapper reports the same certificate hash. An export loads as PKCS12 and
 * imports back only with the right passwords.
 */
package app.landadex.manager.installer

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.util.PM
import app.landadex.testdata.SampleData
import com.android.apksig.ApkVerifier
import java.io.ByteArrayOutputStream
import java.security.KeyStore
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The signing key of the app's Koin graph: made once, exported, imported, signing APKs. */
@RunWith(AndroidJUnit4::class)
class KeystoreTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Hex-encodes a SHA-256 digest, two lowercase digits per byte, so it can be compared with the
     * sha256 string in the key info.
     */
    private fun sha256(bytes: ByteArray) =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    @Test
    fun theKeyIsMadeOnceSignsVerifiableApksAndExportsAsPkcs12() = runBlocking {
        val keystore = GlobalContext.get().get<KeystoreManager>()
        // The test starts with no key, so the sign call below is what creates it.
        assertNull(keystore.signingKeyInfo())

        val apk = SampleData.apk(app.cacheDir.resolve("sample.apk"))
        val signed = app.cacheDir.resolve("signed.apk")
        keystore.sign(apk, signed)
        val info = keystore.signingKeyInfo()!!
        keystore.sign(apk, app.cacheDir.resolve("signed-again.apk"))
        // A second sign call leaves the key info identical, which shows the key was made once and
        // then reused.
        assertEquals(info, keystore.signingKeyInfo())

        val verified = ApkVerifier.Builder(signed).build().verify()
        assertTrue(verified.errors.toString(), verified.isVerified)
        // single() also requires that the signed APK carries exactly one signer certificate.
        assertEquals(info.sha256, sha256(verified.signerCertificates.single().encoded))
        // The device reads the same signer from the APK (its v2/v3 signature).
        assertEquals(setOf(info.sha256), GlobalContext.get().get<PM>().getApkFileSignatureHashes(signed))

        val exported = ByteArrayOutputStream().also { keystore.export(it) }.toByteArray()
        val loaded = KeyStore.getInstance("PKCS12")
            .apply { load(exported.inputStream(), KeystoreManager.PASSWORD.toCharArray()) }
        assertEquals(info.sha256, sha256(loaded.getCertificate(info.alias).encoded))

        val password = KeystoreManager.PASSWORD
        // Wrong store and key passwords make import return false instead of throwing; the right
        // ones return true, and the key info stays the same afterwards.
        assertFalse(keystore.import(info.alias, "wrong", "wrong", exported.inputStream()))
        assertTrue(keystore.import(info.alias, password, password, exported.inputStream()))
        assertEquals(info, keystore.signingKeyInfo())
    }
}
