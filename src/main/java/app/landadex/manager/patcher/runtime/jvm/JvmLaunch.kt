/*
 * Carries a JVM launch description across a Parcel. writeToParcel and createFromParcel must keep
 * the same field order: command, then the environment count followed by its name and value pairs,
 * then options, main class and heap limit.
 */
package app.landadex.manager.patcher.runtime.jvm

import android.os.Parcel
import android.os.Parcelable

/**
 * Everything the launcher needs to start a JVM process: the command to
 * run, its environment, the JVM options, the main class and the heap
 * limit in megabytes.
 */
data class JvmLaunch(
    val command: List<String>,
    val environment: Map<String, String>,
    val options: List<String>,
    val mainClass: String,
    val heapLimitMb: Int
) : Parcelable {
    /**
     * No special objects such as file descriptors are written, so the content flags are zero.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(command)
        // The count comes first so that createFromParcel knows how many name and value pairs to
        // read back.
        parcel.writeInt(environment.size)
        environment.forEach { (name, value) ->
            parcel.writeString(name)
            parcel.writeString(value)
        }
        parcel.writeStringList(options)
        parcel.writeString(mainClass)
        parcel.writeInt(heapLimitMb)
    }

    companion object CREATOR : Parcelable.Creator<JvmLaunch> {
        override fun createFromParcel(parcel: Parcel): JvmLaunch {
            val command = parcel.createStringArrayList()!!
            val size = parcel.readInt()
            val environment = buildMap<String?, String?>(size) {
                // Kotlin evaluates arguments left to right, so each key is read before its value,
                // matching the write order.
                repeat(size) { put(parcel.readString(), parcel.readString()) }
            }
            @Suppress("UNCHECKED_CAST")
            return JvmLaunch(
                command = command,
                environment = environment as Map<String, String>,
                options = parcel.createStringArrayList()!!,
                mainClass = parcel.readString()!!,
                heapLimitMb = parcel.readInt()
            )
        }

        /**
         * Parcelable.Creator wants an array of the given size with every slot starting as null.
         */
        override fun newArray(size: Int): Array<JvmLaunch?> = arrayOfNulls(size)
    }
}
