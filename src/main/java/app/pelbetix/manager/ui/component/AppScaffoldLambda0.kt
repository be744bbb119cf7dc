/*
 * Packs the arguments of one of four composables into a single Function2 and replays that call
 * when it is invoked with a composer and a changed Int. Each public constructor fixes classId at a
 * value from 0 to 3 and moves its arguments into six untyped slots plus two Int flags. invoke then
 * casts the slots back in the order its target expects, so a constructor's slot order and its
 * branch's cast order must change together.
 */
package app.pelbetix.manager.ui.component

import android.content.pm.PackageInfo
import androidx.compose.material3.PinnedScrollBehavior
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.room.util.DBUtil
import androidx.sqlite.SQLite
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.component.bundle.BundleInformationDialog
import coil.util._Collections
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

// Re-invokes one of several composables with its captured arguments; classId selects which one.
class AppScaffoldLambda0 private constructor(
    val classId: Int,
    val text: Any?,
    val onClick: Any?,
    val content: Any?,
    val extra: Any?,
    val option: Any?,
    val secondary: Any?,
    val flags: Int,
    val extraFlags: Int
) : Function2<Any?, Any?, Unit> {

    /**
     * For classId 3, user goes to text, onDismissRequest to onClick, composable to content,
     * approved to extra, modifier to option and packageInfo to secondary; the final branch reads
     * them back in AppSelectorCard order.
     */
    constructor(packageInfo: PackageInfo?, user: String?, approved: Int?, onDismissRequest: Function0<*>?, modifier: Modifier?, composable: ComposableLambdaImpl?, changed: Int, defaults: Int) :
        this(3, user, onDismissRequest, composable, approved, modifier, packageInfo, changed, defaults)

    /**
     * Here value lands in flags and changed lands in extraFlags, the reverse of the other
     * constructors. So branch 2 passes flags straight through as the second argument, and only
     * extraFlags gets its low bit set.
     */
    constructor(bundle: PatchBundleSource?, value: Int, primaryAction: Function0<*>?, secondaryAction: Function0<*>?, tertiaryAction: Function0<*>?, quaternaryAction: Function0<*>?, approved: Int?, changed: Int) :
        this(2, bundle, primaryAction, tertiaryAction, quaternaryAction, approved, secondaryAction, value, changed)

    /**
     * For example, value goes to secondary and title goes to text, so IntInputDialog receives
     * secondary first and text second.
     */
    constructor(value: Int?, title: String?, onValueChange: Function1<*, *>?, validator: Function1<*, *>?, label: String?, onDismissRequest: Function0<*>?, changed: Int, defaults: Int) :
        this(1, title, onDismissRequest, onValueChange, validator, label, value, changed, defaults)

    /**
     * navigationIcon is stored in content and body in extra, so AppTopBar receives them in that
     * order.
     */
    constructor(text: String?, onClick: Function0<*>?, navigationIcon: ComposableLambdaImpl?, body: ComposableLambdaImpl?, scrollBehavior: PinnedScrollBehavior?, onSecondaryClick: Function0<*>?, changed: Int, defaults: Int) :
        this(0, text, onClick, navigationIcon, body, scrollBehavior, onSecondaryClick, changed, defaults)

    /**
     * In every branch p1 must be a ComposerImpl and p2 an Int; p2 is read but not forwarded, and
     * the captured flags are passed instead.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int).toInt()
                // ORing 1 sets the lowest bit of the captured flags before
                // Updater.updateChangedFlags; extraFlags is passed unchanged.
                SQLite.AppTopBar(
                    text as String?,
                    onClick as Function0<Unit>?,
                    content as ComposableLambdaImpl?,
                    extra as ComposableLambdaImpl?,
                    option as PinnedScrollBehavior?,
                    secondary as Function0<Unit>?,
                    composer,
                    Updater.updateChangedFlags(flags or 1),
                    extraFlags
                )
            }
            1 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int).toInt()
                _Collections.IntInputDialog(
                    secondary as Int?,
                    text as String?,
                    content as Function1<Int?, Unit>?,
                    extra as Function1<String?, Unit>?,
                    option as String?,
                    onClick as Function0<Unit>?,
                    composer,
                    Updater.updateChangedFlags(flags or 1),
                    extraFlags
                )
            }
            2 -> {
                val composer = p1 as ComposerImpl
                (p2 as Int).toInt()
                // The bundle and all four callbacks are cast to non-null types here, so a null in
                // any of them throws.
                BundleInformationDialog(
                    text as PatchBundleSource,
                    flags,
                    onClick as Function0<Unit>,
                    secondary as Function0<Unit>,
                    content as Function0<Unit>,
                    extra as Function0<Unit>,
                    option as Int?,
                    composer,
                    Updater.updateChangedFlags(extraFlags or 1)
                )
            }
            else -> {
                val composer = p1 as ComposerImpl
                (p2 as Int).toInt()
                // Instances only come from the public constructors, which set classId 0 to 3, so
                // this branch runs for classId 3 alone.
                DBUtil.AppSelectorCard(
                    secondary as PackageInfo?,
                    text as String?,
                    extra as Int?,
                    onClick as Function0<Unit>?,
                    option as Modifier?,
                    content as ComposableLambdaImpl?,
                    composer,
                    Updater.updateChangedFlags(flags or 1),
                    extraFlags
                )
            }
        }
    }

}
