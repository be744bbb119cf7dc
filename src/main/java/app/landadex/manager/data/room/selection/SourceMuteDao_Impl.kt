/*
 * Stores and reads two tables through a RoomDatabase: per-bundle mutes of packages
 * (app_source_mutes) and per-bundle known/unseen app name sets (source_app_lists). Writes run
 * through performSuspending with a write transaction, or through performInTransactionSuspending
 * around the inherited bodies of the multi-step methods. One-off reads run read-only on a
 * connection. getAll and getAppLists return Flows that re-query when their table changes.
 * Set<String> columns go through a shared Converters instance, both when binding and when reading
 * rows.
 */
package app.landadex.manager.data.room.selection

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import app.landadex.manager.data.room.Converters

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements the abstract SourceMuteDao against the given database; the four multi-step operations
 * keep the parent class's logic and only gain a transaction around it.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class SourceMuteDao_Impl(
  __db: RoomDatabase,
) : SourceMuteDao() {
  /**
   * Every query and write in this class runs on connections taken from this database.
   */
  private val __db: RoomDatabase

  /**
   * Uses INSERT OR IGNORE, so a row that breaks a key or uniqueness constraint is skipped instead
   * of failing the whole list.
   */
  private val __insertAdapterOfAppSourceMute: EntityInsertAdapter<AppSourceMute>

  /**
   * Turns each Set<String> into a text column value and back; the same instance serves binding and
   * reading.
   */
  private val __converters: Converters = Converters()


  /**
   * Tries the insert first and, on a key conflict, runs the update, so one call either creates or
   * overwrites the list for a bundle.
   */
  private val __upsertAdapterOfSourceAppList: EntityUpsertAdapter<SourceAppList>

  init {
    this.__db = __db
    this.__insertAdapterOfAppSourceMute = object : EntityInsertAdapter<AppSourceMute>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `app_source_mutes` (`patch_bundle`,`package_name`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: AppSourceMute) {
        // Bind positions 1 and 2 follow the column order in the INSERT text; reordering one
        // without the other would swap values.
        statement.bindLong(1, entity.patchBundle.toLong())
        statement.bindText(2, entity.packageName)
      }
    }
    this.__upsertAdapterOfSourceAppList = EntityUpsertAdapter<SourceAppList>(object :
        EntityInsertAdapter<SourceAppList>() {
      protected override fun createQuery(): String =
          "INSERT INTO `source_app_lists` (`patch_bundle`,`known_apps`,`unseen_apps`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SourceAppList) {
        statement.bindLong(1, entity.patchBundle.toLong())
        // Both sets are stored as encoded text, so they can only be searched after decoding in
        // getAppLists or getAppList.
        statement.bindText(2, __converters.stringSetToString(entity.knownApps))
        statement.bindText(3, __converters.stringSetToString(entity.unseenApps))
      }
    }, object : EntityDeleteOrUpdateAdapter<SourceAppList>() {
      protected override fun createQuery(): String =
          "UPDATE `source_app_lists` SET `patch_bundle` = ?,`known_apps` = ?,`unseen_apps` = ? WHERE `patch_bundle` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SourceAppList) {
        statement.bindLong(1, entity.patchBundle.toLong())
        statement.bindText(2, __converters.stringSetToString(entity.knownApps))
        statement.bindText(3, __converters.stringSetToString(entity.unseenApps))
        // The fourth parameter is the WHERE key and reuses the same patchBundle, so the update
        // never moves a row to another bundle.
        statement.bindLong(4, entity.patchBundle.toLong())
      }
    })
  }

  /**
   * Arguments false, true mean a writable connection inside a transaction, so the whole list is
   * inserted atomically.
   */
  public override suspend fun insert(mutes: List<AppSourceMute>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfAppSourceMute.insert(_connection, mutes)
  }

  /**
   * Runs the parent's body inside one transaction, so its separate delete and insert calls commit
   * together or roll back together.
   */
  public override suspend fun replaceForPackage(packageName: String,
      bundleUids: Set<Int>): Unit = performInTransactionSuspending(__db) {
    super@SourceMuteDao_Impl.replaceForPackage(packageName, bundleUids)
  }

  /**
   * Same wrapping as replaceForPackage: the inherited body's writes for this bundle form one
   * transaction.
   */
  public override suspend fun addForBundle(bundleUid: Int, packageNames: Collection<String>):
      Unit = performInTransactionSuspending(__db) {
    super@SourceMuteDao_Impl.addForBundle(bundleUid, packageNames)
  }

  /**
   * Wraps the inherited body in a transaction, so any read and write it makes on the app list see
   * one consistent state.
   */
  public override suspend fun clearUnseenApps(bundleUid: Int): Unit = performInTransactionSuspending(__db)
      {
    super@SourceMuteDao_Impl.clearUnseenApps(bundleUid)
  }

  /**
   * Wrapping matters more here because the inherited body may touch many bundles from the map; a
   * failure part way leaves nothing changed.
   */
  public override suspend fun leaveOutNewApps(listedApps: Map<String, Set<Int>>): Unit =
      performInTransactionSuspending(__db) {
    super@SourceMuteDao_Impl.leaveOutNewApps(listedApps)
  }

  /**
   * Non-suspending reads can observe the row only after this transaction commits.
   */
  public override suspend fun upsertAppList(appList: SourceAppList): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfSourceAppList.upsert(_connection, appList)
  }

  public override fun getAll(): Flow<List<AppSourceMute>> {
    val _sql: String = "SELECT * FROM app_source_mutes"
    // The table list tells createFlow which table changes should re-run the query; false means no
    // transaction around the read.
    return createFlow(__db, false, arrayOf("app_source_mutes")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name because SELECT * order depends on the schema; a missing
        // column throws here.
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _result: MutableList<AppSourceMute> = mutableListOf()
        while (_stmt.step()) {
          val _item: AppSourceMute
          val _tmpPatchBundle: Int
          // patch_bundle is read as a long and narrowed with toInt, matching how it was bound with
          // toLong.
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          _item = AppSourceMute(_tmpPatchBundle,_tmpPackageName)
          _result.add(_item)
        }
        _result
      } finally {
        // The finally closes the statement even when a column lookup or row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list when the package has no mutes; true, false means read-only and no
   * transaction.
   */
  public override suspend fun getForPackage(packageName: String): List<Int> {
    val _sql: String = "SELECT patch_bundle FROM app_source_mutes WHERE package_name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          // Index 0 is the only selected column, so no name lookup is needed.
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every package muted for the bundle, in the order SQLite yields them.
   */
  public override suspend fun getForBundle(bundleUid: Int): List<String> {
    val _sql: String = "SELECT package_name FROM app_source_mutes WHERE patch_bundle = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, bundleUid.toLong())
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Mutes belonging to bundles marked removed are left out, and DISTINCT lists each bundle once.
   * Example: rows (1,a), (1,b), (2,c), with bundle 2 removed, give [1].
   */
  public override suspend fun getAllBundleUids(): List<Int> {
    val _sql: String =
        "SELECT DISTINCT patch_bundle FROM app_source_mutes WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the full decoded list again whenever source_app_lists changes.
   */
  public override fun getAppLists(): Flow<List<SourceAppList>> {
    val _sql: String = "SELECT * FROM source_app_lists"
    return createFlow(__db, false, arrayOf("source_app_lists")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfKnownApps: Int = getColumnIndexOrThrow(_stmt, "known_apps")
        val _columnIndexOfUnseenApps: Int = getColumnIndexOrThrow(_stmt, "unseen_apps")
        val _result: MutableList<SourceAppList> = mutableListOf()
        while (_stmt.step()) {
          val _item: SourceAppList
          val _tmpPatchBundle: Int
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpKnownApps: Set<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKnownApps)
          // Each text column is decoded back into a set before the SourceAppList is built.
          _tmpKnownApps = __converters.stringSetFromString(_tmp)
          val _tmpUnseenApps: Set<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfUnseenApps)
          _tmpUnseenApps = __converters.stringSetFromString(_tmp_1)
          _item = SourceAppList(_tmpPatchBundle,_tmpKnownApps,_tmpUnseenApps)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reads at most the first row and returns null when the bundle has no stored list.
   */
  public override suspend fun getAppList(bundleUid: Int): SourceAppList? {
    val _sql: String = "SELECT * FROM source_app_lists WHERE patch_bundle = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, bundleUid.toLong())
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfKnownApps: Int = getColumnIndexOrThrow(_stmt, "known_apps")
        val _columnIndexOfUnseenApps: Int = getColumnIndexOrThrow(_stmt, "unseen_apps")
        val _result: SourceAppList?
        if (_stmt.step()) {
          val _tmpPatchBundle: Int
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpKnownApps: Set<String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfKnownApps)
          _tmpKnownApps = __converters.stringSetFromString(_tmp)
          val _tmpUnseenApps: Set<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfUnseenApps)
          _tmpUnseenApps = __converters.stringSetFromString(_tmp_1)
          _result = SourceAppList(_tmpPatchBundle,_tmpKnownApps,_tmpUnseenApps)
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
   * Lists every bundle that has an app list, without checking patch_bundles for removal.
   */
  public override suspend fun getAppListBundleUids(): List<Int> {
    val _sql: String = "SELECT patch_bundle FROM source_app_lists"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<Int> = mutableListOf()
        while (_stmt.step()) {
          val _item: Int
          _item = _stmt.getLong(0).toInt()
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * DELETE yields no rows, so a single step executes it; it removes every mute of the package
   * across all bundles.
   */
  public override suspend fun clearForPackage(packageName: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "DELETE FROM app_source_mutes WHERE package_name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes at most the one pairing of this package and bundle, leaving the package's mutes under
   * other bundles.
   */
  public override suspend fun clearForPackageAndBundle(packageName: String, bundleUid: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM app_source_mutes WHERE package_name = ? AND patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, bundleUid.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Drops every mute of the bundle but leaves its source_app_lists row in place.
   */
  public override suspend fun clearForBundle(bundleUid: Int): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM app_source_mutes WHERE patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundleUid.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Overload of clearForBundle that deletes only the listed packages of one bundle.
   */
  public override suspend fun clearForBundle(bundleUid: Int, packageNames: List<String>): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM app_source_mutes WHERE patch_bundle = ? AND package_name IN (")
    // Adds one placeholder per name. Example: three names give "IN (?,?,?)", and the names are
    // then bound at positions 2, 3 and 4 after the bundle at 1.
    appendPlaceholders(_stringBuilder, packageNames.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundleUid.toLong())
      _argIndex = 2
      for (_item: String in packageNames) {
        _stmt.bindText(_argIndex, _item)
        _argIndex++
      }
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties app_source_mutes only; stored app lists stay until clearAppLists runs.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM app_source_mutes"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the bundle's known/unseen list; its mutes in app_source_mutes are untouched.
   */
  public override suspend fun clearAppList(bundleUid: Int): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM source_app_lists WHERE patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundleUid.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every stored app list for all bundles at once.
   */
  public override suspend fun clearAppLists(): Unit = performSuspending(__db, false, true) { _connection
      ->
    val _sql: String = "DELETE FROM source_app_lists"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * The empty list means no converter instance is passed in from outside; Converters is created
     * directly in __converters instead.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
