package app.landadex.manager.data.room.selection

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.landadex.manager.data.room.Converters
import app.landadex.manager.data.room.options.Option

import javax.annotation.processing.Generated
import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SelectionSetDao_Impl(
  __db: RoomDatabase,
) : SelectionSetDao() {
  private val db: RoomDatabase

  private val insertAdapterOfSelectionSet: EntityInsertAdapter<SelectionSet>

  private val insertAdapterOfSelectionSetPatch: EntityInsertAdapter<SelectionSetPatch>

  private val insertAdapterOfSelectionSetOption: EntityInsertAdapter<SelectionSetOption>

  private val __converters: Converters = Converters()

  init {
    this.db = __db
    this.insertAdapterOfSelectionSet = SelectionSetInsertAdapter()
    this.insertAdapterOfSelectionSetPatch = SelectionSetPatchInsertAdapter()
    this.insertAdapterOfSelectionSetOption = object : EntityInsertAdapter<SelectionSetOption>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `selection_set_options` (`selection_set`,`patch_bundle`,`patch_name`,`key`,`value`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SelectionSetOption) {
        statement.bindLong(1, entity.selectionSet.toLong())
        statement.bindLong(2, entity.patchBundle.toLong())
        statement.bindText(3, entity.patchName)
        statement.bindText(4, entity.key)
        statement.bindText(5, __converters.serializedOptionToString(entity.value))
      }
    }
  }

  public override suspend fun insertSet(set: SelectionSet): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSelectionSet.insert(_connection, set)
  }

  public override suspend fun insertPatches(patches: List<SelectionSetPatch>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSelectionSetPatch.insert(_connection, patches)
  }

  public override suspend fun insertOptions(options: List<SelectionSetOption>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSelectionSetOption.insert(_connection, options)
  }

  public override suspend fun rename(
    setUid: Int,
    packageName: String,
    name: String,
  ): Unit = performInTransactionSuspending(db) {
    super@SelectionSetDao_Impl.rename(setUid, packageName, name)
  }

  public override suspend fun save(
    set: SelectionSet,
    patches: List<SelectionSetPatch>,
    options: List<SelectionSetOption>,
  ): Unit = performInTransactionSuspending(db) {
    super@SelectionSetDao_Impl.save(set, patches, options)
  }

  public override fun getSummaryRows(): Flow<List<SelectionSetSummaryRow>> {
    val _sql: String = "SELECT s.uid, s.package_name, s.name, p.patch_bundle, COUNT(p.patch_name) AS patch_count FROM selection_sets s LEFT JOIN selection_set_patches p ON p.selection_set = s.uid AND p.patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0) GROUP BY s.uid, p.patch_bundle"
    return createFlow(db, false, arrayOf("selection_sets", "selection_set_patches", "patch_bundles")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = 0
        val _columnIndexOfPackageName: Int = 1
        val _columnIndexOfName: Int = 2
        val _columnIndexOfPatchBundle: Int = 3
        val _columnIndexOfPatchCount: Int = 4
        val _result: MutableList<SelectionSetSummaryRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: SelectionSetSummaryRow
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpPatchBundle: Int?
          if (_stmt.isNull(_columnIndexOfPatchBundle)) {
            _tmpPatchBundle = null
          } else {
            _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          }
          val _tmpPatchCount: Int
          _tmpPatchCount = _stmt.getLong(_columnIndexOfPatchCount).toInt()
          _item = SelectionSetSummaryRow(_tmpUid,_tmpPackageName,_tmpName,_tmpPatchBundle,_tmpPatchCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getAll(): List<SelectionSet> {
    val _sql: String = "SELECT * FROM selection_sets"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<SelectionSet> = mutableListOf()
        while (_stmt.step()) {
          val _item: SelectionSet
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = SelectionSet(_tmpUid,_tmpPackageName,_tmpName,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun get(id: Int): SelectionSet? {
    val _sql: String = "SELECT * FROM selection_sets WHERE uid = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: SelectionSet?
        if (_stmt.step()) {
          val _tmpUid: Int
          _tmpUid = _stmt.getLong(_columnIndexOfUid).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result = SelectionSet(_tmpUid,_tmpPackageName,_tmpName,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getPatches(id: Int): List<SelectionSetPatch> {
    val _sql: String = "SELECT * FROM selection_set_patches WHERE selection_set = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfSelectionSet: Int = getColumnIndexOrThrow(_stmt, "selection_set")
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfPatchName: Int = getColumnIndexOrThrow(_stmt, "patch_name")
        val _result: MutableList<SelectionSetPatch> = mutableListOf()
        while (_stmt.step()) {
          val _item: SelectionSetPatch
          val _tmpSelectionSet: Int
          _tmpSelectionSet = _stmt.getLong(_columnIndexOfSelectionSet).toInt()
          val _tmpPatchBundle: Int
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpPatchName: String
          _tmpPatchName = _stmt.getText(_columnIndexOfPatchName)
          _item = SelectionSetPatch(_tmpSelectionSet,_tmpPatchBundle,_tmpPatchName)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOptions(id: Int): List<SelectionSetOption> {
    val _sql: String = "SELECT * FROM selection_set_options WHERE selection_set = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfSelectionSet: Int = getColumnIndexOrThrow(_stmt, "selection_set")
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfPatchName: Int = getColumnIndexOrThrow(_stmt, "patch_name")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<SelectionSetOption> = mutableListOf()
        while (_stmt.step()) {
          val _item: SelectionSetOption
          val _tmpSelectionSet: Int
          _tmpSelectionSet = _stmt.getLong(_columnIndexOfSelectionSet).toInt()
          val _tmpPatchBundle: Int
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpPatchName: String
          _tmpPatchName = _stmt.getText(_columnIndexOfPatchName)
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: Option.SerializedValue
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfValue)
          _tmpValue = __converters.serializedOptionFromString(_tmp)
          _item = SelectionSetOption(_tmpSelectionSet,_tmpPatchBundle,_tmpPatchName,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun delete(id: Int): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selection_sets WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    }
  }

  public override suspend fun reset(): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selection_sets"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun deleteNamed(packageName: String, name: String): Unit = performSuspending(db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM selection_sets WHERE package_name = ? AND name = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _argIndex = 2
      _stmt.bindText(_argIndex, name)
      _stmt.step()
    }
  }

  public override suspend fun deleteNamedExcept(
    packageName: String,
    name: String,
    exceptId: Int,
  ): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selection_sets WHERE package_name = ? AND name = ? AND uid != ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _argIndex = 2
      _stmt.bindText(_argIndex, name)
      _argIndex = 3
      _stmt.bindLong(_argIndex, exceptId.toLong())
      _stmt.step()
    }
  }

  public override suspend fun setName(id: Int, name: String): Unit = performSuspending(db, false, true) { _connection ->
    val _sql: String = "UPDATE selection_sets SET name = ? WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, name)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
