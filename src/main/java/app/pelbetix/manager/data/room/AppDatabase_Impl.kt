/*
 * Implements the Room database that stores patch bundles, per-package patch selections and
 * options, installed patched apps with their applied patches, and cached original APKs in eight
 * SQLite tables at schema version 10. Room asks createOpenDelegate for the delegate it drives
 * while opening the file: createAllTables builds a fresh file, onValidateSchema checks an existing
 * one table by table, and onOpen enables foreign keys and hooks up the invalidation tracker.
 * createInvalidationTracker names the same eight tables so observers hear of writes to them. The
 * five DAO accessors each build their implementation once, on first use, and hand it this
 * database.
 */
package app.pelbetix.manager.data.room

import androidx.room.AutoMigrationSpec
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import app.pelbetix.manager.data.room.apps.installed.InstalledAppDao
import app.pelbetix.manager.data.room.apps.installed.InstalledAppDao_Impl
import app.pelbetix.manager.data.room.apps.original.OriginalApkDao
import app.pelbetix.manager.data.room.apps.original.OriginalApkDao_Impl
import app.pelbetix.manager.data.room.bundles.PatchBundleDao
import app.pelbetix.manager.data.room.bundles.PatchBundleDao_Impl
import app.pelbetix.manager.data.room.options.OptionDao
import app.pelbetix.manager.data.room.options.OptionDao_Impl
import app.pelbetix.manager.data.room.selection.SelectionDao
import app.pelbetix.manager.data.room.selection.SelectionDao_Impl

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO holder is a Kotlin lazy, whose default mode synchronizes the initializer. Two
     * threads calling patchBundleDao() at the same moment therefore still get a single
     * PatchBundleDao_Impl, built with this database as its argument; the other four holders below
     * behave the same way.
     */
    private val _patchBundleDao: Lazy<PatchBundleDao> = lazy {
        PatchBundleDao_Impl(this)
    }
    private val _selectionDao: Lazy<SelectionDao> = lazy {
        SelectionDao_Impl(this)
    }
    private val _installedAppDao: Lazy<InstalledAppDao> = lazy {
        InstalledAppDao_Impl(this)
    }
    private val _optionDao: Lazy<OptionDao> = lazy {
        OptionDao_Impl(this)
    }
    private val _originalApkDao: Lazy<OriginalApkDao> = lazy {
        OriginalApkDao_Impl(this)
    }
    /**
     * Room calls this while opening the file and uses the delegate to decide whether to create,
     * migrate or only validate the tables.
     */
    protected override fun createOpenDelegate(): RoomOpenDelegate {
        // The first argument, 10, is the schema version that Room compares with the file's stored
        // user version. The two strings are identity hashes, and Room checks them against the row
        // kept in room_master_table.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(10, "50d1aab582c2b9fb98786268a32b7963", "2498c3eb57360d11eff76855236d8a19") {
            // Runs only for a brand-new file. IF NOT EXISTS makes each statement do nothing when
            // its table or index is already there.
            public override fun createAllTables(connection: SQLiteConnection) {
                // uid is the key that patch_selections, applied_patch and option_groups point to
                // with ON DELETE CASCADE. Deleting one bundle row therefore also removes its
                // selections and their selected_patches rows, its applied_patch rows, and its
                // option groups and their options, provided onOpen has turned foreign keys on.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `patch_bundles` (`uid` INTEGER NOT NULL, `name` TEXT NOT NULL, `display_name` TEXT, `version` TEXT, `source` TEXT NOT NULL, `auto_update` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `created_at` INTEGER, `updated_at` INTEGER, PRIMARY KEY(`uid`))")
                // The unique index created next allows at most one selection row per
                // (patch_bundle, package_name) pair. A plain insert of a second row for bundle 3
                // and package "x" breaks that index and is rejected.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `patch_selections` (`uid` INTEGER NOT NULL, `patch_bundle` INTEGER NOT NULL, `package_name` TEXT NOT NULL, PRIMARY KEY(`uid`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_patch_selections_patch_bundle_package_name` ON `patch_selections` (`patch_bundle`, `package_name`)")
                // The composite key (selection, patch_name) lets a patch name appear only once
                // within a selection. Rows here go away when their parent selection is deleted.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `selected_patches` (`selection` INTEGER NOT NULL, `patch_name` TEXT NOT NULL, PRIMARY KEY(`selection`, `patch_name`), FOREIGN KEY(`selection`) REFERENCES `patch_selections`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // The key is current_package_name, not original_package_name. Two installs built
                // from the same original package can both be stored, as long as their current
                // names differ.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `installed_app` (`current_package_name` TEXT NOT NULL, `original_package_name` TEXT NOT NULL, `version` TEXT NOT NULL, `install_type` TEXT NOT NULL, `selection_payload` TEXT, `patched_at` INTEGER, PRIMARY KEY(`current_package_name`))")
                // Each row ties one patch from one bundle to one installed app. The row has two
                // parents, so deleting either the installed_app row or the patch_bundles row
                // removes it. bundle_version may be null.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `applied_patch` (`package_name` TEXT NOT NULL, `bundle` INTEGER NOT NULL, `patch_name` TEXT NOT NULL, `bundle_version` TEXT, PRIMARY KEY(`package_name`, `bundle`, `patch_name`), FOREIGN KEY(`package_name`) REFERENCES `installed_app`(`current_package_name`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // The key of applied_patch starts with package_name, so lookups by package already
                // use it. Lookups and cascade deletes that go by bundle instead rely on this
                // non-unique index.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_applied_patch_bundle` ON `applied_patch` (`bundle`)")
                // Set up the same way as patch_selections: one group per (bundle, package) pair,
                // enforced by the unique index created next, and removed with its bundle.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `option_groups` (`uid` INTEGER NOT NULL, `patch_bundle` INTEGER NOT NULL, `package_name` TEXT NOT NULL, PRIMARY KEY(`uid`), FOREIGN KEY(`patch_bundle`) REFERENCES `patch_bundles`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_option_groups_patch_bundle_package_name` ON `option_groups` (`patch_bundle`, `package_name`)")
                // The key (group, patch_name, key) holds one value per option key, per patch,
                // within a group. The value column is NOT NULL, so a null option value cannot be
                // written as is.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `options` (`group` INTEGER NOT NULL, `patch_name` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`group`, `patch_name`, `key`), FOREIGN KEY(`group`) REFERENCES `option_groups`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                // package_name is the only key column, so the table holds a single cached APK per
                // package. A second version for the same package cannot sit beside the first.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `original_apks` (`package_name` TEXT NOT NULL, `version` TEXT NOT NULL, `file_path` TEXT NOT NULL, `last_used` INTEGER NOT NULL, `file_size` INTEGER NOT NULL, PRIMARY KEY(`package_name`))")
                // Room keeps one row here with the identity hash. On later opens it compares that
                // row with the hash given to the delegate to spot a schema the code does not
                // expect.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // INSERT OR REPLACE on a fixed id leaves exactly one row, even when
                // createAllTables runs again after dropAllTables.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '50d1aab582c2b9fb98786268a32b7963')")
            }

            // Room calls this before recreating the schema when it falls back to a destructive
            // migration. room_master_table is left in place, and its row is overwritten when
            // createAllTables runs next.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `patch_bundles`")
                connection.execSQL("DROP TABLE IF EXISTS `patch_selections`")
                connection.execSQL("DROP TABLE IF EXISTS `selected_patches`")
                connection.execSQL("DROP TABLE IF EXISTS `installed_app`")
                connection.execSQL("DROP TABLE IF EXISTS `applied_patch`")
                connection.execSQL("DROP TABLE IF EXISTS `option_groups`")
                connection.execSQL("DROP TABLE IF EXISTS `options`")
                connection.execSQL("DROP TABLE IF EXISTS `original_apks`")
            }

            // Nothing is added after createAllTables for a fresh file.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                // Sets up the tracker's state on this connection. This lets writes to the tables
                // named in createInvalidationTracker reach observers.
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Before migrations run, Room's FTS content sync triggers are removed. The empty
                // shadow table map in createInvalidationTracker matches a schema with no FTS
                // tables.
                dropFtsSyncTriggers(connection)
            }

            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Runs on an existing file after opening or migrating it. Tables are checked in a
            // fixed order and the method returns at the first mismatch, so the message names only
            // that table even if later ones also differ. Success comes back only after all eight
            // compare equal.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsPatchBundles: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // The Column arguments are name, type affinity, not-null flag, position in the
                // primary key, default value and origin. Here uid has position 1 and is the only
                // key column, while the other columns use 0 to mean they are not part of the key.
                _columnsPatchBundles.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // display_name passes false for not-null, which matches the column declared
                // without NOT NULL in createAllTables.
                _columnsPatchBundles.put("display_name", TableInfo.Column("display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("version", TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("auto_update", TableInfo.Column("auto_update", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("created_at", TableInfo.Column("created_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchBundles.put("updated_at", TableInfo.Column("updated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // Empty sets mean the live table must have no foreign keys and no indices. An
                // index added to patch_bundles by hand would make this check fail.
                val _foreignKeysPatchBundles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesPatchBundles: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoPatchBundles: TableInfo = TableInfo("patch_bundles", _columnsPatchBundles, _foreignKeysPatchBundles, _indicesPatchBundles)
                // read builds a TableInfo from the live database, so it can be compared directly
                // with the expected description built above.
                val _existingPatchBundles: TableInfo = read(connection, "patch_bundles")
                // TableInfo equality compares the name, the columns, the foreign keys and the
                // indices. For example, a migration that leaves sort_order as TEXT instead of
                // INTEGER makes this false.
                if (!_infoPatchBundles.equals(_existingPatchBundles)) {
                    // Room turns a false result into an error carrying this text. The Expected and
                    // Found parts show exactly how the live table differs.
                    return RoomOpenDelegate.ValidationResult(false, """
                            |patch_bundles(app.pelbetix.manager.data.room.bundles.PatchBundleEntity).
                            | Expected:
                            |${_infoPatchBundles}
                            | Found:
                            |${_existingPatchBundles}
                            """.trimMargin())
                }
                val _columnsPatchSelections: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsPatchSelections.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchSelections.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsPatchSelections.put("package_name", TableInfo.Column("package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysPatchSelections: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The arguments are referenced table, on-delete action, on-update action, local
                // columns and referenced columns. CASCADE and NO ACTION have to match the CREATE
                // statement, or validation fails.
                _foreignKeysPatchSelections.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION", listOf("patch_bundle"), listOf("uid")))
                val _indicesPatchSelections: MutableSet<TableInfo.Index> = mutableSetOf()
                // The index name, the unique flag and the column order have to match the CREATE
                // UNIQUE INDEX statement exactly. The ASC entries give the sort order of each
                // column.
                _indicesPatchSelections.add(TableInfo.Index("index_patch_selections_patch_bundle_package_name", true, listOf("patch_bundle", "package_name"), listOf("ASC", "ASC")))
                val _infoPatchSelections: TableInfo = TableInfo("patch_selections", _columnsPatchSelections, _foreignKeysPatchSelections, _indicesPatchSelections)
                val _existingPatchSelections: TableInfo = read(connection, "patch_selections")
                if (!_infoPatchSelections.equals(_existingPatchSelections)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |patch_selections(app.pelbetix.manager.data.room.selection.PatchSelection).
                            | Expected:
                            |${_infoPatchSelections}
                            | Found:
                            |${_existingPatchSelections}
                            """.trimMargin())
                }
                val _columnsSelectedPatches: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Key positions 1 for selection and 2 for patch_name follow the order in PRIMARY
                // KEY(selection, patch_name). A live table with the two reversed would not match.
                _columnsSelectedPatches.put("selection", TableInfo.Column("selection", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSelectedPatches.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSelectedPatches: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysSelectedPatches.add(TableInfo.ForeignKey("patch_selections", "CASCADE", "NO ACTION", listOf("selection"), listOf("uid")))
                val _indicesSelectedPatches: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoSelectedPatches: TableInfo = TableInfo("selected_patches", _columnsSelectedPatches, _foreignKeysSelectedPatches, _indicesSelectedPatches)
                val _existingSelectedPatches: TableInfo = read(connection, "selected_patches")
                if (!_infoSelectedPatches.equals(_existingSelectedPatches)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |selected_patches(app.pelbetix.manager.data.room.selection.SelectedPatch).
                            | Expected:
                            |${_infoSelectedPatches}
                            | Found:
                            |${_existingSelectedPatches}
                            """.trimMargin())
                }
                val _columnsInstalledApp: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // current_package_name has key position 1, so it is the only key column, as in the
                // CREATE statement.
                _columnsInstalledApp.put("current_package_name", TableInfo.Column("current_package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInstalledApp.put("original_package_name", TableInfo.Column("original_package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInstalledApp.put("version", TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInstalledApp.put("install_type", TableInfo.Column("install_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInstalledApp.put("selection_payload", TableInfo.Column("selection_payload", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsInstalledApp.put("patched_at", TableInfo.Column("patched_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysInstalledApp: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesInstalledApp: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoInstalledApp: TableInfo = TableInfo("installed_app", _columnsInstalledApp, _foreignKeysInstalledApp, _indicesInstalledApp)
                val _existingInstalledApp: TableInfo = read(connection, "installed_app")
                if (!_infoInstalledApp.equals(_existingInstalledApp)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |installed_app(app.pelbetix.manager.data.room.apps.installed.InstalledApp).
                            | Expected:
                            |${_infoInstalledApp}
                            | Found:
                            |${_existingInstalledApp}
                            """.trimMargin())
                }
                val _columnsAppliedPatch: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsAppliedPatch.put("package_name", TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                // Positions 1, 2 and 3 follow PRIMARY KEY(package_name, bundle, patch_name).
                // bundle_version gets 0 because it is not part of the key.
                _columnsAppliedPatch.put("bundle", TableInfo.Column("bundle", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAppliedPatch.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsAppliedPatch.put("bundle_version", TableInfo.Column("bundle_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysAppliedPatch: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // This table has two parent tables, so the live schema must carry both foreign
                // keys with CASCADE on delete.
                _foreignKeysAppliedPatch.add(TableInfo.ForeignKey("installed_app", "CASCADE", "NO ACTION", listOf("package_name"), listOf("current_package_name")))
                _foreignKeysAppliedPatch.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION", listOf("bundle"), listOf("uid")))
                val _indicesAppliedPatch: MutableSet<TableInfo.Index> = mutableSetOf()
                // false marks this index as non-unique, matching the plain CREATE INDEX on bundle.
                _indicesAppliedPatch.add(TableInfo.Index("index_applied_patch_bundle", false, listOf("bundle"), listOf("ASC")))
                val _infoAppliedPatch: TableInfo = TableInfo("applied_patch", _columnsAppliedPatch, _foreignKeysAppliedPatch, _indicesAppliedPatch)
                val _existingAppliedPatch: TableInfo = read(connection, "applied_patch")
                if (!_infoAppliedPatch.equals(_existingAppliedPatch)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |applied_patch(app.pelbetix.manager.data.room.apps.installed.AppliedPatch).
                            | Expected:
                            |${_infoAppliedPatch}
                            | Found:
                            |${_existingAppliedPatch}
                            """.trimMargin())
                }
                // Expected to look the same as patch_selections: integer uid key, cascade to
                // patch_bundles and a unique (patch_bundle, package_name) index.
                val _columnsOptionGroups: MutableMap<String, TableInfo.Column> = mutableMapOf()
                _columnsOptionGroups.put("uid", TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOptionGroups.put("patch_bundle", TableInfo.Column("patch_bundle", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOptionGroups.put("package_name", TableInfo.Column("package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOptionGroups: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysOptionGroups.add(TableInfo.ForeignKey("patch_bundles", "CASCADE", "NO ACTION", listOf("patch_bundle"), listOf("uid")))
                val _indicesOptionGroups: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesOptionGroups.add(TableInfo.Index("index_option_groups_patch_bundle_package_name", true, listOf("patch_bundle", "package_name"), listOf("ASC", "ASC")))
                val _infoOptionGroups: TableInfo = TableInfo("option_groups", _columnsOptionGroups, _foreignKeysOptionGroups, _indicesOptionGroups)
                val _existingOptionGroups: TableInfo = read(connection, "option_groups")
                if (!_infoOptionGroups.equals(_existingOptionGroups)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |option_groups(app.pelbetix.manager.data.room.options.OptionGroup).
                            | Expected:
                            |${_infoOptionGroups}
                            | Found:
                            |${_existingOptionGroups}
                            """.trimMargin())
                }
                val _columnsOptions: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // group, patch_name and key take key positions 1, 2 and 3. value is added next
                // with position 0 and not-null true.
                _columnsOptions.put("group", TableInfo.Column("group", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOptions.put("patch_name", TableInfo.Column("patch_name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOptions.put("key", TableInfo.Column("key", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOptions.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOptions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                _foreignKeysOptions.add(TableInfo.ForeignKey("option_groups", "CASCADE", "NO ACTION", listOf("group"), listOf("uid")))
                val _indicesOptions: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoOptions: TableInfo = TableInfo("options", _columnsOptions, _foreignKeysOptions, _indicesOptions)
                val _existingOptions: TableInfo = read(connection, "options")
                if (!_infoOptions.equals(_existingOptions)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |options(app.pelbetix.manager.data.room.options.Option).
                            | Expected:
                            |${_infoOptions}
                            | Found:
                            |${_existingOptions}
                            """.trimMargin())
                }
                val _columnsOriginalApks: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // package_name is the only key column. last_used and file_size are expected as
                // non-null INTEGER columns.
                _columnsOriginalApks.put("package_name", TableInfo.Column("package_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOriginalApks.put("version", TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOriginalApks.put("file_path", TableInfo.Column("file_path", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOriginalApks.put("last_used", TableInfo.Column("last_used", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsOriginalApks.put("file_size", TableInfo.Column("file_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysOriginalApks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesOriginalApks: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoOriginalApks: TableInfo = TableInfo("original_apks", _columnsOriginalApks, _foreignKeysOriginalApks, _indicesOriginalApks)
                val _existingOriginalApks: TableInfo = read(connection, "original_apks")
                if (!_infoOriginalApks.equals(_existingOriginalApks)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |original_apks(app.pelbetix.manager.data.room.apps.original.OriginalApk).
                            | Expected:
                            |${_infoOriginalApks}
                            | Found:
                            |${_existingOriginalApks}
                            """.trimMargin())
                }
                // Reached only when all eight tables matched, so Room goes on to serve queries on
                // this file.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Lists the same eight tables as createAllTables, and writes to any of them are reported to
     * observers. The shadow table and view maps are empty because the schema declares no FTS
     * tables and no views.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "patch_bundles", "patch_selections", "selected_patches", "installed_app", "applied_patch", "option_groups", "options", "original_apks")
    }

    /**
     * Tells Room which type converter classes each DAO needs. Each of the five lists is empty, so
     * there are no converters Room must be given for any DAO.
     */
    protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        _typeConvertersMap.put(PatchBundleDao::class, emptyList())
        _typeConvertersMap.put(SelectionDao::class, emptyList())
        _typeConvertersMap.put(InstalledAppDao::class, emptyList())
        _typeConvertersMap.put(OptionDao::class, emptyList())
        _typeConvertersMap.put(OriginalApkDao::class, emptyList())
        return _typeConvertersMap
    }

    /**
     * Returns an empty set, so Room expects no auto-migration spec instances from the builder.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Room gets no automatic migrations from here. Moving an older file to version 10 depends on
     * migrations or fallback settings given to the database builder.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each accessor returns its lazy value, so repeated calls give the same DAO instance for the
     * life of this database object.
     */
    public override fun patchBundleDao(): PatchBundleDao = _patchBundleDao.value

    public override fun selectionDao(): SelectionDao = _selectionDao.value

    public override fun installedAppDao(): InstalledAppDao = _installedAppDao.value

    public override fun optionDao(): OptionDao = _optionDao.value

    public override fun originalApkDao(): OriginalApkDao = _originalApkDao.value
}
