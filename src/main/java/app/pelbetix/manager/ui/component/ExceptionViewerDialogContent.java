/*
 * Builds the content of a dialog that shows an error text. With $classId 0 it lays out a Scaffold
 * whose top bar is another instance of this class with $classId 1, and whose body is a composable
 * lambda built from the same text. The $classId 1 instance renders BundleTopBar, titled with the
 * patches_error string, wiring onDismiss to it and adding actions built from the text and context.
 * Both branches skip their work when Compose reports unchanged inputs and the composer is
 * skipping.
 */
package app.pelbetix.manager.ui.component;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;
import androidx.room.util.DBUtil;

import app.pelbetix.manager.ui.component.patcher.StepsKt$SubStep$2$2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ExceptionViewerDialogContent implements Function2 {
    public final int $classId;
    public final Function0 onDismiss;
    public final String text;
    public final Context context;

    public ExceptionViewerDialogContent(Function0 function0, String str, Context context, int i) {
        this.$classId = i;
        this.onDismiss = function0;
        this.text = str;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$classId) {
            case 0:
                ComposerImpl composerImpl = (ComposerImpl) obj;
                // The low two bits equal 2 only when no parameter changed. Only in that case, and
                // only if the composer allows skipping, is the group skipped.
                if ((((Number) obj2).intValue() & 3) != 2 || !composerImpl.getSkipping()) {
                    String text = this.text;
                    // The nested top-bar instance reuses onDismiss, text and context, so the top
                    // bar and the body always describe the same error.
                    ScaffoldKt.Scaffold_TvnljyQ(null, Thread_jvmKt.rememberComposableLambda(-1640975317, new ExceptionViewerDialogContent(this.onDismiss, text, this.context, 1), composerImpl), null, null, null, 0, 0L, 0L, null, Thread_jvmKt.rememberComposableLambda(-986101386, new StepsKt$SubStep$2$2(text, 2), composerImpl), composerImpl, 805306416, 509);
                } else {
                    composerImpl.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                ComposerImpl composerImpl2 = (ComposerImpl) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composerImpl2.getSkipping()) {
                    String stringResource = DBUtil.stringResource(app.landadex.manager.R.string.patches_error, composerImpl2);
                    // The actions lambda receives both the error text and the context, so it can
                    // act on the exact text shown.
                    ComposableLambdaImpl actions = Thread_jvmKt.rememberComposableLambda(742599298, new AppScaffoldKt$AppTopBar$3(3, this.text, this.context), composerImpl2);
                    ActionBar.BundleTopBar(stringResource, this.onDismiss, actions, ComposableSingletons$ExceptionViewerDialogKt.lambda_2, composerImpl2, 24960, 8);
                } else {
                    composerImpl2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
