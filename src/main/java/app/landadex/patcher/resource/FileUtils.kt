/*
 * Opens files as buffered UTF-8 readers or writers; writeJson writes JSON through the writer after
 * creating any missing parent directories.
 */
package app.landadex.patcher.resource

import com.reandroid.json.JSONItem

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter

fun File.utf8Reader(): BufferedReader =
    InputStreamReader(FileInputStream(this), Charsets.UTF_8).buffered()

fun File.utf8Writer(): BufferedWriter =
    OutputStreamWriter(FileOutputStream(this), Charsets.UTF_8).buffered()

fun File.writeJson(json: JSONItem) {
    // absoluteFile gives a bare relative file name a parent to create.
    absoluteFile.parentFile?.mkdirs()
    utf8Writer().use { json.write(it, 2, 0) }
}
