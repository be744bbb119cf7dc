/*
 * Defines the app's SQLite schema for Room, opens and checks it, and hands out one DAO object per
 * data area. When Room opens the database it uses the delegate from createOpenDelegate.
 * createAllTables lays down the twelve data tables and stamps the schema hash into
 * room_master_table, onOpen turns on foreign keys and starts change tracking, and onValidateSchema
 * compares each live table with the expected layout before any DAO runs. The same twelve table
 * names appear in createAllTables, dropAllTables, onValidateSchema, clearAllTables and
 * createInvalidationTracker, so a table that is added or renamed must change in all five. Patch
 * bundle rows are the parent of most other tables, and deleting a bundle cascades to its child
 * rows.
 */
package app.landadex.manager.data.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import app.landadex.manager.data.room.apk.ApkSignatureDao
import app.landadex.manager.data.room.apk.ApkSignatureDao_Impl
import app.landadex.manager.data.room.apps.installed.InstalledAppDao
import app.landadex.manager.data.room.apps.installed.InstalledAppDao_Impl
import app.landadex.manager.data.room.apps.original.OriginalApkDao
import app.landadex.manager.data.room.apps.original.OriginalApkDao_Impl
import app.landadex.manager.data.room.bundles.PatchBundleDao
import app.landadex.manager.data.room.bundles.PatchBundleDao_Impl
import app.landadex.manager.data.room.options.OptionDao
import app.landadex.manager.data.room.options.OptionDao_Impl
import app.landadex.manager.data.room.selection.SelectionDao
import app.landadex.manager.data.room.selection.SelectionDao_Impl
import app.landadex.manager.data.room.selection.SelectionSetDao
import app.landadex.manager.data.room.selection.SelectionSetDao_Impl
import app.landadex.manager.data.room.selection.SourceMuteDao
import app.landadex.manager.data.room.selection.SourceMuteDao_Impl

import kotlin.reflect.KClass

/**
 * Keeps the IDE from reporting any suppressions in this class as redundant.
 */
