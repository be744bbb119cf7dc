/*
 * Carries a started host's pid, heap limit and JVM pid across Binder as a Parcelable of three
 * ints; jvmPid defaults to pid, as when patching runs in this process.
 */
package app.landadex.manager.patcher.runtime

import android.os.Parcel
import android.os.Parcelable

/**
 * Returned by IPatcherService.startArt() / startJvm(): the process ids of the started host and its heap limit.
 */
data class HostStarted(
    val pid: Int,
    val heapLimitMb: Int,
    val jvmPid: Int = pid,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        // Write order must match createFromParcel, since the Parcel holds only the bare ints.
        dest.writeInt(pid)
        dest.writeInt(heapLimitMb)
        dest.writeInt(jvmPid)
    }

    companion object CREATOR : Parcelable.Creator<HostStarted> {
        override fun createFromParcel(source: Parcel) =
            HostStarted(
                pid = source.readInt(),
                heapLimitMb = source.readInt(),
                jvmPid = source.readInt(),
            )

        override fun newArray(size: Int) = arrayOfNulls<HostStarted>(size)
    }
}
