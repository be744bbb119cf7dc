package app.landadex.manager.host

import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.file.Files
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/*
 * The host's device does what a device does where Robolectric does less. These shadows are
 * registered for the driver and every test in src/test/resources/robolectric.properties.
 */

/**
 * Reads the part of an APK that its v2/v3 signature covers. A device maps the file into memory
 * and hands the digester a direct buffer, which the JDK doesn't let Robolectric make; the host
 * reads the same bytes into a plain one.
 */
@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
class HostFileDataSource {
    @RealObject
    private lateinit var real: Any

    @Implementation
    protected fun feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") digester: Any, offset: Long, size: Int) {
        val fd = ReflectionHelpers.getField<FileDescriptor>(real, "mFd")
        val start = ReflectionHelpers.getField<Long>(real, "mFilePosition") + offset
        // Not closed: the file is the caller's.
        val channel = FileInputStream(fd).channel
        val buffer = ByteBuffer.allocate(size)
        while (buffer.hasRemaining() && channel.read(buffer, start + buffer.position()) > 0) Unit
        buffer.flip()
        ReflectionHelpers.callInstanceMethod<Unit>(digester, "consume", ClassParameter.from(ByteBuffer::class.java, buffer))
    }
}

/**
 * The signers read from an APK: Robolectric's SigningInfo answers only what a test set on it,
 * a device's the signing details it was made from.
 */
@Implements(SigningInfo::class, minSdk = 28)
class HostSigningInfo : ShadowSigningInfo() {
    @RealObject
    private lateinit var real: SigningInfo

    @Implementation
    protected fun __constructor__(@ClassName("android.content.pm.SigningDetails") details: Any) {
        Shadow.invokeConstructor(SigningInfo::class.java, real, ClassParameter(details.javaClass, details))
        setSignatures(ReflectionHelpers.callInstanceMethod(details, "getSignatures"))
        setPastSigningCertificates(ReflectionHelpers.callInstanceMethod(details, "getPastSigningCertificates"))
    }
}

/**
 * A committed install session installs what it holds: its APKs are kept (as a device's code
 * folder), the package goes on the package manager with the base APK's name, version, label and
 * signature, and the change is broadcast, before the session reports its end.
 */
@Implements(PackageInstaller.Session::class)
class HostInstallSession : ShadowPackageInstaller.ShadowSession() {
    private val folder by lazy { Files.createTempDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("app"), "session").toFile() }

    @Implementation
    override fun openWrite(name: String, offsetBytes: Long, lengthBytes: Long): OutputStream {
        val session = super.openWrite(name, offsetBytes, lengthBytes)
        val file = File(folder, name).outputStream()
        return object : OutputStream() {
            override fun write(b: Int) = file.write(b)
            override fun write(b: ByteArray, off: Int, len: Int) = file.write(b, off, len)
            override fun close() = file.close().also { session.close() }
        }
    }

    @Implementation
    override fun commit(statusReceiver: IntentSender) {
        File(folder, "base.apk").takeIf(File::isFile)?.let(::install)
        super.commit(statusReceiver)
    }

    private fun install(base: File) {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageArchiveInfo(base.path, PackageManager.GET_SIGNING_CERTIFICATES) ?: return
        val replacing = runCatching { app.packageManager.getPackageInfo(info.packageName, 0) }.isSuccess
        info.applicationInfo!!.apply {
            sourceDir = base.path
            publicSourceDir = base.path
            splitSourceDirs = folder.listFiles { f -> f.name != base.name }!!.map { it.path }.toTypedArray().takeIf { it.isNotEmpty() }
            nonLocalizedLabel = loadLabel(app.packageManager)
        }
        shadowOf(app.packageManager).installPackage(info)
        val data = Uri.fromParts("package", info.packageName, null)
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, data).putExtra(Intent.EXTRA_REPLACING, replacing))
        if (replacing) app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REPLACED, data).putExtra(Intent.EXTRA_REPLACING, true))
    }
}

/** The device's shared storage: one external storage folder unless a test adds its own. */
@Implements(className = "android.os.Environment\$UserEnvironment", isInAndroidSdk = false)
class HostUserEnvironment : ShadowEnvironment.ShadowUserEnvironment() {
    @Implementation
    override fun getExternalDirs(): Array<File> = super.getExternalDirs().ifEmpty { arrayOf(Environment.getExternalStorageDirectory()) }
}
