/*
 * Handles a tap on annotated text. It takes the character offset as an Integer and looks up the
 * first string annotation at that offset under one of two tags, chosen by $classId. It then passes
 * that annotation's string, with the stored Context, to WorkManager.openUrl. Offsets without a
 * matching annotation do nothing, and every call returns Unit.
 */
package app.pelbetix.manager.ui.component;

import android.content.Context;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedString$Range;
import androidx.work.WorkManager;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class AnnotatedLinkTextClickHandler implements Function1 {
    /**
     * Selects the annotation tag: 0 means "URL", and any other value means "create_pat_link".
     */
    public final int $classId;
    public final AnnotatedString annotatedString;
    public final Context context;

    public AnnotatedLinkTextClickHandler(AnnotatedString annotatedString, Context context, int i) {
        this.$classId = i;
        this.annotatedString = annotatedString;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int intValue = ((Integer) obj).intValue();
        switch (this.$classId) {
            case 0: {
                // The query range is zero-width, so only annotations spanning the tapped offset
                // match. firstOrNull yields null when none does, for example when the tap falls
                // outside every link span.
                AnnotatedString$Range firstOrNull = (AnnotatedString$Range) CollectionsKt.firstOrNull(this.annotatedString.getStringAnnotations("URL", intValue, intValue));
                if (firstOrNull != null) {
                    String str = (String) firstOrNull.item;
                    WorkManager.openUrl(this.context, str);
                }
                return Unit.INSTANCE;
            }
            default: {
                AnnotatedString$Range firstOrNull = (AnnotatedString$Range) CollectionsKt.firstOrNull(this.annotatedString.getStringAnnotations("create_pat_link", intValue, intValue));
                if (firstOrNull != null) {
                    String str = (String) firstOrNull.item;
                    WorkManager.openUrl(this.context, str);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
