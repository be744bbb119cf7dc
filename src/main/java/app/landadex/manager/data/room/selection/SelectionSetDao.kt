package app.landadex.manager.data.room.selection

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
abstract class SelectionSetDao {

    /**
     * Reactive feed of every selection-set row, joined with its
     * patch count.
     *
     * Order is `packageName, name COLLATE NOCASE` so picker UIs
     * group sets by package without re-sorting at the call site.
     */
    @Query(
        "SELECT s.uid, s.packageName, s.name, s.createdAt, " +
            "COUNT(p.patchName) AS patch_count " +
            "FROM selection_sets s " +
            "LEFT JOIN selection_set_patches p ON p.uid = s.uid " +
            "GROUP BY s.uid " +
            "ORDER BY s.packageName, s.name COLLATE NOCASE",
    )
    /**
     * LEFT JOIN keeps sets without patches, giving patch_count 0. NOCASE applies only to name;
     * packageName sorts case-sensitively.
     */
    abstract fun getSummaryRows(): Flow<List<SelectionSetSummaryRow>>

    /** One-shot snapshot of every set. */
    @Query("SELECT * FROM selection_sets")
    abstract suspend fun getAll(): List<SelectionSet>

    /**
     * Null when no row has this uid.
     */
    @Query("SELECT * FROM selection_sets WHERE uid = :uid")
    abstract suspend fun get(uid: Int): SelectionSet?

    @Query("SELECT * FROM selection_set_patches WHERE uid = :uid")
    abstract suspend fun getPatches(uid: Int): List<SelectionSetPatch>

    @Query("SELECT * FROM selection_set_options WHERE uid = :uid")
    abstract suspend fun getOptions(uid: Int): List<SelectionSetOption>

    @Insert
    abstract suspend fun insertSet(set: SelectionSet)

    @Insert
    abstract suspend fun insertPatches(patches: List<SelectionSetPatch>)

    @Insert
    abstract suspend fun insertOptions(options: List<SelectionSetOption>)

    /** Rename a set in place. */
    @Query("UPDATE selection_sets SET name = :name WHERE uid = :uid")
    abstract suspend fun setName(uid: Int, name: String)

    @Query("DELETE FROM selection_sets WHERE uid = :uid")
    abstract suspend fun delete(uid: Int)

    /**
     * Matches name exactly, so "Foo" and "foo" are distinct sets here despite NOCASE ordering.
     */
    @Query("DELETE FROM selection_sets WHERE packageName = :packageName AND name = :name")
    abstract suspend fun deleteNamed(packageName: String, name: String)

    @Query(
        "DELETE FROM selection_sets " +
            "WHERE packageName = :packageName AND name = :name AND uid != :uid",
    )
    abstract suspend fun deleteNamedExcept(packageName: String, name: String, uid: Int)

    /** Drop every row from the selection_sets table. */
    @Query("DELETE FROM selection_sets")
    abstract suspend fun reset()

    /**
     * Save: drop any existing row matching the new set's
     * (packageName, name), insert the new one, then its patches
     * and options when there are any.
     */
    @Transaction
    open suspend fun save(
        set: SelectionSet,
        patches: List<SelectionSetPatch>,
        options: List<SelectionSetOption>,
    ) {
        // Deleting first keeps (packageName, name) unique, so saving under an existing name
        // replaces that set.
        deleteNamed(set.packageName, set.name)
        insertSet(set)
        if (patches.isNotEmpty()) insertPatches(patches)
        if (options.isNotEmpty()) insertOptions(options)
    }

    /**
     * Rename: drop any *other* row in the same package with the
     * same target name before updating this row's name.
     */
    @Transaction
    open suspend fun rename(uid: Int, packageName: String, name: String) {
        // Excluding this uid stops renaming to its current name from deleting itself. Any other
        // set already using the name is dropped. The transaction keeps delete and update atomic.
        deleteNamedExcept(packageName, name, uid)
        setName(uid, name)
    }
}
