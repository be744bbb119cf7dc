/*
 * Stores and reads patch selections and seen patches in SQLite through Room. Each package name and
 * bundle uid pair owns a set of patch names in the selected_patches and seen_patches tables.
 * Writes go through two insert adapters or single DELETE statements. Reads step a prepared
 * statement row by row and always close it in finally. Several reads keep only bundles whose
 * patch_bundles row has removed = 0, and the summary is a Flow that reruns whenever either table
 * changes. The three replace and update methods run the superclass logic inside one transaction.
 */
package app.landadex.manager.data.room.selection

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("all")
public class SelectionDao_Impl(
  __db: RoomDatabase,
) : SelectionDao() {
  /**
   * Every query and transaction in this class runs against this database.
   */
  private val __db: RoomDatabase

  /**
   * Binds each SelectedPatch to the three placeholders in column order (bundle, package, patch
   * name), widening the Int bundle uid to a Long.
   */
  private val __insertAdapterOfSelectedPatch: EntityInsertAdapter<SelectedPatch>

  /**
   * Uses the same column layout as the selected-patch adapter, but writes to seen_patches.
   */
  private val __insertAdapterOfSeenPatch: EntityInsertAdapter<SeenPatch>
  init {
    this.__db = __db
    this.__insertAdapterOfSelectedPatch = object : EntityInsertAdapter<SelectedPatch>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `selected_patches` (`patch_bundle`,`package_name`,`patch_name`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SelectedPatch) {
        statement.bindLong(1, entity.patchBundle.toLong())
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.patchName)
      }
    }
    this.__insertAdapterOfSeenPatch = object : EntityInsertAdapter<SeenPatch>() {
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `seen_patches` (`patch_bundle`,`package_name`,`patch_name`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SeenPatch) {
        statement.bindLong(1, entity.patchBundle.toLong())
        statement.bindText(2, entity.packageName)
        statement.bindText(3, entity.patchName)
      }
    }
  }

  /**
   * Inserts the whole list on one writable connection inside a transaction. Because of OR ABORT, a
   * row that breaks a table constraint makes the call throw.
   */
  public override suspend fun insertSelected(selections: List<SelectedPatch>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSelectedPatch.insert(_connection, selections)
  }

  public override suspend fun insertSeenPatches(patches: List<SeenPatch>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSeenPatch.insert(_connection, patches)
  }

  /**
   * The superclass body runs inside one transaction, so its steps are committed together or rolled
   * back together.
   */
  public override suspend fun replaceSelections(packageName: String, selections: Map<Int, List<String>>): Unit = performInTransactionSuspending(__db) {
    super@SelectionDao_Impl.replaceSelections(packageName, selections)
  }

  public override suspend fun replaceForBundle(bundleUid: Int, selections: Map<String, List<String>>): Unit = performInTransactionSuspending(__db) {
    super@SelectionDao_Impl.replaceForBundle(bundleUid, selections)
  }

  public override suspend fun updateSeenPatches(
    packageName: String,
    bundleUid: Int,
    patchNames: Set<String>,
  ): Unit = performInTransactionSuspending(__db) {
    super@SelectionDao_Impl.updateSeenPatches(packageName, bundleUid, patchNames)
  }

  /**
   * Opens a read-only connection with no transaction. Rows from bundles that are missing from
   * patch_bundles or are marked removed are dropped by the subquery.
   */
  public override suspend fun getAllSelectionsForPackage(packageName: String): Map<Int, List<String>> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT patch_bundle, patch_name FROM selected_patches WHERE package_name = ? AND patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      val _columnIndexOfPatchBundle: Int = getColumnIndexOrThrow(_stmt, "patch_bundle")
      val _columnIndexOfPatchName: Int = getColumnIndexOrThrow(_stmt, "patch_name")
      // Groups names by bundle uid. For example, rows (1,"a"), (1,"b") and (2,"c") give {1: [a,
      // b], 2: [c]}.
      val _result: MutableMap<Int, MutableList<String>> = mutableMapOf()
      while (_stmt.step()) {
        val _key: Int
        _key = _stmt.getLong(_columnIndexOfPatchBundle).toInt()
        val _tmpKey: Int = _key
        val _values: MutableList<String>?
        if (_result.containsKey(_tmpKey)) {
          _values = _result.getValue(_tmpKey)
        } else {
          val _values_1: MutableList<String> = mutableListOf()
          _result.put(_tmpKey, _values_1)
          _values = _values_1
        }
        // A null patch_name still creates the bundle key, but its list may stay empty.
        if (!_stmt.isNull(_columnIndexOfPatchName)) {
          val _item: String
          _item = _stmt.getText(_columnIndexOfPatchName)
          _values.add(_item)
        }
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override fun getSelectionsSummaryRawFlow(): Flow<List<SelectionSummaryItem>> {
    val _sql: String = "SELECT package_name, patch_bundle, COUNT(*) AS patch_count FROM selected_patches WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0) GROUP BY package_name, patch_bundle"
    // Room reruns this query each time selected_patches or patch_bundles changes, so removing a
    // bundle also updates the summary.
    return createFlow(__db, false, arrayOf("selected_patches", "patch_bundles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<SelectionSummaryItem> = mutableListOf()
        while (_stmt.step()) {
          val _item: SelectionSummaryItem
          val _tmpPackageName: String
          // Columns are read by position, so the order here must match the SELECT list:
          // package_name, patch_bundle, patch_count.
          _tmpPackageName = _stmt.getText(0)
          val _tmpPatchBundle: Int
          _tmpPatchBundle = _stmt.getLong(1).toInt()
          val _tmpPatchCount: Int
          // patch_count is the number of selected rows in one package and bundle group.
          _tmpPatchCount = _stmt.getLong(2).toInt()
          _item = SelectionSummaryItem(_tmpPackageName, _tmpPatchBundle, _tmpPatchCount)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * This query has no removed = 0 filter, so it returns a bundle's selections whatever state its
   * patch_bundles row is in.
   */
  public override suspend fun exportSelection(bundle: Int): Map<String, List<String>> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT package_name, patch_name FROM selected_patches WHERE patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundle.toLong())
      val _columnIndexOfPackageName: Int = getColumnIndexOrThrow(_stmt, "package_name")
      val _columnIndexOfPatchName: Int = getColumnIndexOrThrow(_stmt, "patch_name")
      // Groups patch names by package name. For example, rows ("p","x") and ("p","y") give {p: [x,
      // y]}.
      val _result: MutableMap<String, MutableList<String>> = mutableMapOf()
      while (_stmt.step()) {
        val _key: String
        _key = _stmt.getText(_columnIndexOfPackageName)
        val _tmpKey: String = _key
        val _values: MutableList<String>?
        if (_result.containsKey(_tmpKey)) {
          _values = _result.getValue(_tmpKey)
        } else {
          val _values_1: MutableList<String> = mutableListOf()
          _result.put(_tmpKey, _values_1)
          _values = _values_1
        }
        if (!_stmt.isNull(_columnIndexOfPatchName)) {
          val _item: String
          _item = _stmt.getText(_columnIndexOfPatchName)
          _values.add(_item)
        }
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun exportSelectionForPackageAndBundle(packageName: String, bundle: Int): List<String> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT patch_name FROM selected_patches WHERE package_name = ? AND patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, bundle.toLong())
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

  public override suspend fun getAllBundleUids(): List<Int> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT DISTINCT patch_bundle FROM selected_patches WHERE patch_bundle IN (SELECT uid FROM patch_bundles WHERE removed = 0)"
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

  public override suspend fun getSeenPatches(packageName: String, bundleUid: Int): List<String> = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT patch_name FROM seen_patches WHERE patch_bundle = ? AND package_name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundleUid.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, packageName)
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

  /**
   * A single step runs the DELETE. It removes this bundle's selections for every package and
   * leaves seen_patches unchanged.
   */
  public override suspend fun resetForPatchBundle(bundle: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selected_patches WHERE patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundle.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the package's selections across all bundles, including bundles marked removed.
   */
  public override suspend fun resetForPackage(packageName: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selected_patches WHERE package_name = ?"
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
   * Deleting a pair that has no rows succeeds and changes nothing.
   */
  public override suspend fun resetForPackageAndBundle(packageName: String, bundle: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selected_patches WHERE package_name = ? AND patch_bundle = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, packageName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, bundle.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties selected_patches only. Rows in seen_patches stay.
   */
  public override suspend fun reset(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM selected_patches"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the bundle uid to the first placeholder and the package name to the second, matching the
   * WHERE clause.
   */
  public override suspend fun clearSeenPatches(packageName: String, bundleUid: Int): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM seen_patches WHERE patch_bundle = ? AND package_name = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, bundleUid.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, packageName)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * None of the entities here need a type converter, so the list is empty.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
