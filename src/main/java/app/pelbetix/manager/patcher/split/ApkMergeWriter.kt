/*
 * Writes an ApkModule's entries into one output file. First each entry's compression method is set
 * from the module's list of uncompressed files. Then the entry array is sorted over its full index
 * range, and the same array is handed to an ApkFileWriter. That writer runs every writing step in
 * order while holding its lock, and it carries the module's logger and signature block.
 */
package app.pelbetix.manager.patcher.split

import coil.disk.DiskLruCache

import com.reandroid.apk.ApkModule
import com.reandroid.archive.writer.ApkFileWriter
import com.reandroid.archive.writer.`DataDescriptorFactory$$ExternalSyntheticLambda0`

import java.io.File
import java.util.zip.ZipEntry

internal suspend fun writeMergedApk(
    apkModule: ApkModule,
    output: File,
) {
    val entries = apkModule.zipEntryMap

    for (inputSource in entries.`toArray$1`()) {
        // An entry counts as uncompressed when either its alias or its name is listed; every other
        // entry gets DEFLATED, so no entry keeps the method it had before.
        val isUncompressed = apkModule.mUncompressedFiles.isUncompressed(inputSource.alias) ||
            apkModule.mUncompressedFiles.isUncompressed(inputSource.name)
        if (isUncompressed) {
            inputSource.method = ZipEntry.STORED
        } else {
            inputSource.method = ZipEntry.DEFLATED
        }
    }

    // The array taken here, after the method loop, is the one runSort works on and the one the
    // writer receives. An empty map gives runSort the range 0 to -1.
    val inputSourceList = entries.`toArray$1`()
    val listSize = inputSourceList.size
    // Sort the entries before they are written
    val sorter = DiskLruCache.Editor(inputSourceList, listSize, entries)
    sorter.closed = false
    sorter.runSort(0, listSize - 1)

    val writer = ApkFileWriter(output, inputSourceList)
    writer.apkLogger = apkModule.apkLogger
    writer.apkSignatureBlock = apkModule.apkSignatureBlock

    val sdkInfo = entries.archiveInfo
    writer.interceptorChain.apply {
        versionCode = sdkInfo
        versionName = `DataDescriptorFactory$$ExternalSyntheticLambda0`.NO_ACTION
    }
    // The steps run in a fixed order under the writer's lock: entries are built and prepared,
    // entry data is written, the buffer is closed, the signature block is written, then
    // writeCEHList runs and the writer closes.
    synchronized(writer.mLock) {
        val outputEntries = writer.buildOutputEntries()
        writer.`prepareOutputs$1`(outputEntries)
        writer.writeApkList(outputEntries)
        writer.buffer.close()
        writer.writeSignatureBlock()
        writer.writeCEHList(outputEntries)
        writer.close()
    }
}
