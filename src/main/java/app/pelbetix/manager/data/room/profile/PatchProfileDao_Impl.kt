/*
 * Backs patch profile writes. It shares its Converters instance with the row readers, which decode
 * the payload column through it. Upsert runs as a suspending write through Room.
 */
package app.pelbetix.manager.data.room.profile

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending

import app.pelbetix.manager.data.room.Converters
import app.pelbetix.manager.data.room.options.OptionDao_Impl2
import app.pelbetix.manager.util.UtilKtLambda2

class PatchProfileDao_Impl(
  __db: RoomDatabase,
) {
  @JvmField
  val __db: RoomDatabase

  @JvmField
  val __converters: Converters

  @JvmField
  val __insertAdapterOfPatchProfileEntity: OptionDao_Impl2

  public suspend fun upsert(profile: PatchProfileEntity) {
    // Runs the work writable (read-only false) and inside a transaction (true). The lambda with id
    // 1 receives this DAO and the profile.
    performSuspending(__db, false, true, UtilKtLambda2(1, this, profile))
  }

  init {
    this.__converters = Converters()
    this.__db = __db
    this.__insertAdapterOfPatchProfileEntity = OptionDao_Impl2(this, 4)
  }
}
