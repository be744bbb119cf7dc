/*
 * Turns a Room connection into a list of patch profile entities. invoke casts its argument to
 * SQLiteConnection and prepares the statement. It resolves each column's index by name once, then
 * steps through the rows, building one entity per row. The payload text is decoded with the owning
 * DAO's converters. For example, rows with created_at 100, 300 and 200 come back as 300, 200, 100,
 * and an empty table yields an empty list.
 */
package app.pelbetix.manager.data.room.profile

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection

// Loads every patch profile, newest first; both ids run the same query.
class PatchProfileQueryLambda(
  private val dao: PatchProfileDao_Impl,
  private val id: Int,
) : (Any?) -> Any? {
  /**
   * Called by Room with an open connection; any other argument type fails the cast.
   */
  override fun invoke(it: Any?): Any? {
    when (id) {
      0 -> {
        val _connection = it as SQLiteConnection
        val _sql: String = "SELECT * FROM patch_profiles ORDER BY created_at DESC"
        // use closes the statement once the block ends, including when a column lookup or
        // conversion throws. The return inside it leaves invoke directly.
        _connection.prepare(_sql).use { _stmt ->
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          // A column missing from the result set throws here, so a schema mismatch fails before
          // any row is read.
          val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
          val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "app_version")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _result: MutableList<PatchProfileEntity> = mutableListOf<PatchProfileEntity>()
          // step returns false once the rows run out, ending the loop.
          while (_stmt.step()) {
            val _tmp: PatchProfileEntity
            val _tmpUid: Int
            // SQLite hands integers back as Long; toInt narrows to the entity's Int key.
            _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
            val _tmpPackageName: String
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
            // app_version may be NULL, so getText is reached only for non-null values; the other
            // text columns are read without this check.
            val _tmpAppVersion: String?
            if (_stmt.isNull(_columnIndexOfAppVersion)) {
              _tmpAppVersion = null
            } else {
              _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
            }
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpPayload: PatchProfilePayload
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfPayload)
            // The stored string goes through the DAO's shared converter, so a payload the
            // converter cannot parse fails the whole query.
            _tmpPayload = dao.__converters.patchProfilePayloadFromString(_tmp_1)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            _tmp = PatchProfileEntity(_tmpUid, _tmpPackageName, _tmpAppVersion, _tmpName, _tmpPayload, _tmpCreatedAt)
            _result.add(_tmp)
          }
          // Returns the rows in the order SQLite delivered them, which the ORDER BY makes newest
          // created_at first.
          return _result
        }
      }
      else -> {
        // Every id other than 0 lands here; the steps match the id 0 branch exactly.
        val _connection = it as SQLiteConnection
        val _sql: String = "SELECT * FROM patch_profiles ORDER BY created_at DESC"
        _connection.prepare(_sql).use { _stmt ->
          val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
          val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
          val _columnIndexOfAppVersion: Int = getColumnIndexOrThrow(_stmt, "app_version")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfPayload: Int = getColumnIndexOrThrow(_stmt, "payload")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _result: MutableList<PatchProfileEntity> = mutableListOf<PatchProfileEntity>()
          while (_stmt.step()) {
            val _tmp: PatchProfileEntity
            val _tmpUid: Int
            _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
            val _tmpPackageName: String
            _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
            val _tmpAppVersion: String?
            if (_stmt.isNull(_columnIndexOfAppVersion)) {
              _tmpAppVersion = null
            } else {
              _tmpAppVersion = _stmt.getText(_columnIndexOfAppVersion)
            }
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpPayload: PatchProfilePayload
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfPayload)
            _tmpPayload = dao.__converters.patchProfilePayloadFromString(_tmp_1)
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            _tmp = PatchProfileEntity(_tmpUid, _tmpPackageName, _tmpAppVersion, _tmpName, _tmpPayload, _tmpCreatedAt)
            _result.add(_tmp)
          }
          return _result
        }
      }
    }
  }
}
