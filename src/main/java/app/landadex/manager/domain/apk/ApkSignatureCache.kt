package app.landadex.manager.domain.apk

import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.apk.ApkSignature
import app.landadex.manager.util.PM
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The signing-certificate digests of APK files, kept in the database while a file keeps its size
 * and modification time, so a large APK is not read again.
 */
class ApkSignatureCache(db: AppDatabase, private val pm: PM) {
    private val dao = db.apkSignatureDao()

    suspend fun hashes(file: File): Set<String> = withContext(Dispatchers.IO) {
        val stamp = apkFileStampOrNull(file) ?: return@withContext emptySet()
        dao.get(stamp.path)
            ?.takeIf { it.fileSize == stamp.size && it.lastModified == stamp.lastModified }
            ?.let { return@withContext it.hashes }
        val hashes = pm.getApkFileSignatureHashes(file)
        // Not kept when the file changed while it was read.
        if (apkFileStampOrNull(file) == stamp) {
            dao.upsert(ApkSignature(stamp.path, stamp.size, stamp.lastModified, hashes))
        }
        hashes
    }
}
