/*
 * Wraps one of twenty composable calls as a Function2 of (ComposerImpl, Integer), so the call can
 * be replayed later with the values captured at construction. $classId picks the target. arg0 to
 * arg2 hold the object arguments, and arg3 holds an int that most branches fold into the changed
 * flags and a few pass as an ordinary argument. Each branch casts the stored Objects back to the
 * parameter types its target expects, so the constructor and branch must agree on types or invoke
 * throws a ClassCastException.
 */
package app.pelbetix.manager.ui.component;

import android.content.pm.PackageInfo;
import android.view.View;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.foundation.lazy.layout.LazyLayoutKt;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolder;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.saveable.SaveableStateHolderImpl;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.android.selection.GraphemeClusterSegmentFinderApi29;
import androidx.compose.ui.unit.Density;
import androidx.room.util.DBUtil;
import androidx.tracing.Trace;

import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager;
import app.pelbetix.manager.ui.component.bundle.BundleChangelogDialogKt;
import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel;

import brut.util.BrutIO;

import coil.decode.DecodeUtils;
import coil.size.Dimension;
import coil.util._Bitmaps;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import okhttp3.Cache$Companion;

public final class AppInfoComposeAdapter implements Function2 {
    /**
     * Selects the branch in invoke. The dedicated constructors fix it to 4, 14, 15 or 16, and the
     * other two constructors take it from the caller.
     */
    public final int $classId;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    /**
     * For most branches this holds the caller's changed flags. Branches 1, 3 and 14 pass it as the
     * trailing int argument, and branches 4 and 15 pass it as a plain int parameter; these five
     * use a fixed flag value instead.
     */
    public final int arg3;

    /**
     * Fixed to branch 4. arg3 later becomes the int argument that SkippableItem_JVlU9Rs receives
     * between arg1 and arg2.
     */
    public AppInfoComposeAdapter(LazyLayoutItemProvider lazyLayoutItemProvider, Object obj, int i, Object obj2, int i2) {
        $classId = 4;
        arg0 = lazyLayoutItemProvider;
        arg1 = obj;
        arg3 = i;
        arg2 = obj2;
    }

    /**
     * Used for branches whose first argument is a Modifier. The branch comes from i3 and the
     * stored int from i2.
     */
    public AppInfoComposeAdapter(Modifier modifier, Object obj, Function function, int i, int i2, int i3) {
        $classId = i3;
        arg0 = modifier;
        arg1 = obj;
        arg2 = function;
        arg3 = i2;
    }

    /**
     * Fixed to branch 14. The Function0 goes to arg2 and the String to arg1, which is the order
     * PatchInfoChip reads them back in invoke.
     */
    public AppInfoComposeAdapter(Modifier modifier, Function0 function0, String str, int i, int i2) {
        $classId = 14;
        arg0 = modifier;
        arg2 = function0;
        arg1 = str;
        arg3 = i2;
    }

    /**
     * General form: three objects stored in order, then the int for arg3, then the branch id.
     */
    public AppInfoComposeAdapter(Object obj, Object obj2, Object obj3, int i, int i2) {
        $classId = i2;
        arg0 = obj;
        arg1 = obj2;
        arg2 = obj3;
        arg3 = i;
    }

    /**
     * Fixed to branch 15. The first string is stored in arg1 and the second in arg0, and invoke
     * passes arg1 first, so TextInputOption_7ote9jU receives them in constructor order.
     */
    public AppInfoComposeAdapter(String str, String str2, int i, Function1 function1, int i2) {
        $classId = 15;
        arg1 = str;
        arg0 = str2;
        arg3 = i;
        arg2 = function1;
    }

    /**
     * Fixed to branch 16, which forwards the list, callback and composable lambda to
     * AppCardLayout.
     */
    public AppInfoComposeAdapter(List list, Function0 function0, ComposableLambdaImpl composableLambdaImpl, int i) {
        $classId = 16;
        arg0 = list;
        arg1 = function0;
        arg2 = composableLambdaImpl;
        arg3 = i;
    }

