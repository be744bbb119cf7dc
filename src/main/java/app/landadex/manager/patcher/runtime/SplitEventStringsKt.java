package app.landadex.manager.patcher.runtime;

import android.content.Context;

import app.landadex.manager.R;
import app.landadex.manager.patcher.split.SplitPreparationEvent;

/**
 * Localized text shown while a split/bundle is prepared before patching begins.
 */
public abstract class SplitEventStringsKt {
    /**
     * Maps each split preparation event to its string resource, and only Merging adds an argument,
     * the APK name. The event type is sealed to these four; any other would throw
     * NoWhenBranchMatchedException.
     */
    public static final String toLocalizedString(SplitPreparationEvent event, Context context) {
        event.getClass();
        context.getClass();
        if (event instanceof SplitPreparationEvent.Extracting) {
            String stringValue = context.getString(R.string.patcher_split_step_extracting);
            stringValue.getClass();
            return stringValue;
        }
        if (event instanceof SplitPreparationEvent.Merging) {
            String stringValue2 = context.getString(R.string.patcher_split_step_merging, ((SplitPreparationEvent.Merging) event).getApkName());
            stringValue2.getClass();
            return stringValue2;
        }
        if (event instanceof SplitPreparationEvent.Writing) {
            String stringValue3 = context.getString(R.string.patcher_split_step_writing);
            stringValue3.getClass();
            return stringValue3;
        }
        if (event instanceof SplitPreparationEvent.Finalizing) {
            String stringValue4 = context.getString(R.string.patcher_split_step_finalizing);
            stringValue4.getClass();
            return stringValue4;
        }
        throw new kotlin.NoWhenBranchMatchedException();
    }
}
