/*
 * Stores and reads patch options in a Room database, where each Option row holds a patch bundle
 * uid, package name, patch name, key and a value kept as text through Converters. Writes use one
 * shared insert adapter or a single DELETE statement, each run as a suspending write. The two bulk
 * methods run the parent class's own logic inside one transaction, so its steps commit or roll
 * back together. Every read prepares a statement, binds its arguments, maps each row back into an
 * Option and closes the statement in a finally block. getPackagesWithOptions returns a Flow that
 * re-queries whenever options or patch_bundles change.
 */
package app.landadex.manager.data.room.options

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import app.landadex.manager.data.room.Converters
import app.landadex.manager.data.room.options.Option.SerializedValue

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class OptionDao_Impl(
  __db: RoomDatabase,
) : OptionDao() {
  /**
   * Assigned in init from the constructor parameter of the same name; every query and write runs
   * against it.
   */
  private val __db: RoomDatabase

  /**
   * The same instance turns SerializedValue into text on insert and back on read, so both
   * directions must agree or stored values will not read back.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused by every insertOptions call.
   */
  private val __insertAdapterOfOption: EntityInsertAdapter<Option>
  init {
    this.__db = __db
    this.__insertAdapterOfOption = object : EntityInsertAdapter<Option>() {
      // OR ABORT makes a row that breaks a table constraint fail the statement with an error
      // instead of replacing the existing row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `options` (`patch_bundle`,`package_name`,`patch_name`,`key`,`value`) VALUES (?,?,?,?,?)"
      // Placeholders are 1-based and follow the column order in the INSERT; patchBundle is widened
      // to Long because integers bind as 64-bit.
      protected override fun bind(statement: SQLiteStatement, entity: Option) {
        statement.bindLong(1, entity.patchBundle.toLong())
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.patchName)
        statement.bindText(4, entity.key)
        statement.bindText(5, __converters.serializedOptionToString(entity.value))
      }
    }
  }

  /**
   * The flags ask for a write connection inside a transaction, so an aborted row throws and none
   * of the list is kept.
   */
  public override suspend fun insertOptions(options: List<Option>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOption.insert(_connection, options)
  }

  public override suspend fun importOptionsForBundle(
    packageName: String,
    bundleUid: Int,
    options: Map<String, Map<String, SerializedValue>>,
  ): Unit = performInTransactionSuspending(__db) {
    // Runs the parent's implementation inside performInTransactionSuspending, so its deletes and
    // inserts are atomic.
    super@OptionDao_Impl.importOptionsForBundle(packageName, bundleUid, options)
  }

  public override suspend fun replaceOptions(packageName: String, options: Map<Int, Map<String,
      Map<String, SerializedValue>>>): Unit = performInTransactionSuspending(__db) {
    // Same wrapping as importOptionsForBundle; here the outer Int key spans several bundles at
    // once.
    super@OptionDao_Impl.replaceOptions(packageName, options)
  }

  /**
   * Rows whose bundle has removed set to a non-zero value stay in the table but are left out here.
   * This runs as a read with no transaction.
   */
  public override suspend fun getOptionRows(packageName: String): List<Option> {
    val _sql: String = "SELECT * FROM options WHERE package_name = ? AND patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        // Indices are looked up by name because SELECT * fixes no column order; a missing column
        // throws here before any row is read.
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfPatchName: Int = getColumnIndexOrThrow(_stmt, "patch_name")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<Option> = mutableListOf()
        // step returns false once the rows run out, so no matches give an empty list.
        while (_stmt.step()) {
          val _item: Option
          val _tmpPatchBundle: Int
          // Stored as a 64-bit integer and narrowed back to the Int that was bound on insert.
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpPatchName: String
          _tmpPatchName = _stmt.getText(_columnIndexOfPatchName)
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: SerializedValue
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfValue)
          // Reverses the conversion done in bind.
          _tmpValue = __converters.serializedOptionFromString(_tmp)
          _item = Option(_tmpPatchBundle,_tmpPackageName,_tmpPatchName,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOptionsForBundle(packageName: String, bundleUid: Int): List<Option> {
    // Unlike getOptionRows, this does not check whether the bundle is removed.
    val _sql: String = "SELECT * FROM options WHERE package_name = ? AND patch_bundle = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, packageName)
        _argIndex = 2
        _stmt.bindLong(_argIndex, bundleUid.toLong())
        val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
        val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
        val _columnIndexOfPatchName: Int = getColumnIndexOrThrow(_stmt, "patch_name")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<Option> = mutableListOf()
        while (_stmt.step()) {
          val _item: Option
          val _tmpPatchBundle: Int
          _tmpPatchBundle = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
          val _tmpPackageName: String
          _tmpPackageName = _stmt.getText(_columnIndexOfPackageName)
          val _tmpPatchName: String
          _tmpPatchName = _stmt.getText(_columnIndexOfPatchName)
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpValue: SerializedValue
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfValue)
          _tmpValue = __converters.serializedOptionFromString(_tmp)
          _item = Option(_tmpPatchBundle,_tmpPackageName,_tmpPatchName,_tmpKey,_tmpValue)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getPackagesWithOptions(): Flow<List<String>> {
    val _sql: String =
        "SELECT DISTINCT package_name FROM options WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)"
    // Both tables are watched because the subquery reads patch_bundles.removed. Marking a bundle
    // removed must re-emit the list even if no option row changed.
    return createFlow(__db, false, arrayOf("options", "patch_bundles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // The query selects only package_name, so column 0 is read directly with no name lookup.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun resetOptionsForPatchBundle(patchBundleUid: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM options WHERE patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, patchBundleUid.toLong())
      // One step runs the DELETE; if no row matches, nothing changes and no error is raised.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun resetOptionsForPackage(packageName: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM options WHERE package_name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun resetOptionsForPackageAndBundle(packageName: String, bundleUid: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM options WHERE package_name = ? AND patch_bundle = ?"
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

  public override suspend fun reset(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM options"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no converters are supplied from outside; the Converters field is
     * built by this class itself.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