    /**
     * Runs the branch for $classId, using obj as the ComposerImpl. The Integer in obj2 is
     * dereferenced, so a null one throws, but its value is never used. Most branches OR bit 1 into
     * arg3, which is the Compose runtime's force bit: the replayed call re-executes even if its
     * inputs look unchanged. For example, arg3 = 6 forwards updateChangedFlags(7).
     */
    public final Object invoke(Object obj, Object obj2) {
        switch ($classId) {
            case 0:
                ComposerImpl composerImpl = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int i = arg3;
                // Branch 0 needs a PackageInfo in arg0, a String in arg1 and a Function2 content
                // lambda in arg2.
                int updateChangedFlags = Updater.updateChangedFlags(i | 1);
                _Bitmaps.AppInfo((PackageInfo) arg0, (String) arg1, (Function2) arg2, composerImpl, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                // Branch 1 forwards a fixed flag of 1 and hands arg3 to ContextMenuColumnBuilder
                // as its last argument.
                int updateChangedFlags2 = Updater.updateChangedFlags(1);
                ContextMenuUiKt.ContextMenuColumnBuilder((Modifier) arg0, (ContextMenuColors) arg1, (Function1) arg2, composerImpl2, updateChangedFlags2, arg3);
                return Unit.INSTANCE;
            case 2:
                ComposerImpl composerImpl3 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int i2 = arg3;
                int updateChangedFlags3 = Updater.updateChangedFlags(i2 | 1);
                // Branch 2 reverses the branch-1 layout: the colours come from arg0 and the
                // Modifier from arg1.
                ContextMenuUiKt.ContextMenuColumn((ContextMenuColors) arg0, (Modifier) arg1, (ComposableLambdaImpl) arg2, composerImpl3, updateChangedFlags3);
                return Unit.INSTANCE;
            case 3:
                ComposerImpl composerImpl4 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                // Branch 3 uses a fixed flag value and passes arg3 last. arg1 must be a
                // BiasAlignment, not just any Alignment, or the cast fails.
                int updateChangedFlags4 = Updater.updateChangedFlags(3073);
                OffsetKt.BoxWithConstraints((Modifier) arg0, (BiasAlignment) arg1, (ComposableLambdaImpl) arg2, composerImpl4, updateChangedFlags4, arg3);
                return Unit.INSTANCE;
            case 4:
                ComposerImpl composerImpl5 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags5 = Updater.updateChangedFlags(1);
                // Here arg3 is an int argument placed between arg1 and arg2, not a flag, and the
                // flags are fixed at 1.
                LazyLayoutKt.SkippableItem_JVlU9Rs((LazyLayoutItemProvider) arg0, arg1, arg3, arg2, composerImpl5, updateChangedFlags5);
                return Unit.INSTANCE;
            case 5:
                ComposerImpl composerImpl6 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int i3 = arg3;
                ((LazySaveableStateHolder) arg0).SaveableStateProvider(arg1, (ComposableLambdaImpl) arg2, composerImpl6, Updater.updateChangedFlags(i3 | 1));
                return Unit.INSTANCE;
            case 6:
                ComposerImpl composerImpl7 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags6 = Updater.updateChangedFlags(arg3 | 1);
                ((TextLinkScope) arg0).StyleAnnotation((Object[]) arg1, (Function1) arg2, composerImpl7, updateChangedFlags6);
                return Unit.INSTANCE;
            case 7:
                ComposerImpl composerImpl8 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // Branch 7 needs a TextContextMenuSession, a TextContextMenuDataProvider and a
                // Function0 in that field order.
                DefaultTextContextMenuDropdownProvider_androidKt.OpenContextMenu((TextContextMenuSession) arg0, (TextContextMenuDataProvider) arg1, (Function0) arg2, composerImpl8, Updater.updateChangedFlags(arg3 | 1));
                return Unit.INSTANCE;
            case 8:
                ComposerImpl composerImpl9 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags7 = Updater.updateChangedFlags(arg3 | 1);
                // arg1 must be a DynamicProvidableCompositionLocal; a static composition local
                // would fail the cast.
                GraphemeClusterSegmentFinderApi29.ProvideBasicTextContextMenu((Modifier) arg0, (DynamicProvidableCompositionLocal) arg1, (ComposableLambdaImpl) arg2, composerImpl9, updateChangedFlags7);
                return Unit.INSTANCE;
            case 9:
                ComposerImpl composerImpl10 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags8 = Updater.updateChangedFlags(arg3 | 1);
                // Branch 9 takes an OffsetProvider and an Alignment, with the popup content in
                // arg2.
                Dimension.HandlePopup((OffsetProvider) arg0, (Alignment) arg1, (ComposableLambdaImpl) arg2, composerImpl10, updateChangedFlags8);
                return Unit.INSTANCE;
            case 10:
                ComposerImpl composerImpl11 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // Branch 10 needs an Android View, a Density and a Function0.
                CardKt.SoftKeyboardListener((View) arg0, (Density) arg1, (Function0) arg2, composerImpl11, Updater.updateChangedFlags(arg3 | 1));
                return Unit.INSTANCE;
            case 11:
                ((ComposableLambdaImpl) arg0).invoke(arg1, arg2, (ComposerImpl) obj, Updater.updateChangedFlags(arg3) | 1);
                return Unit.INSTANCE;
            case 12:
                ComposerImpl composerImpl12 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int i4 = arg3;
                ((SaveableStateHolderImpl) arg0).SaveableStateProvider(arg1, (ComposableLambdaImpl) arg2, composerImpl12, Updater.updateChangedFlags(i4 | 1));
                return Unit.INSTANCE;
            case 13:
                ComposerImpl composerImpl13 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int i5 = arg3;
                // arg1 must be a Throwable, which BundleChangelogError receives between the
                // padding and the callback.
                BundleChangelogDialogKt.BundleChangelogError((PaddingValues) arg0, (Throwable) arg1, (Function0) arg2, composerImpl13, Updater.updateChangedFlags(i5 | 1));
                return Unit.INSTANCE;
            case 14:
                ComposerImpl composerImpl14 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags9 = Updater.updateChangedFlags(1);
                GraphemeClusterSegmentFinderApi29.PatchInfoChip((Modifier) arg0, (Function0) arg2, (String) arg1, composerImpl14, updateChangedFlags9, arg3);
                return Unit.INSTANCE;
            case 15:
                ComposerImpl composerImpl15 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                // Uses a fixed flag value, and arg3 becomes the third, int argument of
                // TextInputOption_7ote9jU.
                Trace.TextInputOption_7ote9jU((String) arg1, (String) arg0, arg3, (Function1) arg2, composerImpl15, Updater.updateChangedFlags(385));
                return Unit.INSTANCE;
            case 16:
                ComposerImpl composerImpl16 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                int i6 = arg3;
                // Branch 16 reads the list, callback and composable lambda in the order the
                // dedicated constructor stored them.
                DecodeUtils.AppCardLayout((List) arg0, (Function0) arg1, (ComposableLambdaImpl) arg2, composerImpl16, Updater.updateChangedFlags(i6 | 1));
                return Unit.INSTANCE;
            case 17:
                ComposerImpl composerImpl17 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // Branch 17 needs a PatchOptionsPreferencesManager in arg0 and a
                // PatchOptionsViewModel in arg1.
                DBUtil.CustomHeaderDialog((PatchOptionsPreferencesManager) arg0, (PatchOptionsViewModel) arg1, (Function0) arg2, composerImpl17, Updater.updateChangedFlags(arg3 | 1));
                return Unit.INSTANCE;
            case 18:
                ComposerImpl composerImpl18 = (ComposerImpl) obj;
                ((Integer) obj2).intValue();
                // Branch 18 forwards a list, a Function0 and a Function1 to BundleOrderDialog.
                BrutIO.BundleOrderDialog((List) arg0, (Function0) arg1, (Function1) arg2, composerImpl18, Updater.updateChangedFlags(arg3 | 1));
                return Unit.INSTANCE;
            // Any $classId outside 0 to 18 lands here. An unexpected id therefore renders
            // MarkdownText, and fails only if the stored values are not an AnnotatedString, a
            // Modifier and a TextStyle.
            default:
                ComposerImpl composerImpl19 = (ComposerImpl) obj;
                ((Integer) obj2).getClass();
                Cache$Companion.MarkdownText((AnnotatedString) this.arg0, (Modifier) this.arg1, (TextStyle) this.arg2, composerImpl19, Updater.updateChangedFlags(this.arg3 | 1));
                return Unit.INSTANCE;
        }
    }
}
