/*
 * Removes one installed_app row by its current_package_name key, binding only that field of the
 * entity; InstalledAppDao_Impl.delete uses it.
 */
package app.landadex.manager.data.room.apps.installed

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LABEL_NAME_CLASH")
internal class InstalledAppDeleteAdapter : EntityDeleteOrUpdateAdapter<InstalledApp>() {
  protected override fun createQuery(): String =
      "DELETE FROM `installed_app` WHERE `current_package_name` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: InstalledApp) {
    statement.bindText(1, entity.currentPackageName)
  }
}
