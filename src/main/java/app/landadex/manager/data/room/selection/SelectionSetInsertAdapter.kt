package app.landadex.manager.data.room.selection

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import javax.annotation.processing.Generated

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SelectionSetInsertAdapter() : EntityInsertAdapter<SelectionSet>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `selection_sets` (`uid`,`package_name`,`name`,`created_at`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SelectionSet) {
    statement.bindLong(1, entity.uid.toLong())
    statement.bindText(2, entity.packageName)
    statement.bindText(3, entity.name)
    statement.bindLong(4, entity.createdAt)
  }
}
