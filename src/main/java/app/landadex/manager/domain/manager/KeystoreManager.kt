package app.landadex.manager.domain.manager

import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.util.sha256Fingerprint
import com.android.apksig.ApkSigner
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder

/** The signing key as the settings show it; [createdAt] in epoch milliseconds. */
data class SigningKeyInfo(val alias: String, val sha256: String, val createdAt: Long?)

/**
 * The key patched APKs are signed with, kept in [Filesystem.keystoreFile] as a PKCS12 keystore
 * (store and key password [PASSWORD]). It is made on first use; another can be imported, and it
 * exports as the same PKCS12 file.
 */
class KeystoreManager(private val fs: Filesystem) {
    private val lock = Mutex()

    private class SigningKey(val alias: String, val privateKey: PrivateKey, val chain: List<X509Certificate>)

    /** The signing key, or null while none has been made or imported. */
    suspend fun signingKeyInfo(): SigningKeyInfo? = withContext(Dispatchers.IO) {
        lock.withLock { load() }?.let { key ->
            val certificate = key.chain.first()
            SigningKeyInfo(key.alias, sha256Fingerprint(certificate.encoded), certificate.notBefore.time)
        }
    }

    /** Signs [input] with the signing key (made now if there is none) into [output]. */
    suspend fun sign(input: File, output: File) = withContext(Dispatchers.IO) {
        val key = signingKey()
        val signer = ApkSigner.SignerConfig.Builder(SIGNER_NAME, key.privateKey, key.chain).build()
        ApkSigner.Builder(listOf(signer))
            .setInputApk(input)
            .setOutputApk(output)
            .setV1SigningEnabled(true)
            .setV2SigningEnabled(true)
            .setV3SigningEnabled(true)
            .build()
            .sign()
    }

    /** Writes the keystore (PKCS12, password [PASSWORD]) to [stream]. */
    suspend fun export(stream: OutputStream) = withContext(Dispatchers.IO) {
        signingKey()
        fs.keystoreFile.inputStream().use { it.copyTo(stream) }
    }

    /**
     * Takes the key [alias] of [keystore] (PKCS12, JKS or BKS) as the signing key. False when the
     * store or key can't be opened with the passwords or holds no such key.
     */
    suspend fun import(alias: String, keyPassword: String, storePassword: String, keystore: InputStream): Boolean =
        withContext(Dispatchers.IO) {
            val bytes = keystore.readBytes()
            val key = STORE_TYPES.firstNotNullOfOrNull { type ->
                runCatching {
                    val store = if (type == "BKS") KeyStore.getInstance(type, BouncyCastleProvider())
                    else KeyStore.getInstance(type)
                    store.load(bytes.inputStream(), storePassword.toCharArray())
                    val privateKey = store.getKey(alias, keyPassword.toCharArray()) as? PrivateKey
                    val chain = store.getCertificateChain(alias)?.filterIsInstance<X509Certificate>()
                    if (privateKey == null || chain.isNullOrEmpty()) null
                    else SigningKey(alias, privateKey, chain)
                }.getOrNull()
            } ?: return@withContext false
            lock.withLock { save(key) }
            true
        }

    private suspend fun signingKey(): SigningKey = lock.withLock { load() ?: create().also(::save) }

    private fun load(): SigningKey? {
        if (!fs.keystoreFile.exists()) return null
        val store = KeyStore.getInstance(STORE_TYPE)
        fs.keystoreFile.inputStream().use { store.load(it, PASSWORD.toCharArray()) }
        val alias = store.aliases().toList().firstOrNull { store.isKeyEntry(it) } ?: return null
        return SigningKey(
            alias,
            store.getKey(alias, PASSWORD.toCharArray()) as PrivateKey,
            store.getCertificateChain(alias).filterIsInstance<X509Certificate>(),
        )
    }

    private fun save(key: SigningKey) {
        val store = KeyStore.getInstance(STORE_TYPE).apply { load(null, null) }
        store.setKeyEntry(key.alias, key.privateKey, PASSWORD.toCharArray(), key.chain.toTypedArray())
        val temp = File(fs.keystoreFile.path + ".tmp")
        temp.outputStream().use { store.store(it, PASSWORD.toCharArray()) }
        if (!temp.renameTo(fs.keystoreFile)) {
            temp.delete()
            error("Could not write ${fs.keystoreFile}")
        }
    }

    // A new RSA key with a self-signed certificate.
    private fun create(): SigningKey {
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(KEY_SIZE) }.generateKeyPair()
        val name = X500Name("CN=$DEFAULT_ALIAS")
        val now = System.currentTimeMillis()
        val holder = JcaX509v3CertificateBuilder(
            name,
            BigInteger(64, SecureRandom()),
            Date(now),
            Date(now + TimeUnit.DAYS.toMillis(VALIDITY_DAYS)),
            name,
            keyPair.public,
        ).build(JcaContentSignerBuilder("SHA256withRSA").build(keyPair.private))
        val certificate = JcaX509CertificateConverter().getCertificate(holder)
        return SigningKey(DEFAULT_ALIAS, keyPair.private, listOf(certificate))
    }

    companion object {
        const val DEFAULT_ALIAS = "Landadex"
        const val PASSWORD = "landadex"
        private const val STORE_TYPE = "PKCS12"
        private val STORE_TYPES = listOf("PKCS12", "JKS", "BKS")
        private const val SIGNER_NAME = "CERT"
        private const val KEY_SIZE = 2048
        private const val VALIDITY_DAYS = 30L * 365
    }
}
