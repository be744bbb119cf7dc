/*
 * Produces a value chosen by classId. The values are fresh empty or false Compose states, an int
 * state at zero, serializers for three navigation objects, reflective handles into SQLite's
 * per-thread session, or a thrown IllegalStateException for two composition locals. Nothing is
 * kept between calls, so each invoke builds its result anew.
 */
package app.pelbetix.manager.ui.screen

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.retain.ForgetfulRetainedValuesStore
import androidx.compose.runtime.retain.LocalRetainedValuesStore
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateHolderImpl
import androidx.compose.runtime.tooling.LocalCompositionErrorContext
import androidx.compose.runtime.tooling.LocalInspectionTables
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase
import app.pelbetix.manager.ui.model.navigation.HomeScreen
import app.pelbetix.manager.ui.model.navigation.Patcher
import app.pelbetix.manager.ui.model.navigation.Settings
import kotlinx.serialization.internal.ObjectSerializer
import kotlinx.serialization.json.parametersOf
import java.lang.reflect.Method

// classId selects which of the merged lambda bodies runs
class HomeScreenLambda0(val classId: Int) : Function0<Any?> {

    /**
     * The return type is Any?, so each caller must cast the result to what its branch yields. Any
     * classId above 28 returns Unit.
     */
    override fun invoke(): Any? {
        // Branches 10 and 11 share this variable. It starts as null on every call, so a failed
        // reflective lookup returns null instead of throwing.
        var method: Method? = null
        return when (classId) {
            // Branches 0 and 18 yield the same parametersOf(false) result.
            0 -> parametersOf(false)
            1 -> {
                val local = LocalRetainedValuesStore
                // The result is the ForgetfulRetainedValuesStore object itself, not a new
                // instance.
                ForgetfulRetainedValuesStore
            }
            // Each call creates a new holder over an empty LinkedHashMap, so no saved state
            // carries over from an earlier call.
            2 -> SaveableStateHolderImpl(LinkedHashMap())
            3 -> {
                val local = LocalSaveableStateRegistry
                null
            }
            4 -> {
                val local = LocalCompositionErrorContext
                null
            }
            5 -> {
                val local = LocalInspectionTables
                null
            }
            // Branches 6 and 9 never return a value; reaching either one throws
            // IllegalStateException to the caller.
            6 -> throw IllegalStateException("CompositionLocal LocalLifecycleOwner not present")
            7 -> {
                val local = LocalViewModelStoreOwner
                null
            }
            8 -> true
            9 -> throw IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present")
            10 -> {
                try {
                    // getDeclaredMethod also finds non-public methods. Setting isAccessible then
                    // lets the returned Method be invoked even though it is not public.
                    val declaredMethod = SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                    declaredMethod.isAccessible = true
                    method = declaredMethod
                } catch (unused: Throwable) {
                    // method stays null when the lookup fails
                }
                // Yields the accessible getThreadSession Method, or null if any Throwable occurred
                // during the lookup.
                method
            }
            11 -> {
                try {
                    // Branch 11 builds on the handle from the shared getThreadSessionMethod. If
                    // that handle is null, returnType2 is null and the branch returns null.
                    val method2 = FrameworkSQLiteDatabase.getThreadSessionMethod
                    val returnType2 = method2?.returnType
                    if (returnType2 != null) {
                        val cls = Int::class.java
                        // Searches the session's class for beginTransaction(int,
                        // SQLiteTransactionListener, int, CancellationSignal). If no method has
                        // exactly this signature, the lookup throws and the catch leaves method
                        // null.
                        method = returnType2.getDeclaredMethod(
                            "beginTransaction",
                            cls,
                            SQLiteTransactionListener::class.java,
                            cls,
                            CancellationSignal::class.java
                        )
                    }
                } catch (unused2: Throwable) {
                    // method stays null when the lookup fails
                }
                method
            }
            12 -> Unit
            // Each serializer pairs the object's fully qualified name with the object instance and
            // an empty annotation array.
            13 -> ObjectSerializer("app.pelbetix.manager.ui.model.navigation.HomeScreen", HomeScreen, arrayOf<Annotation>())
            14 -> ObjectSerializer("app.pelbetix.manager.ui.model.navigation.Patcher", Patcher, arrayOf<Annotation>())
            15 -> ObjectSerializer("app.pelbetix.manager.ui.model.navigation.Settings", Settings, arrayOf<Annotation>())
            16 -> mutableStateOf(false)
            17 -> mutableStateOf(false)
            18 -> parametersOf(false)
            // Returns how many SettingsTab entries exist; for example, with four tabs this yields
            // 4.
            19 -> SettingsTab.entries.size
            20 -> mutableStateOf(false)
            21 -> mutableStateOf(false)
            22 -> Unit
            23 -> mutableStateOf("")
            24 -> ParcelableSnapshotMutableIntState(0)
            25 -> Unit
            26 -> Unit
            27 -> Unit
            28 -> 1.0f
            else -> Unit
        }
    }
}
