/*
 * Maps an APK file to a content Uri through InstallerFileProvider.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context
import android.net.Uri

import app.landadex.manager.domain.installer.InstallerFileProvider

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun apkUri(context: Context, file: File): Uri =
    withContext(Dispatchers.IO) {
        InstallerFileProvider.getUriForFile(context, file)
    }
