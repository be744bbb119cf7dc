/*
 * Keeps the Room database handle and an upsert adapter for trusted downloader plugin entities as
 * JVM fields; it declares no query or write methods.
 */
package app.pelbetix.manager.data.room.plugins

import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase

import app.pelbetix.manager.data.room.apps.original.OriginalApkDao_Impl2
import app.pelbetix.manager.data.room.options.OptionDao_Impl1

class TrustedDownloaderPluginDao_Impl(
  __db: RoomDatabase,
) {
  @JvmField
  val __db: RoomDatabase

  @JvmField
  val __upsertAdapterOfTrustedDownloaderPlugin:
      EntityUpsertAdapter<TrustedDownloaderPluginEntity>
  init {
    this.__db = __db
    // Room's upsert adapter tries the first adapter's insert and falls back to the second
    // adapter's update when the row's key already exists.
    this.__upsertAdapterOfTrustedDownloaderPlugin = EntityUpsertAdapter<TrustedDownloaderPluginEntity>(OptionDao_Impl1(3), OriginalApkDao_Impl2(3))
  }
}
