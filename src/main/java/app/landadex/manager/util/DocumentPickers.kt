package app.landadex.manager.util

import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.documentfile.provider.DocumentFile
import app.landadex.manager.R

/**
 * A launcher that asks where to save a [mimeType] document under a suggested name and hands the
 * chosen location to [onSave]; nothing happens when the user cancels.
 */
@Composable
fun rememberDocumentSaver(mimeType: String, onSave: (Uri) -> Unit): (String) -> Unit {
    val currentOnSave by rememberUpdatedState(onSave)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument(mimeType)) { uri ->
        if (uri != null) currentOnSave(uri)
    }
    return remember(launcher) { { name -> launcher.launch(name) } }
}

/**
 * A launcher that picks one file of [mimeTypes] with the system document picker. Where no
 * document picker exists it falls back to any app that offers content of [fallbackMimeTypes].
 * [onFilePicked] gets the file, or null when the user cancels.
 */
@Composable
fun rememberAdaptiveFilePicker(
    mimeTypes: Array<String>,
    fallbackMimeTypes: Array<String> = mimeTypes,
    onFilePicked: (Uri?) -> Unit = {},
): () -> Unit {
    val currentOnPicked by rememberUpdatedState(onFilePicked)
    val documents = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { currentOnPicked(it) }
    val content = rememberLauncherForActivityResult(GetContentWithChooser(stringResource(R.string.select_file))) {
        currentOnPicked(it)
    }
    return remember(documents, content, mimeTypes, fallbackMimeTypes) {
        {
            try {
                documents.launch(mimeTypes)
            } catch (_: ActivityNotFoundException) {
                content.launch(fallbackMimeTypes)
            }
        }
    }
}

/**
 * A launcher that asks for a folder and hands [onFolderPicked] a folder named
 * [initialFolderName] inside it (made when missing), or the picked folder itself when that can't
 * be made.
 */
@Composable
fun rememberDocumentFolderPicker(initialFolderName: String, onFolderPicked: (Uri) -> Unit): () -> Unit {
    val context = LocalContext.current
    val currentOnPicked by rememberUpdatedState(onFolderPicked)
    val currentName by rememberUpdatedState(initialFolderName)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        val tree = DocumentFile.fromTreeUri(context, uri)
        val folder = tree?.let { it.findFile(currentName)?.takeIf { f -> f.isDirectory } ?: it.createDirectory(currentName) }
        currentOnPicked(folder?.uri ?: uri)
    }
    return remember(launcher) { { launcher.launch(null) } }
}
