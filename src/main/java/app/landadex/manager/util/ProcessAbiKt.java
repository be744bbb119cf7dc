/*
 * Finds the ABI this app's process runs as by taking the folder name of the app's native library
 * directory and looking it up in a map from instruction set to ABI name.
 */
package app.landadex.manager.util;

import android.content.Context;

import java.io.File;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public abstract class ProcessAbiKt {
    public static final Map<String, String> ABIS_BY_INSTRUCTION_SET = MapsKt.mapOf(TuplesKt.to("arm64", "arm64-v8a"), TuplesKt.to("arm", "armeabi-v7a"), TuplesKt.to("x86_64", "x86_64"), TuplesKt.to("x86", "x86"));

    public static final String processAbi(Context context) {
        // The native library directory is named after the instruction set.
        File file = new File(context.getApplicationInfo().nativeLibraryDir);
        String instructionSet = file.getName();
        // A folder named "arm64" gives "arm64-v8a", and any name not in the map gives null.
        return ABIS_BY_INSTRUCTION_SET.get(instructionSet);
    }
}
