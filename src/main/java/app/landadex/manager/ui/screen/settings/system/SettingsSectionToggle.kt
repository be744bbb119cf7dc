/*
 * Wraps the import/export view model as a function value that toggles one settings section per
 * call.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.domain.manager.SettingsSection
import app.landadex.manager.ui.viewmodel.ImportExportViewModel

class SettingsSectionToggle(private val viewModel: ImportExportViewModel) : (SettingsSection) -> Unit {
    override fun invoke(section: SettingsSection) = viewModel.toggleSettingsSection(section)
}
