/*
 * Implements the OriginalApk DAO by preparing SQL statements on connections taken from the
 * RoomDatabase. Two adapters built in init hold the insert and delete statements and bind an
 * entity's fields into them, and upsert and delete run them in a transaction through
 * performSuspending. getAll turns every row into an OriginalApk and wraps the query in a Flow tied
 * to the original_apks table, while get reads at most one row. Each prepared statement is closed
 * after use, through finally or use.
 */
package app.landadex.manager.data.room.apps.original

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class OriginalApkDao_Impl(
  __db: RoomDatabase,
) : OriginalApkDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfOriginalApk: EntityInsertAdapter<OriginalApk>

  private val __deleteAdapterOfOriginalApk: EntityDeleteOrUpdateAdapter<OriginalApk>
  init {
    this.__db = __db
    // INSERT OR REPLACE deletes any row with the same package_name and writes the new one, so
    // upsert both creates and overwrites.
    this.__insertAdapterOfOriginalApk = object : EntityInsertAdapter<OriginalApk>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `original_apks` (`package_name`,`version`,`file_path`,`last_used`,`file_size`) VALUES (?,?,?,?,?)"

      // Placeholder indexes are 1-based and follow the column order in the query above; changing
      // one order without the other would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: OriginalApk) {
        statement.bindText(1, entity.packageName)
        statement.bindText(2, entity.version)
        statement.bindText(3, entity.filePath)
        statement.bindLong(4, entity.lastUsed)
        statement.bindLong(5, entity.fileSize)
      }
    }
    this.__deleteAdapterOfOriginalApk = object : EntityDeleteOrUpdateAdapter<OriginalApk>() {
      // Only the primary key is bound, so delete removes the row for that package even if the
      // other fields of the passed object differ from the stored ones.
      protected override fun createQuery(): String = "DELETE FROM `original_apks` WHERE `package_name` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: OriginalApk) {
        statement.bindText(1, entity.packageName)
      }
    }
  }

  /**
   * The flags ask for a writable connection inside a transaction, and a clashing row is replaced
   * rather than raising a conflict.
   */
  public override suspend fun upsert(apk: OriginalApk): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOriginalApk.insert(_connection, apk)
  }

  public override suspend fun delete(apk: OriginalApk): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfOriginalApk.handle(_connection, apk)
  }

  public override fun getAll(): Flow<List<OriginalApk>> {
    val _sql: String = "SELECT * FROM original_apks"
    // Listing original_apks makes the query run again and emit a fresh list whenever that table
    // changes; an empty table emits an empty list.
    return createFlow(__db, false, arrayOf("original_apks")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, not position, so the column order of SELECT * does not
        // matter; a missing column throws.
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "file_path")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "last_used")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "file_size")
        val _result: MutableList<OriginalApk> = mutableListOf()
        while (_stmt.step()) {
          val _item: OriginalApk
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          _item = OriginalApk(_tmpPackageName,_tmpVersion,_tmpFilePath,_tmpLastUsed,_tmpFileSize)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(packageName: String): OriginalApk? {
    val _sql: String = "SELECT * FROM original_apks WHERE package_name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "file_path")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "last_used")
        val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "file_size")
        val _result: OriginalApk?
        if (_stmt.step()) {
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_columnIndexOfFilePath)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
          _result = OriginalApk(_tmpPackageName,_tmpVersion,_tmpFilePath,_tmpLastUsed,_tmpFileSize)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * If no row has this package name, nothing changes and no error is raised; the interface default
   * fills in the current time when lastUsed is left out.
   */
  public override suspend fun updateLastUsed(packageName: String, lastUsed: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE original_apks SET last_used = ? WHERE package_name = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, lastUsed)
      _argIndex = 2
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Every column is a String or a Long, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
