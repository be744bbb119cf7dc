package app.landadex.manager.data.room.apk

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.landadex.manager.data.room.Converters
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class ApkSignatureDao_Impl(
  __db: RoomDatabase,
) : ApkSignatureDao {
  private val __db: RoomDatabase

  /**
   * Holds the hash set conversion; created here, so getRequiredConverters returns an empty list.
   */
  private val __converters: Converters = Converters()

  private val __upsertAdapterOfApkSignature: EntityUpsertAdapter<ApkSignature>
  init {
    this.__db = __db
    this.__upsertAdapterOfApkSignature = EntityUpsertAdapter<ApkSignature>(object :
        EntityInsertAdapter<ApkSignature>() {
      protected override fun createQuery(): String =
          "INSERT INTO `apk_signatures` (`file_path`,`file_size`,`last_modified`,`hashes`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ApkSignature) {
        statement.bindText(1, entity.filePath)
        statement.bindLong(2, entity.fileSize)
        statement.bindLong(3, entity.lastModified)
        statement.bindText(4, __converters.stringSetToString(entity.hashes))
      }
    }, object : EntityDeleteOrUpdateAdapter<ApkSignature>() {
      protected override fun createQuery(): String =
          "UPDATE `apk_signatures` SET `file_path` = ?,`file_size` = ?,`last_modified` = ?,`hashes` = ? WHERE `file_path` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ApkSignature) {
        statement.bindText(1, entity.filePath)
        statement.bindLong(2, entity.fileSize)
        statement.bindLong(3, entity.lastModified)
        statement.bindText(4, __converters.stringSetToString(entity.hashes))
        statement.bindText(5, entity.filePath)
      }
    })
  }

  public override suspend fun upsert(signature: ApkSignature): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfApkSignature.upsert(_connection, signature)
  }

  public override suspend fun get(filePath: String): ApkSignature? {
    val _sql: String = "SELECT * FROM apk_signatures WHERE file_path = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, filePath)
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "file_path")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "file_size")
        val _columnIndexOfLastModified: Int = getColumnIndexOrThrow(_stmt, "last_modified")
        val _columnIndexOfHashes: Int = getColumnIndexOrThrow(_stmt, "hashes")
        if (_stmt.step()) {
          ApkSignature(
            _stmt.getText(_columnIndexOfFilePath),
            _stmt.getLong(_columnIndexOfFileSize),
            _stmt.getLong(_columnIndexOfLastModified),
            __converters.stringSetFromString(_stmt.getText(_columnIndexOfHashes))
          )
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(filePath: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM apk_signatures WHERE file_path = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindText(1, filePath)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