@Suppress("KotlinRedundantDiagnosticSuppress")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO below uses Kotlin's default lazy, which is synchronized. The object is built on the
   * first call to its accessor, receives this database instance, and is then shared by all later
   * calls and threads. Calls on one database object therefore always get the same DAO instance.
   */
  private val _patchBundleDao: Lazy<PatchBundleDao_Impl> = lazy {
    PatchBundleDao_Impl(this)
  }

  private val _selectionDao: Lazy<SelectionDao_Impl> = lazy {
    SelectionDao_Impl(this)
  }

  private val _sourceMuteDao: Lazy<SourceMuteDao_Impl> = lazy {
    SourceMuteDao_Impl(this)
  }

  private val _selectionSetDao: Lazy<SelectionSetDao_Impl> = lazy {
    SelectionSetDao_Impl(this)
  }

  private val _installedAppDao: Lazy<InstalledAppDao_Impl> = lazy {
    InstalledAppDao_Impl(this)
  }

  private val _optionDao: Lazy<OptionDao_Impl> = lazy {
    OptionDao_Impl(this)
  }

  private val _originalApkDao: Lazy<OriginalApkDao_Impl> = lazy {
    OriginalApkDao_Impl(this)
  }

  private val _apkSignatureDao: Lazy<ApkSignatureDao_Impl> = lazy {
    ApkSignatureDao_Impl(this)
  }

  /**
   * Builds the callbacks that Room runs while opening the database file: creating the schema,
   * dropping it, migration hooks, open-time setup and schema validation.
   */
  override fun createOpenDelegate(): RoomOpenDelegate {
    // 20 is the schema version that Room compares with the version stored in the file to choose
    // between creating the schema and migrating it. The first hash is the same value that
    // createAllTables writes into room_master_table, and Room checks the stored copy against it
    // when the database opens.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(20,
        "7134bf40bbf51de7331be07821b74e57", "80701470543b92e5338a2ab32d608a44") {
      // Room calls this when the file has no schema yet, and again after dropAllTables when the
      // schema is rebuilt. Because every statement uses IF NOT EXISTS, running it against a table
      // that already exists does nothing.
      override fun createAllTables(connection: SQLiteConnection) {
        // uid is the key that every child table's patch_bundle column points at. An insert that
        // leaves out removed stores 0. That DEFAULT must match the "0" default expected in
        // onValidateSchema, or validation fails.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `patch_bundles` (`uid` INTEGER NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT, `version` TEXT, `source` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `created_at` INTEGER, `updated_at` INTEGER, `removed` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`uid`))")
        // The three-column key allows one row per bundle, package and patch triple, so inserting
        // the same triple twice breaks the primary key. ON DELETE CASCADE removes these rows when
        // their bundle's row is deleted, but only once onOpen has enabled foreign keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `selected_patches` (`patch_bundle` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `patch_name` TEXT NOT NULL, PRIMARY KEY(`patch_bundle`, `package_name`, `patch_name`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Same shape and cascade rule as selected_patches. Because it is a separate table, its
        // rows are kept independently of the selected ones.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `seen_patches` (`patch_bundle` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `patch_name` TEXT NOT NULL, PRIMARY KEY(`patch_bundle`, `package_name`, `patch_name`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Allows one row per bundle and package pair, and the row is removed with its bundle.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_source_mutes` (`patch_bundle` INTEGER NOT NULL, `package_name` TEXT NOT NULL, PRIMARY KEY(`patch_bundle`, `package_name`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Here patch_bundle alone is the key, so each bundle has at most one row. known_apps and
        // unseen_apps are NOT NULL TEXT, so any list has to be stored encoded in a single string.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `source_app_lists` (`patch_bundle` INTEGER NOT NULL, `known_apps` TEXT NOT NULL, `unseen_apps` TEXT NOT NULL, PRIMARY KEY(`patch_bundle`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // selection_sets has no parent table, so deleting a bundle never removes a set itself. It
        // only removes the set's patch and option rows that point at that bundle.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `selection_sets` (`uid` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `name` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`uid`))")
        // Two sets for the same package may not share a name. For example, a second
        // ("com.example.app", "Default") row breaks this unique index. What happens after that
        // depends on the conflict handling of the DAO doing the insert.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_selection_sets_package_name_name` ON `selection_sets` (`package_name`, `name`)")
        // This table has two parents. Deleting either the selection set or the bundle removes the
        // row through its own cascade.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `selection_set_patches` (`selection_set` INTEGER NOT NULL, `patch_bundle` INTEGER NOT NULL, `patch_name` TEXT NOT NULL, PRIMARY KEY(`selection_set`, `patch_bundle`, `patch_name`), FOREIGN KEY(`selection_set`) REFERENCES `selection_sets`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The primary key starts with selection_set, so it cannot serve lookups by patch_bundle
        // alone. This index covers those lookups, including the child-row search that a cascade
        // from patch_bundles performs.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_selection_set_patches_patch_bundle` ON `selection_set_patches` (`patch_bundle`)")
        // The key includes the option's key column, so each patch in a set holds at most one value
        // per option key. Both parents cascade, as in selection_set_patches.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `selection_set_options` (`selection_set` INTEGER NOT NULL, `patch_bundle` INTEGER NOT NULL, `patch_name` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`selection_set`, `patch_bundle`, `patch_name`, `key`), FOREIGN KEY(`selection_set`) REFERENCES `selection_sets`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Covers lookups by patch_bundle for the same reason as the index on
        // selection_set_patches, since this key also starts with selection_set.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_selection_set_options_patch_bundle` ON `selection_set_options` (`patch_bundle`)")
        // Keyed by current_package_name, with original_package_name stored separately. There are
        // no foreign keys, so deleting a bundle leaves these rows alone. selection_payload,
        // patched_at and app_label may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `installed_app` (`current_package_name` TEXT NOT NULL, `original_package_name` TEXT NOT NULL, `version` TEXT NOT NULL, `install_type` TEXT NOT NULL, `selection_payload` TEXT, `patched_at` INTEGER, `app_label` TEXT, `is_clone` INTEGER NOT NULL, PRIMARY KEY(`current_package_name`))")
        // Has the same four-column key shape as selection_set_options, but it is scoped by
        // package_name instead of a selection set. patch_bundle leads the key, so cascades from
        // patch_bundles can use the key itself, and no separate index is created.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `options` (`patch_bundle` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `patch_name` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`patch_bundle`, `package_name`, `patch_name`, `key`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Allows one row per package_name, so recording a second version of the same package
        // cannot add a second row; it collides with the existing key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `original_apks` (`package_name` TEXT NOT NULL, `version` TEXT NOT NULL, `file_path` TEXT NOT NULL, `last_used` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, PRIMARY KEY(`package_name`))")
        // Keyed by file_path, so each path holds one row with its size, modification time and
        // hashes text.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `apk_signatures` (`file_path` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `hashes` TEXT NOT NULL, PRIMARY KEY(`file_path`))")
        // Room's bookkeeping table. It is created here but left out of dropAllTables and
        // clearAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id plus INSERT OR REPLACE keeps exactly one row, which is overwritten on each
        // run. The stored text must equal the first hash given to the delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7134bf40bbf51de7331be07821b74e57')")
      }

      // Room calls this before rebuilding the schema destructively. It drops the twelve data
      // tables, parent first, and leaves room_master_table in place for createAllTables to
      // overwrite.
      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `patch_bundles`")
        connection.execSQL("DROP TABLE IF EXISTS `selected_patches`")
        connection.execSQL("DROP TABLE IF EXISTS `seen_patches`")
        connection.execSQL("DROP TABLE IF EXISTS `app_source_mutes`")
        connection.execSQL("DROP TABLE IF EXISTS `source_app_lists`")
        connection.execSQL("DROP TABLE IF EXISTS `selection_sets`")
        connection.execSQL("DROP TABLE IF EXISTS `selection_set_patches`")
        connection.execSQL("DROP TABLE IF EXISTS `selection_set_options`")
        connection.execSQL("DROP TABLE IF EXISTS `installed_app`")
        connection.execSQL("DROP TABLE IF EXISTS `options`")
        connection.execSQL("DROP TABLE IF EXISTS `original_apks`")
        connection.execSQL("DROP TABLE IF EXISTS `apk_signatures`")
      }

      // Empty, so a freshly created database starts with all tables empty.
      override fun onCreate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes Room's full-text sync triggers before migrations run. This schema declares no
        // full-text tables of its own.
        dropFtsSyncTriggers(connection)
      }

      // Empty, so nothing is rebuilt or re-seeded after a migration.
      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the twelve tables in a fixed order. For each one it builds the expected TableInfo
      // and reads the live one with read, which inspects the database's own schema. The first
      // mismatch returns false with a message, and the tables after it are not checked.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsPatchBundles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, not-null flag, position in the primary key
        // (0 means not in the key, 1 means first key column), default value as SQL text, and where
        // the expectation came from. uid is the only key column here, so its position is 1.
        _columnsPatchBundles.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("display_name", TableInfo.Column("display_name", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("version", TableInfo.Column("version", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("source", TableInfo.Column("source", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("created_at", TableInfo.Column("created_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPatchBundles.put("updated_at", TableInfo.Column("updated_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // The "0" default is compared as text against the live table's default, so it must stay in
        // step with DEFAULT 0 in createAllTables.
        _columnsPatchBundles.put("removed", TableInfo.Column("removed", "INTEGER", true, 0, "0",
            TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because patch_bundles has no foreign keys or indices. An index or
        // foreign key added to its CREATE statement would need a matching entry here.
        val _foreignKeysPatchBundles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPatchBundles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPatchBundles: TableInfo = TableInfo("patch_bundles", _columnsPatchBundles,
            _foreignKeysPatchBundles, _indicesPatchBundles)
        val _existingPatchBundles: TableInfo = read(connection, "patch_bundles")
        // TableInfo equality compares the table name, its columns (type affinity, nullability, key
        // position, default), foreign keys and indices. Any single difference, such as a NOT NULL
        // dropped from one column, makes the check fail.
        if (!_infoPatchBundles.equals(_existingPatchBundles)) {
          // The message has two parts: the table and its entity class, then the expected layout
          // under Expected and the live one under Found. Room stops opening the database and
          // reports this text.
          return RoomOpenDelegate.ValidationResult(false, """
              |patch_bundles(app.landadex.manager.data.room.bundles.PatchBundleEntity).
              | Expected:
              |""".trimMargin() + _infoPatchBundles + """
              |
              | Found:
              |""".trimMargin() + _existingPatchBundles)
        }
        val _columnsSelectedPatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Positions 1, 2 and 3 follow the column order of PRIMARY KEY(patch_bundle, package_name,
        // patch_name). Reordering that clause in the SQL without renumbering here breaks
        // validation.
        _columnsSelectedPatches.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectedPatches.put("package_name", TableInfo.Column("package_name", "TEXT", true,
            2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectedPatches.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 3,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSelectedPatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The ForeignKey arguments are parent table, on-delete action, on-update action, child
        // columns and parent columns. "CASCADE" then "NO ACTION" mirrors ON DELETE CASCADE ON
        // UPDATE NO ACTION in the CREATE statement.
        _foreignKeysSelectedPatches.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION",
            listOf("patch_bundle"), listOf("uid")))
        val _indicesSelectedPatches: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSelectedPatches: TableInfo = TableInfo("selected_patches",
            _columnsSelectedPatches, _foreignKeysSelectedPatches, _indicesSelectedPatches)
        val _existingSelectedPatches: TableInfo = read(connection, "selected_patches")
        if (!_infoSelectedPatches.equals(_existingSelectedPatches)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |selected_patches(app.landadex.manager.data.room.selection.SelectedPatch).
              | Expected:
              |""".trimMargin() + _infoSelectedPatches + """
              |
              | Found:
              |""".trimMargin() + _existingSelectedPatches)
        }
        // Expects exactly the layout checked for selected_patches: the same three key positions
        // and the same single cascading foreign key.
        val _columnsSeenPatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSeenPatches.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeenPatches.put("package_name", TableInfo.Column("package_name", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSeenPatches.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSeenPatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSeenPatches.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION",
            listOf("patch_bundle"), listOf("uid")))
        val _indicesSeenPatches: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSeenPatches: TableInfo = TableInfo("seen_patches", _columnsSeenPatches,
            _foreignKeysSeenPatches, _indicesSeenPatches)
        val _existingSeenPatches: TableInfo = read(connection, "seen_patches")
        if (!_infoSeenPatches.equals(_existingSeenPatches)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |seen_patches(app.landadex.manager.data.room.selection.SeenPatch).
              | Expected:
              |""".trimMargin() + _infoSeenPatches + """
              |
              | Found:
              |""".trimMargin() + _existingSeenPatches)
        }
        // Expects a two-column key, patch_bundle at position 1 and package_name at position 2,
        // plus one cascading foreign key.
        val _columnsAppSourceMutes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAppSourceMutes.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppSourceMutes.put("package_name", TableInfo.Column("package_name", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppSourceMutes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysAppSourceMutes.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION",
            listOf("patch_bundle"), listOf("uid")))
        val _indicesAppSourceMutes: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppSourceMutes: TableInfo = TableInfo("app_source_mutes", _columnsAppSourceMutes,
            _foreignKeysAppSourceMutes, _indicesAppSourceMutes)
        val _existingAppSourceMutes: TableInfo = read(connection, "app_source_mutes")
        if (!_infoAppSourceMutes.equals(_existingAppSourceMutes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_source_mutes(app.landadex.manager.data.room.selection.AppSourceMute).
              | Expected:
              |""".trimMargin() + _infoAppSourceMutes + """
              |
              | Found:
              |""".trimMargin() + _existingAppSourceMutes)
        }
        // Only patch_bundle is in the key (position 1). known_apps and unseen_apps are NOT NULL
        // non-key columns with position 0.
        val _columnsSourceAppLists: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSourceAppLists.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSourceAppLists.put("known_apps", TableInfo.Column("known_apps", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSourceAppLists.put("unseen_apps", TableInfo.Column("unseen_apps", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSourceAppLists: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSourceAppLists.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION",
            listOf("patch_bundle"), listOf("uid")))
        val _indicesSourceAppLists: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSourceAppLists: TableInfo = TableInfo("source_app_lists", _columnsSourceAppLists,
            _foreignKeysSourceAppLists, _indicesSourceAppLists)
        val _existingSourceAppLists: TableInfo = read(connection, "source_app_lists")
        if (!_infoSourceAppLists.equals(_existingSourceAppLists)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |source_app_lists(app.landadex.manager.data.room.selection.SourceAppList).
              | Expected:
              |""".trimMargin() + _infoSourceAppLists + """
              |
              | Found:
              |""".trimMargin() + _existingSourceAppLists)
        }
        // uid is the sole key column. The other three columns are NOT NULL with position 0,
        // matching the CREATE statement.
        val _columnsSelectionSets: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSelectionSets.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSets.put("package_name", TableInfo.Column("package_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSets.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSets.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSelectionSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSelectionSets: MutableSet<TableInfo.Index> = mutableSetOf()
        // The Index arguments are name, unique flag, columns and per-column sort order. The name,
        // true and the ordered pair (package_name, name) with ASC, ASC must match the CREATE
        // UNIQUE INDEX statement exactly.
        _indicesSelectionSets.add(TableInfo.Index("index_selection_sets_package_name_name", true,
            listOf("package_name", "name"), listOf("ASC", "ASC")))
        val _infoSelectionSets: TableInfo = TableInfo("selection_sets", _columnsSelectionSets,
            _foreignKeysSelectionSets, _indicesSelectionSets)
        val _existingSelectionSets: TableInfo = read(connection, "selection_sets")
        if (!_infoSelectionSets.equals(_existingSelectionSets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |selection_sets(app.landadex.manager.data.room.selection.SelectionSet).
              | Expected:
              |""".trimMargin() + _infoSelectionSets + """
              |
              | Found:
              |""".trimMargin() + _existingSelectionSets)
        }
        // The key runs selection_set, patch_bundle, patch_name at positions 1, 2 and 3.
        val _columnsSelectionSetPatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSelectionSetPatches.put("selection_set", TableInfo.Column("selection_set", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSetPatches.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSetPatches.put("patch_name", TableInfo.Column("patch_name", "TEXT", true,
            3, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSelectionSetPatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Two foreign keys are expected, one per parent. They go into a set, so the order of these
        // adds does not matter for the comparison.
        _foreignKeysSelectionSetPatches.add(TableInfo.ForeignKey("selection_sets", "CASCADE",
            "NO ACTION", listOf("selection_set"), listOf("uid")))
        _foreignKeysSelectionSetPatches.add(TableInfo.ForeignKey("patch_bundles", "CASCADE",
            "NO ACTION", listOf("patch_bundle"), listOf("uid")))
        val _indicesSelectionSetPatches: MutableSet<TableInfo.Index> = mutableSetOf()
        // false marks the index as non-unique, matching the plain CREATE INDEX on patch_bundle.
        _indicesSelectionSetPatches.add(TableInfo.Index("index_selection_set_patches_patch_bundle",
            false, listOf("patch_bundle"), listOf("ASC")))
        val _infoSelectionSetPatches: TableInfo = TableInfo("selection_set_patches",
            _columnsSelectionSetPatches, _foreignKeysSelectionSetPatches,
            _indicesSelectionSetPatches)
        val _existingSelectionSetPatches: TableInfo = read(connection, "selection_set_patches")
        if (!_infoSelectionSetPatches.equals(_existingSelectionSetPatches)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |selection_set_patches(app.landadex.manager.data.room.selection.SelectionSetPatch).
              | Expected:
              |""".trimMargin() + _infoSelectionSetPatches + """
              |
              | Found:
              |""".trimMargin() + _existingSelectionSetPatches)
        }
        // Four key columns at positions 1 to 4 (selection_set, patch_bundle, patch_name, key).
        // value is the only non-key column, at position 0.
        val _columnsSelectionSetOptions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSelectionSetOptions.put("selection_set", TableInfo.Column("selection_set", "INTEGER",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSetOptions.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSetOptions.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 3,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSetOptions.put("key", TableInfo.Column("key", "TEXT", true, 4, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsSelectionSetOptions.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSelectionSetOptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSelectionSetOptions.add(TableInfo.ForeignKey("selection_sets", "CASCADE",
            "NO ACTION", listOf("selection_set"), listOf("uid")))
        _foreignKeysSelectionSetOptions.add(TableInfo.ForeignKey("patch_bundles", "CASCADE",
            "NO ACTION", listOf("patch_bundle"), listOf("uid")))
        val _indicesSelectionSetOptions: MutableSet<TableInfo.Index> = mutableSetOf()
        // Non-unique index on patch_bundle, matching the CREATE INDEX for this table.
        _indicesSelectionSetOptions.add(TableInfo.Index("index_selection_set_options_patch_bundle",
            false, listOf("patch_bundle"), listOf("ASC")))
        val _infoSelectionSetOptions: TableInfo = TableInfo("selection_set_options",
            _columnsSelectionSetOptions, _foreignKeysSelectionSetOptions,
            _indicesSelectionSetOptions)
        val _existingSelectionSetOptions: TableInfo = read(connection, "selection_set_options")
        if (!_infoSelectionSetOptions.equals(_existingSelectionSetOptions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |selection_set_options(app.landadex.manager.data.room.selection.SelectionSetOption).
              | Expected:
              |""".trimMargin() + _infoSelectionSetOptions + """
              |
              | Found:
              |""".trimMargin() + _existingSelectionSetOptions)
        }
        // current_package_name is the sole key column. The table expects no foreign keys or
        // indices, and three of its columns are nullable.
        val _columnsInstalledApp: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsInstalledApp.put("current_package_name", TableInfo.Column("current_package_name",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("original_package_name", TableInfo.Column("original_package_name",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("version", TableInfo.Column("version", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("install_type", TableInfo.Column("install_type", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("selection_payload", TableInfo.Column("selection_payload", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("patched_at", TableInfo.Column("patched_at", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("app_label", TableInfo.Column("app_label", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsInstalledApp.put("is_clone", TableInfo.Column("is_clone", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInstalledApp: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInstalledApp: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInstalledApp: TableInfo = TableInfo("installed_app", _columnsInstalledApp,
            _foreignKeysInstalledApp, _indicesInstalledApp)
        val _existingInstalledApp: TableInfo = read(connection, "installed_app")
        if (!_infoInstalledApp.equals(_existingInstalledApp)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |installed_app(app.landadex.manager.data.room.apps.installed.InstalledApp).
              | Expected:
              |""".trimMargin() + _infoInstalledApp + """
              |
              | Found:
              |""".trimMargin() + _existingInstalledApp)
        }
        // Same four key positions as selection_set_options, except that package_name takes the
        // second slot. Only the patch_bundles foreign key is expected, and no index.
        val _columnsOptions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOptions.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOptions.put("package_name", TableInfo.Column("package_name", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOptions.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOptions.put("key", TableInfo.Column("key", "TEXT", true, 4, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOptions.put("value", TableInfo.Column("value", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysOptions.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION",
            listOf("patch_bundle"), listOf("uid")))
        val _indicesOptions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOptions: TableInfo = TableInfo("options", _columnsOptions, _foreignKeysOptions,
            _indicesOptions)
        val _existingOptions: TableInfo = read(connection, "options")
        if (!_infoOptions.equals(_existingOptions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |options(app.landadex.manager.data.room.options.Option).
              | Expected:
              |""".trimMargin() + _infoOptions + """
              |
              | Found:
              |""".trimMargin() + _existingOptions)
        }
        // package_name is the sole key column (position 1). The other four columns are NOT NULL.
        val _columnsOriginalApks: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOriginalApks.put("package_name", TableInfo.Column("package_name", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOriginalApks.put("version", TableInfo.Column("version", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOriginalApks.put("file_path", TableInfo.Column("file_path", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOriginalApks.put("last_used", TableInfo.Column("last_used", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsOriginalApks.put("file_size", TableInfo.Column("file_size", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOriginalApks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOriginalApks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOriginalApks: TableInfo = TableInfo("original_apks", _columnsOriginalApks,
            _foreignKeysOriginalApks, _indicesOriginalApks)
        val _existingOriginalApks: TableInfo = read(connection, "original_apks")
        if (!_infoOriginalApks.equals(_existingOriginalApks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |original_apks(app.landadex.manager.data.room.apps.original.OriginalApk).
              | Expected:
              |""".trimMargin() + _infoOriginalApks + """
              |
              | Found:
              |""".trimMargin() + _existingOriginalApks)
        }
        // file_path is the sole key column. Size, modification time and hashes are all NOT NULL.
        val _columnsApkSignatures: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsApkSignatures.put("file_path", TableInfo.Column("file_path", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsApkSignatures.put("file_size", TableInfo.Column("file_size", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApkSignatures.put("last_modified", TableInfo.Column("last_modified", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsApkSignatures.put("hashes", TableInfo.Column("hashes", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysApkSignatures: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesApkSignatures: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoApkSignatures: TableInfo = TableInfo("apk_signatures", _columnsApkSignatures,
            _foreignKeysApkSignatures, _indicesApkSignatures)
        val _existingApkSignatures: TableInfo = read(connection, "apk_signatures")
        if (!_infoApkSignatures.equals(_existingApkSignatures)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |apk_signatures(app.landadex.manager.data.room.apk.ApkSignature).
              | Expected:
              |""".trimMargin() + _infoApkSignatures + """
              |
              | Found:
              |""".trimMargin() + _existingApkSignatures)
        }
        // Reached only when all twelve comparisons have matched, so no message is needed.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Empties every table in one go; true tells Room that foreign keys must be checked around the
   * deletes.
   */
  public override fun clearAllTables() {
    // The list must name all twelve data tables. room_master_table is not in it, so the stored
    // schema hash survives a clear.
    super.performClear(true, "patch_bundles", "selected_patches", "seen_patches",
        "app_source_mutes", "source_app_lists", "selection_sets", "selection_set_patches",
        "selection_set_options", "installed_app", "options", "original_apks", "apk_signatures")
  }

  /**
   * The shadow table map is empty because there are no full-text tables, and the view map is empty
   * because there are no views. Writes to a table left out of this list would not notify observers
   * of queries on it.
   */
  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "patch_bundles",
        "selected_patches", "seen_patches", "app_source_mutes", "source_app_lists",
        "selection_sets", "selection_set_patches", "selection_set_options", "installed_app",
        "options", "original_apks", "apk_signatures")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation asks for. When the
   * database is built, Room uses this map to check that each of those converters was supplied.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PatchBundleDao::class, PatchBundleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SelectionDao::class, SelectionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SourceMuteDao::class, SourceMuteDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SelectionSetDao::class, SelectionSetDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InstalledAppDao::class, InstalledAppDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OptionDao::class, OptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(OriginalApkDao::class, OriginalApkDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ApkSignatureDao::class, ApkSignatureDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no auto-migration specs are used, so Room has none to
   * instantiate.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Always returns an empty list and never reads autoMigrationSpecs, so no schema change is
   * applied automatically from here.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns its lazily built DAO. The first call constructs it, and every later call
   * returns that same instance.
   */
  public override fun patchBundleDao(): PatchBundleDao = _patchBundleDao.value

  public override fun selectionDao(): SelectionDao = _selectionDao.value

  public override fun sourceMuteDao(): SourceMuteDao = _sourceMuteDao.value

  public override fun selectionSetDao(): SelectionSetDao = _selectionSetDao.value

  public override fun installedAppDao(): InstalledAppDao = _installedAppDao.value

  public override fun optionDao(): OptionDao = _optionDao.value

  public override fun originalApkDao(): OriginalApkDao = _originalApkDao.value

  public override fun apkSignatureDao(): ApkSignatureDao = _apkSignatureDao.value
}
