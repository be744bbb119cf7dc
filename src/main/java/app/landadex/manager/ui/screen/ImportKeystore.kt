/*
 * Passes the alias and password to the view model's keystore import and tells the user when the
 * credentials are rejected.
 */
package app.landadex.manager.ui.screen

import android.content.Context
import app.landadex.manager.R
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.util.toast

internal suspend fun importKeystore(
    model: ImportExportViewModel,
    alias: String,
    pass: String,
    context: Context
) {
    val accepted = model.tryKeystoreImport(alias, pass)
        // A false result shows the wrong-credentials toast, while a successful import shows
        // nothing here.
        if (!accepted)
            context.toast(
                context.getString(R.string.settings_system_import_keystore_wrong_credentials)
            )

}
