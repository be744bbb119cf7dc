package app.landadex.manager.data.room.selection

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SelectionSetPatchInsertAdapter() : EntityInsertAdapter<SelectionSetPatch>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `selection_set_patches` (`selection_set`,`patch_bundle`,`patch_name`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SelectionSetPatch) {
    statement.bindLong(1, entity.selectionSet.toLong())
    statement.bindLong(2, entity.patchBundle.toLong())
    statement.bindText(3, entity.patchName)
  }
}
