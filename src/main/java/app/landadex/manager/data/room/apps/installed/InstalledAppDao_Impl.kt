/*
 * Implements InstalledAppDao over the installed_app table of a RoomDatabase, turning InstalledApp
 * objects into SQL rows and back. Writes (delete, upsertApp) go through performSuspending, using
 * the adapters held as fields. Reads either run once as suspend calls (get, countSiblings) or
 * return a Flow from createFlow that re-runs its query whenever installed_app changes. Every read
 * maps the same eight columns in the same way. The nullable selection_payload, patched_at and
 * app_label columns become null, install_type passes through the private enum-name helpers, and
 * is_clone is stored as an integer. The one Converters instance turns selectionPayload into text
 * and back.
 */
package app.landadex.manager.data.room.apps.installed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.landadex.manager.data.room.Converters

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LABEL_NAME_CLASH")
public class InstalledAppDao_Impl(
  __db: RoomDatabase,
) : InstalledAppDao {
  private val __db: RoomDatabase

  /**
   * The write binders and the read paths share this one instance, so text written by
   * selectionPayloadToString is parsed by selectionPayloadFromString of the same class.
   */
  private val __converters: Converters = Converters()

  /**
   * Matches rows only by current_package_name, so the other fields of the passed entity play no
   * part in which row is removed.
   */
  private val __deleteAdapterOfInstalledApp: EntityDeleteOrUpdateAdapter<InstalledApp>

  /**
   * Pairs an INSERT with an UPDATE keyed on current_package_name: an upsert tries the insert first
   * and falls back to the update when the insert hits a unique-key conflict.
   */
  private val __upsertAdapterOfInstalledApp: EntityUpsertAdapter<InstalledApp>
  init {
    this.__db = __db
    this.__deleteAdapterOfInstalledApp = InstalledAppDeleteAdapter()
    this.__upsertAdapterOfInstalledApp = EntityUpsertAdapter<InstalledApp>(object :
        EntityInsertAdapter<InstalledApp>() {
      // The column order here fixes the bind indexes below, from 1 for current_package_name to 8
      // for is_clone.
      protected override fun createQuery(): String =
          "INSERT INTO `installed_app` (`current_package_name`,`original_package_name`,`version`,`install_type`,`selection_payload`,`patched_at`,`app_label`,`is_clone`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: InstalledApp) {
        statement.bindText(1, entity.currentPackageName)
        statement.bindText(2, entity.originalPackageName)
        statement.bindText(3, entity.version)
        // install_type is stored as the constant's name, e.g. InstallType.ROOT is written as the
        // text ROOT.
        statement.bindText(4, __InstallType_enumToString(entity.installType))
        val _tmp: SelectionPayload? = entity.selectionPayload
        // A null payload skips the converter and binds SQL NULL; a null returned by the converter
        // is also bound as NULL rather than as text.
        val _tmp_1: String? = if (_tmp == null) null else __converters.selectionPayloadToString(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        val _tmpPatchedAt: Long? = entity.patchedAt
        if (_tmpPatchedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpPatchedAt)
        }
        val _tmpAppLabel: String? = entity.appLabel
        if (_tmpAppLabel == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAppLabel)
        }
        // SQLite has no boolean type, so true is bound as 1 and false as 0; the reads turn any
        // nonzero value back into true.
        val _tmp_2: Int = if (entity.isClone) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<InstalledApp>() {
      // Rewrites every column, including the key itself, on the row whose key equals the entity's
      // current package name.
      protected override fun createQuery(): String =
          "UPDATE `installed_app` SET `current_package_name` = ?,`original_package_name` = ?,`version` = ?,`install_type` = ?,`selection_payload` = ?,`patched_at` = ?,`app_label` = ?,`is_clone` = ? WHERE `current_package_name` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: InstalledApp) {
        statement.bindText(1, entity.currentPackageName)
        statement.bindText(2, entity.originalPackageName)
        statement.bindText(3, entity.version)
        statement.bindText(4, __InstallType_enumToString(entity.installType))
        val _tmp: SelectionPayload? = entity.selectionPayload
        val _tmp_1: String? = if (_tmp == null) null else __converters.selectionPayloadToString(_tmp)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        val _tmpPatchedAt: Long? = entity.patchedAt
        if (_tmpPatchedAt == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, _tmpPatchedAt)
        }
        val _tmpAppLabel: String? = entity.appLabel
        if (_tmpAppLabel == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpAppLabel)
        }
        val _tmp_2: Int = if (entity.isClone) 1 else 0
        statement.bindLong(8, _tmp_2.toLong())
        // The WHERE key is bound from the same property as index 1, so the UPDATE can change every
        // field except which package name the row belongs to.
        statement.bindText(9, entity.currentPackageName)
      }
    })
  }

  /**
   * isReadOnly false and inTransaction true run the delete as a write inside a transaction; when
   * no row has the key, nothing is deleted and no error is raised.
   */
  public override suspend fun delete(app: InstalledApp): Unit = performSuspending(__db, false, true)
      { _connection ->
    __deleteAdapterOfInstalledApp.handle(_connection, app)
  }

  /**
   * One call inserts a new app or overwrites the row that already has the same current package
   * name, in a single write transaction.
   */
  public override suspend fun upsertApp(app: InstalledApp): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfInstalledApp.upsert(_connection, app)
  }

  /**
   * The Flow observes installed_app and re-reads the whole table after each change to it, emitting
   * a fresh list each time; an empty table yields an empty list. Row order is not fixed, because
   * the query has no ORDER BY.
   */
  public override fun getAll(): Flow<List<InstalledApp>> {
    val _sql: String = "SELECT * FROM installed_app"
    return createFlow(__db, false, arrayOf("installed_app")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are found by name once per run, so a missing column throws instead of
        // reading the wrong field.
        val _columnIndexOfCurrentPackageName: Int = getColumnIndexOrThrow(_stmt,
            "current_package_name")
        val _columnIndexOfOriginalPackageName: Int = getColumnIndexOrThrow(_stmt,
            "original_package_name")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfInstallType: Int = getColumnIndexOrThrow(_stmt, "install_type")
        val _columnIndexOfSelectionPayload: Int = getColumnIndexOrThrow(_stmt, "selection_payload")
        val _columnIndexOfPatchedAt: Int = getColumnIndexOrThrow(_stmt, "patched_at")
        val _columnIndexOfAppLabel: Int = getColumnIndexOrThrow(_stmt, "app_label")
        val _columnIndexOfIsClone: Int = getColumnIndexOrThrow(_stmt, "is_clone")
        val _result: MutableList<InstalledApp> = mutableListOf()
        while (_stmt.step()) {
          val _item: InstalledApp
          val _tmpCurrentPackageName: String
          _tmpCurrentPackageName = _stmt.getText(_columnIndexOfCurrentPackageName)
          val _tmpOriginalPackageName: String
          _tmpOriginalPackageName = _stmt.getText(_columnIndexOfOriginalPackageName)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpInstallType: InstallType
          // Text that matches no InstallType makes the helper throw, which aborts the whole run
          // rather than skipping the row.
          _tmpInstallType = __InstallType_stringToEnum(_stmt.getText(_columnIndexOfInstallType))
          val _tmpSelectionPayload: SelectionPayload?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSelectionPayload)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSelectionPayload)
          }
          // A NULL column stays null and never reaches the converter.
          _tmpSelectionPayload = if (_tmp == null) null else __converters.selectionPayloadFromString(_tmp)
          val _tmpPatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfPatchedAt)) {
            _tmpPatchedAt = null
          } else {
            _tmpPatchedAt = _stmt.getLong(_columnIndexOfPatchedAt)
          }
          val _tmpAppLabel: String?
          if (_stmt.isNull(_columnIndexOfAppLabel)) {
            _tmpAppLabel = null
          } else {
            _tmpAppLabel = _stmt.getText(_columnIndexOfAppLabel)
          }
          val _tmpIsClone: Boolean
          val _tmp_1: Int
          // Any nonzero integer reads as true, e.g. 1 or 2 both give isClone true; only 0 gives
          // false.
          _tmp_1 = _stmt.getLong(_columnIndexOfIsClone).toInt()
          _tmpIsClone = _tmp_1 != 0
          _item =
              InstalledApp(currentPackageName = _tmpCurrentPackageName,originalPackageName = _tmpOriginalPackageName,version = _tmpVersion,installType = _tmpInstallType,selectionPayload = _tmpSelectionPayload,patchedAt = _tmpPatchedAt,appLabel = _tmpAppLabel,isClone = _tmpIsClone)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A read-only query outside a transaction; it returns null when no row has the given current
   * package name.
   */
  public override suspend fun get(currentPackageName: String): InstalledApp? {
    val _sql: String = "SELECT * FROM installed_app WHERE current_package_name = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, currentPackageName)
        val _columnIndexOfCurrentPackageName: Int = getColumnIndexOrThrow(_stmt,
            "current_package_name")
        val _columnIndexOfOriginalPackageName: Int = getColumnIndexOrThrow(_stmt,
            "original_package_name")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfInstallType: Int = getColumnIndexOrThrow(_stmt, "install_type")
        val _columnIndexOfSelectionPayload: Int = getColumnIndexOrThrow(_stmt, "selection_payload")
        val _columnIndexOfPatchedAt: Int = getColumnIndexOrThrow(_stmt, "patched_at")
        val _columnIndexOfAppLabel: Int = getColumnIndexOrThrow(_stmt, "app_label")
        val _columnIndexOfIsClone: Int = getColumnIndexOrThrow(_stmt, "is_clone")
        val _result: InstalledApp?
        if (_stmt.step()) {
          val _tmpCurrentPackageName: String
          _tmpCurrentPackageName = _stmt.getText(_columnIndexOfCurrentPackageName)
          val _tmpOriginalPackageName: String
          _tmpOriginalPackageName = _stmt.getText(_columnIndexOfOriginalPackageName)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpInstallType: InstallType
          _tmpInstallType = __InstallType_stringToEnum(_stmt.getText(_columnIndexOfInstallType))
          val _tmpSelectionPayload: SelectionPayload?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSelectionPayload)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSelectionPayload)
          }
          _tmpSelectionPayload = if (_tmp == null) null else __converters.selectionPayloadFromString(_tmp)
          val _tmpPatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfPatchedAt)) {
            _tmpPatchedAt = null
          } else {
            _tmpPatchedAt = _stmt.getLong(_columnIndexOfPatchedAt)
          }
          val _tmpAppLabel: String?
          if (_stmt.isNull(_columnIndexOfAppLabel)) {
            _tmpAppLabel = null
          } else {
            _tmpAppLabel = _stmt.getText(_columnIndexOfAppLabel)
          }
          val _tmpIsClone: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsClone).toInt()
          _tmpIsClone = _tmp_1 != 0
          _result =
              InstalledApp(currentPackageName = _tmpCurrentPackageName,originalPackageName = _tmpOriginalPackageName,version = _tmpVersion,installType = _tmpInstallType,selectionPayload = _tmpSelectionPayload,patchedAt = _tmpPatchedAt,appLabel = _tmpAppLabel,isClone = _tmpIsClone)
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
   * Same lookup as get, but as a Flow that re-runs after every change to installed_app. It emits
   * null while no row matches, e.g. right after the app is deleted.
   */
  public override fun getAsFlow(currentPackageName: String): Flow<InstalledApp?> {
    val _sql: String = "SELECT * FROM installed_app WHERE current_package_name = ?"
    return createFlow(__db, false, arrayOf("installed_app")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, currentPackageName)
        val _columnIndexOfCurrentPackageName: Int = getColumnIndexOrThrow(_stmt,
            "current_package_name")
        val _columnIndexOfOriginalPackageName: Int = getColumnIndexOrThrow(_stmt,
            "original_package_name")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfInstallType: Int = getColumnIndexOrThrow(_stmt, "install_type")
        val _columnIndexOfSelectionPayload: Int = getColumnIndexOrThrow(_stmt, "selection_payload")
        val _columnIndexOfPatchedAt: Int = getColumnIndexOrThrow(_stmt, "patched_at")
        val _columnIndexOfAppLabel: Int = getColumnIndexOrThrow(_stmt, "app_label")
        val _columnIndexOfIsClone: Int = getColumnIndexOrThrow(_stmt, "is_clone")
        val _result: InstalledApp?
        if (_stmt.step()) {
          val _tmpCurrentPackageName: String
          _tmpCurrentPackageName = _stmt.getText(_columnIndexOfCurrentPackageName)
          val _tmpOriginalPackageName: String
          _tmpOriginalPackageName = _stmt.getText(_columnIndexOfOriginalPackageName)
          val _tmpVersion: String
          _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          val _tmpInstallType: InstallType
          _tmpInstallType = __InstallType_stringToEnum(_stmt.getText(_columnIndexOfInstallType))
          val _tmpSelectionPayload: SelectionPayload?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfSelectionPayload)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfSelectionPayload)
          }
          _tmpSelectionPayload = if (_tmp == null) null else __converters.selectionPayloadFromString(_tmp)
          val _tmpPatchedAt: Long?
          if (_stmt.isNull(_columnIndexOfPatchedAt)) {
            _tmpPatchedAt = null
          } else {
            _tmpPatchedAt = _stmt.getLong(_columnIndexOfPatchedAt)
          }
          val _tmpAppLabel: String?
          if (_stmt.isNull(_columnIndexOfAppLabel)) {
            _tmpAppLabel = null
          } else {
            _tmpAppLabel = _stmt.getText(_columnIndexOfAppLabel)
          }
          val _tmpIsClone: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfIsClone).toInt()
          _tmpIsClone = _tmp_1 != 0
          _result =
              InstalledApp(currentPackageName = _tmpCurrentPackageName,originalPackageName = _tmpOriginalPackageName,version = _tmpVersion,installType = _tmpInstallType,selectionPayload = _tmpSelectionPayload,patchedAt = _tmpPatchedAt,appLabel = _tmpAppLabel,isClone = _tmpIsClone)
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
   * Counts the other rows that share originalPackageName and leaves out the row for
   * currentPackageName itself. For example, with rows a, a.c1 and a.c2 all having original a,
   * passing (a, a.c1) returns 2.
   */
  public override suspend fun countSiblings(originalPackageName: String, currentPackageName: String):
      Int {
    val _sql: String = "SELECT COUNT(*) FROM installed_app WHERE original_package_name = ? AND current_package_name != ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, originalPackageName)
        _argIndex = 2
        _stmt.bindText(_argIndex, currentPackageName)
        val _result: Int
        // COUNT(*) yields exactly one row, so the 0 branch is reached only when step() returns
        // false.
        if (_stmt.step()) {
          // The count is read from column 0 as a Long and narrowed to Int.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The when is exhaustive, so a new InstallType constant breaks compilation here until it is
   * given a name. That name must match the text accepted by __InstallType_stringToEnum, or stored
   * rows of that type can't be read back.
   */
  private fun __InstallType_enumToString(_value: InstallType): String {
    val _name: String = when (_value) {
      InstallType.DEFAULT -> "DEFAULT"
      InstallType.PLAY_STORE -> "PLAY_STORE"
      InstallType.ROOT -> "ROOT"
      InstallType.ROOT_PLAY_STORE -> "ROOT_PLAY_STORE"
      InstallType.CUSTOM -> "CUSTOM"
      InstallType.MOUNT -> "MOUNT"
      InstallType.SAVED -> "SAVED"
      InstallType.SHIZUKU -> "SHIZUKU"
      InstallType.SHIZUKU_PLAY_STORE -> "SHIZUKU_PLAY_STORE"
    }
    return _name
  }

  /**
   * Reverses the name mapping with exact, case-sensitive matching, so e.g. "root" falls to null
   * and checkNotNull throws IllegalStateException naming the value.
   */
  private fun __InstallType_stringToEnum(_value: String): InstallType {
    val _constant: InstallType? = when (_value) {
      "DEFAULT" -> InstallType.DEFAULT
      "PLAY_STORE" -> InstallType.PLAY_STORE
      "ROOT" -> InstallType.ROOT
      "ROOT_PLAY_STORE" -> InstallType.ROOT_PLAY_STORE
      "CUSTOM" -> InstallType.CUSTOM
      "MOUNT" -> InstallType.MOUNT
      "SAVED" -> InstallType.SAVED
      "SHIZUKU" -> InstallType.SHIZUKU
      "SHIZUKU_PLAY_STORE" -> InstallType.SHIZUKU_PLAY_STORE
      else -> null
    }
    return checkNotNull(_constant) {
        "Can't convert value to enum, unknown value: " + _value }
  }

  /**
   * Lists no converter classes that must be supplied from outside; Converters is built directly in
   * the field above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
