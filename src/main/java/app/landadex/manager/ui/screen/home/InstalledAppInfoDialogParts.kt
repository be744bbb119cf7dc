package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.Footnote
import app.landadex.manager.ui.screen.shared.InfoRow
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.SemanticTone

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Info
import com.composables.icons.materialsymbols.rounded.Memory
import com.composables.icons.materialsymbols.rounded.Sd_card

/**
 * Warning footnote shown when there is no saved APK for the installed app.
 */
val installedAppInfoNoSavedApkNotice: @Composable () -> Unit = {
    Footnote(
        stringResource(R.string.home_app_info_no_saved_apk),
        Modifier
            .fillMaxWidth()
            .padding(top = Defaults.spaceMedium),
        tone = SemanticTone.Warning,
        icon = MaterialSymbols.Rounded.Info
    )
}

/**
 * Warning notice shown when the installed app could not be verified.
 */
val installedAppInfoUnverifiedNotice: @Composable () -> Unit = {
    Notice(
        text = stringResource(R.string.home_app_info_install_unverified),
        tone = SemanticTone.Warning,
        icon = AppStateIcons.INSTANCE.unverified
    )
}

/** Info row showing the APK size; the same text is used for copying. */
val installedAppInfoApkSizeRow: @Composable (rightText: String) -> Unit = { rightText ->
    InfoRow(
        icon = MaterialSymbols.Rounded.Sd_card,
        label = stringResource(R.string.home_app_info_apk_size),
        rightText = rightText,
        copyText = rightText
    )
}

/**
 * Info row listing the APK's CPU architectures, shown bullet-separated and
 * copied comma-separated.
 */
val installedAppInfoCpuArchRow: @Composable (List<String>) -> Unit = { cpuArchitectures ->
    val formattedArchitectures = cpuArchitectures.joinToString(" • ")
    InfoRow(
        icon = MaterialSymbols.Rounded.Memory,
        label = stringResource(R.string.home_app_info_cpu_arch),
        rightText = formattedArchitectures,
        copyText = cpuArchitectures.joinToString(", ")
    )
}
