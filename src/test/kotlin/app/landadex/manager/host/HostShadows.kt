package app.landadex.manager.host

import android.content.Intent
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.content.pm.SigningInfo
import android.content.res.Resources
import android.content.res.loader.AssetsProvider
import android.net.Uri
import android.os.Environment
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.res.android.ApkAssetsCache
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.shadows.ShadowArscApkAssets9
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowSigningInfo
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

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
 * An APK read as the file is now: Robolectric keeps what it first loaded from a path, a device
 * loads a file again once it has changed (as the patcher's output, written anew each run).
 */
@Implements(className = "android.content.res.ApkAssets", isInAndroidSdk = false)
class HostApkAssets : ShadowArscApkAssets9() {
    @RealObject
    private lateinit var real: Any

    @Implementation
    override fun isUpToDate(): Boolean = stamps[ReflectionHelpers.getField<Long>(real, "mNativePtr")]
        ?.let { it == stamp(ReflectionHelpers.callInstanceMethod(real, "getAssetPath")) } ?: true

    companion object {
        /** The length and time of change of the file each loaded APK was read from, by its pointer. */
        private val stamps = ConcurrentHashMap<Long, Pair<Long, Long>>()

        private fun stamp(path: String) = File(path).let { it.length() to it.lastModified() }

        /** Serialised: APKs are read on several threads at once, and Robolectric's cache is a plain map. */
        @JvmStatic
        @Synchronized
        @Implementation
        protected fun nativeLoad(format: Int, path: String, flags: Int, provider: AssetsProvider?): Long {
            val stamp = stamp(path)
            ReflectionHelpers.getStaticField<HashMap<ApkAssetsCache.Key, Long>>(ApkAssetsCache::class.java, "cachedApkAssetsPtrs")
                .entries.removeIf { it.key.path() == path && stamps[it.value] != stamp }
            return ShadowArscApkAssets9.nativeLoad(format, path, flags, provider).also { stamps[it] = stamp }
        }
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
        // The labels kept for the package are dropped, as a device does when the package changes.
        val manager = Class.forName("android.app.ApplicationPackageManager")
        synchronized(ReflectionHelpers.getStaticField<Any>(manager, "sSync")) {
            ReflectionHelpers.getStaticField<MutableMap<Any, Any>>(manager, "sStringCache").keys
                .removeIf { ReflectionHelpers.getField<String>(it, "packageName") == info.packageName }
        }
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

/**
 * An app's resources (its label) read from the APK at its sourceDir, as a device does also for an
 * APK file of an installed package; Robolectric gives an installed package none.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
class HostPackageManager : ShadowApplicationPackageManager() {
    @RealObject
    private lateinit var real: Any

    @Implementation
    override fun getResourcesForApplication(info: ApplicationInfo): Resources =
        if (info.packageName != RuntimeEnvironment.getApplication().packageName && File(info.sourceDir ?: "").isFile) {
            reflector(ApkResources::class.java, real).getResourcesForApplication(info)
        } else {
            super.getResourcesForApplication(info)
        }

    @ForType(className = "android.app.ApplicationPackageManager")
    internal interface ApkResources {
        @Direct
        fun getResourcesForApplication(info: ApplicationInfo): Resources
    }
}

/** The device's shared storage: one external storage folder unless a test adds its own. */
@Implements(className = "android.os.Environment\$UserEnvironment", isInAndroidSdk = false)
class HostUserEnvironment : ShadowEnvironment.ShadowUserEnvironment() {
    @Implementation
    override fun getExternalDirs(): Array<File> = super.getExternalDirs().ifEmpty { arrayOf(Environment.getExternalStorageDirectory()) }
}
