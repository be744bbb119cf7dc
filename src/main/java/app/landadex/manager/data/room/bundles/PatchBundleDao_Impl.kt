/*
 * Stores and reads patch_bundles rows for the PatchBundleDao interface through Room's connection
 * API. Every write runs inside a write transaction via performSuspending, binding either a whole
 * PatchBundleEntity or single columns into a prepared statement. Point reads run read-only without
 * a transaction, and getAll returns a Flow that queries again whenever patch_bundles changes.
 * bindColumns and readRow are the only places that map the ten columns to the entity's fields. A
 * new column therefore has to go into both of them, into both SQL strings of the upsert adapter
 * and into the entity.
 */
package app.landadex.manager.data.room.bundles

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class PatchBundleDao_Impl(
  __db: RoomDatabase,
) : PatchBundleDao {
  /**
   * The database every statement runs on; init sets it once from the constructor argument of the
   * same name.
   */
  private val __db: RoomDatabase

  /**
   * Holds the INSERT and UPDATE pair that upsert uses; init builds it once because it keeps no
   * per-call state.
   */
  private val __upsertAdapterOfPatchBundleEntity: EntityUpsertAdapter<PatchBundleEntity>
  init {
    this.__db = __db
    // Upsert tries the INSERT first and, on a conflict with the uid key, runs the UPDATE below
    // with the same entity.
    this.__upsertAdapterOfPatchBundleEntity = EntityUpsertAdapter<PatchBundleEntity>(object :
        EntityInsertAdapter<PatchBundleEntity>() {
      // All ten columns are listed, so an inserted row takes every value from the entity, removed
      // included, and never the column defaults.
      protected override fun createQuery(): String =
          "INSERT INTO `patch_bundles` (`uid`,`name`,`display_name`,`version`,`source`,`enabled`,`sort_order`,`created_at`,`updated_at`,`removed`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: PatchBundleEntity) {
        bindColumns(statement, entity)
      }
    }, object : EntityDeleteOrUpdateAdapter<PatchBundleEntity>() {
      // uid is written back with its own value, because the WHERE clause finds the row by that
      // same uid.
      protected override fun createQuery(): String =
          "UPDATE `patch_bundles` SET `uid` = ?,`name` = ?,`display_name` = ?,`version` = ?,`source` = ?,`enabled` = ?,`sort_order` = ?,`created_at` = ?,`updated_at` = ?,`removed` = ? WHERE `uid` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: PatchBundleEntity) {
        bindColumns(statement, entity)
        // The eleventh placeholder is the WHERE key.
        statement.bindLong(11, entity.uid.toLong())
      }
    })
  }

  // Positions 1 to 10 follow the column list of both statements above.
  private fun bindColumns(statement: SQLiteStatement, entity: PatchBundleEntity) {
    statement.bindLong(1, entity.uid.toLong())
    statement.bindText(2, entity.name)
    // Nullable fields (display_name, version, created_at, updated_at) are bound as SQL NULL, which
    // readRow turns back into null through isNull.
    val _tmpDisplayName: String? = entity.displayName
    if (_tmpDisplayName == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpDisplayName)
    }
    val _tmpVersion: String? = entity.version
    if (_tmpVersion == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpVersion)
    }
    statement.bindText(5, entity.source)
    // Booleans are stored as 1 or 0; readRow reads any nonzero value as true.
    statement.bindLong(6, if (entity.enabled) 1L else 0L)
    statement.bindLong(7, entity.sortOrder.toLong())
    val _tmpCreatedAt: Long? = entity.createdAt
    if (_tmpCreatedAt == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpCreatedAt)
    }
    val _tmpUpdatedAt: Long? = entity.updatedAt
    if (_tmpUpdatedAt == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpUpdatedAt)
    }
    statement.bindLong(10, if (entity.removed) 1L else 0L)
  }

  /**
   * Runs in a write transaction, so an INSERT that hits the uid key and the UPDATE that follows it
   * commit as one step. An existing row is fully overwritten, including removed and created_at.
   */
  public override suspend fun upsert(bundle: PatchBundleEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfPatchBundleEntity.upsert(_connection, bundle)
  }

  /**
   * Emits only bundles not flagged removed, ordered by sort_order and then uid. For example, rows
   * (uid 5, order 0), (uid 2, order 1) and (uid 1, order 0) come out as 1, 5, 2, and an empty
   * table emits an empty list.
   */
  public override fun getAll(): Flow<List<PatchBundleEntity>> {
    val _sql: String = "SELECT * FROM patch_bundles WHERE removed = 0 ORDER BY sort_order, uid"
    // createFlow watches the patch_bundles table and runs the block again after writes to it, such
    // as upsert, the set methods and delete, emitting a fresh list each time.
    return createFlow(__db, false, arrayOf("patch_bundles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the prepared statement even when readRow throws for a missing
      // column.
      try {
        val _result: MutableList<PatchBundleEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readRow(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike getAll this does not filter on removed, so a removed bundle is still returned; null
   * means no row has this uid.
   */
  public override suspend fun get(uid: Int): PatchBundleEntity? {
    val _sql: String = "SELECT * FROM patch_bundles WHERE uid = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, uid.toLong())
        // uid is the primary key, so at most one row matches and a single step is enough.
        if (_stmt.step()) readRow(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every bundle with exactly this source, removed ones included, in uid order; no match
   * gives an empty list.
   */
  public override suspend fun getBySource(source: String): List<PatchBundleEntity> {
    val _sql: String = "SELECT * FROM patch_bundles WHERE source = ? ORDER BY uid"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, source)
        val _result: MutableList<PatchBundleEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readRow(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  // Columns are looked up by name, so the order SELECT * returns them in does not matter.
  private fun readRow(_stmt: SQLiteStatement): PatchBundleEntity {
    // Each call looks up all ten indices again, once per row, and getColumnIndexOrThrow throws if
    // the result lacks one of these columns.
    val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
    val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
    val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
    val _columnIndexOfEnabled: Int = getColumnIndexOrThrow(_stmt, "enabled")
    val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
    val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
    val _columnIndexOfRemoved: Int = getColumnIndexOrThrow(_stmt, "removed")
    return PatchBundleEntity(
      uid = _stmt.getLong(_columnIndexOfUid).toInt(),
      name = _stmt.getText(_columnIndexOfName),
      displayName = if (_stmt.isNull(_columnIndexOfDisplayName)) null else _stmt.getText(_columnIndexOfDisplayName),
      version = if (_stmt.isNull(_columnIndexOfVersion)) null else _stmt.getText(_columnIndexOfVersion),
      source = _stmt.getText(_columnIndexOfSource),
      enabled = _stmt.getLong(_columnIndexOfEnabled).toInt() != 0,
      sortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt(),
      createdAt = if (_stmt.isNull(_columnIndexOfCreatedAt)) null else _stmt.getLong(_columnIndexOfCreatedAt),
      updatedAt = if (_stmt.isNull(_columnIndexOfUpdatedAt)) null else _stmt.getLong(_columnIndexOfUpdatedAt),
      removed = _stmt.getLong(_columnIndexOfRemoved).toInt() != 0,
    )
  }

  /**
   * Flags or unflags a bundle without deleting its row. Setting removed to true hides the bundle
   * from getAll and from the removed = 0 subqueries of the other DAOs, while its options and
   * selections stay in their tables.
   */
  public override suspend fun setRemoved(uid: Int, removed: Boolean): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE patch_bundles SET removed = ? WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, if (removed) 1L else 0L)
      _stmt.bindLong(2, uid.toLong())
      // One step runs the UPDATE; an unknown uid changes no row and raises no error.
      _stmt.step()
    }
  }

  /**
   * Same shape as setRemoved: one column, bound as 1 or 0, for the row with this uid.
   */
  public override suspend fun setEnabled(uid: Int, enabled: Boolean): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE patch_bundles SET enabled = ? WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, if (enabled) 1L else 0L)
      _stmt.bindLong(2, uid.toLong())
      _stmt.step()
    }
  }

  /**
   * The stored value decides the position in getAll, and equal values fall back to uid order.
   */
  public override suspend fun setSortOrder(uid: Int, sortOrder: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE patch_bundles SET sort_order = ? WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, sortOrder.toLong())
      _stmt.bindLong(2, uid.toLong())
      _stmt.step()
    }
  }

  /**
   * A null displayName writes NULL to the column rather than keeping the old name.
   */
  public override suspend fun setDisplayName(uid: Int, displayName: String?): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE patch_bundles SET display_name = ? WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      if (displayName == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindText(1, displayName)
      }
      _stmt.bindLong(2, uid.toLong())
      _stmt.step()
    }
  }

  /**
   * Both columns are written together, and null for either one stores NULL instead of keeping the
   * old value.
   */
  public override suspend fun updateVersion(uid: Int, version: String?, updatedAt: Long?): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE patch_bundles SET version = ?, updated_at = ? WHERE uid = ?"
    _connection.prepare(_sql).use { _stmt ->
      if (version == null) {
        _stmt.bindNull(1)
      } else {
        _stmt.bindText(1, version)
      }
      if (updatedAt == null) {
        _stmt.bindNull(2)
      } else {
        _stmt.bindLong(2, updatedAt)
      }
      _stmt.bindLong(3, uid.toLong())
      _stmt.step()
    }
  }

  /**
   * The foreign keys of the other tables cascade this delete while onOpen has enabled them.
   */
  public override suspend fun delete(uid: Int): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM patch_bundles WHERE uid = ?"
    // Deletes the row itself, unlike setRemoved, so a later get for this uid returns null.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.bindLong(1, uid.toLong())
      _stmt.step()
    }
  }

  /**
   * No type converters are needed, because every column is bound directly as text, long or null.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
