package app.landadex.manager.data.room.apk

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

@Dao
interface ApkSignatureDao {
    @Query("SELECT * FROM apk_signatures WHERE file_path = :filePath")
    suspend fun get(filePath: String): ApkSignature?

    @Upsert
    suspend fun upsert(signature: ApkSignature)

    @Query("DELETE FROM apk_signatures WHERE file_path = :filePath")
    suspend fun delete(filePath: String)
}
