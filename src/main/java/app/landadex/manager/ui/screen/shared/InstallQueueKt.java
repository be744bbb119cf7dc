package app.landadex.manager.ui.screen.shared;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.landadex.manager.R;
import app.landadex.manager.domain.installer.MountStage;
import app.landadex.manager.ui.viewmodel.InstallQueue;
import app.landadex.manager.ui.viewmodel.InstallQueueRequest;
import app.landadex.manager.ui.viewmodel.InstallViewModel;
import app.landadex.manager.ui.viewmodel.InstallViewModelKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public abstract class InstallQueueKt {
    /**
     * Shows the install overlay and returns a remembered function that starts the queue with a
     * list of requests. When bit 4 of i3 is set, function1 falls back to a remembered no-op.
     */
    public static final Function1 rememberInstallQueue(final InstallViewModel installViewModel, final int i, Function1 function1, Composer composer, int i2, int i3) {
        installViewModel.getClass();
        if ((i3 & 4) != 0) {
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function1<Integer, Unit>) InstallQueueKt::rememberInstallQueue$lambda$0$0;
                composer.updateRememberedValue(rememberedValue);
            }
            function1 = (Function1) rememberedValue;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-1886704803, i2, -1, "app.landadex.manager.ui.screen.shared.rememberInstallQueue (InstallQueue.kt:32)");
        }
        final InstallQueue installQueue = installViewModel.getInstallQueue();
        Object installState = installViewModel.getInstallState();
        final InstallViewModel.InstallState.Installing installing = installState instanceof InstallViewModel.InstallState.Installing ? (InstallViewModel.InstallState.Installing) installState : null;
        boolean hasActive = installQueue.getActive() != null;
        // Overlay shows only while a request is active, and then either an install is running or
        // the installer dialog is not showing.
        AppDialogKt.Overlay(hasActive && (installing != null || !installQueue.getInstallerDialogShowing()), 0.0f, ComposableLambdaKt.rememberComposableLambda(1000717681, true, new Function3() {
                @Override // kotlin.jvm.functions.Function3
                public final Object invoke(Object obj, Object obj2, Object obj3) {
                    return InstallQueueKt.rememberInstallQueue$lambda$1(installQueue, installing, (BoxScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
                }
        }, composer, 54), composer, 384, 2);
        boolean changed = composer.changedInstance(installQueue);
        int i4 = i2 & 112;
        // A parameter's value is compared only when the caller has not already marked it
        // unchanged. A caller flag of "changed" (32 or 256) forces a rebuild.
        boolean z = (i4 ^ 48) > 32;
        final Function1 function12 = function1;
        boolean changed2 = changed | ((z && composer.changed(i)) || (i2 & 48) == 32);
        int i5 = i2 & 896;
        boolean changed3 = (((i5 ^ 384) > 256 && composer.changed(function12)) || (i2 & 384) == 256) | changed2;
        Object rememberedValue2 = composer.rememberedValue();
        // The starter is rebuilt when the queue, i or the callback changes, so it never holds
        // stale ones.
        if (changed3 || rememberedValue2 == Composer.Companion.getEmpty()) {
            rememberedValue2 = (Function1<List, Unit>) list -> rememberInstallQueue$lambda$2$0(installQueue, i, function12, list);
            composer.updateRememberedValue(rememberedValue2);
        }
        Function1 function13 = (Function1) rememberedValue2;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return function13;
    }

    public static final Unit rememberInstallQueue$lambda$0$0(int i) {
        return Unit.INSTANCE;
    }

    public static Unit rememberInstallQueue$lambda$1(InstallQueue installQueue, InstallViewModel.InstallState.Installing installing, BoxScope boxScope, Composer composer, int i) {
        boxScope.getClass();
        if (!composer.shouldExecute((i & 17) != 16, i & 1)) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1000717681, i, -1, "app.landadex.manager.ui.screen.shared.rememberInstallQueue.<anonymous> (InstallQueue.kt:39)");
        }
        MountStage installStage;
        int i2;
        // Label priority: the current install stage, then mounting if mounts are active, otherwise
        // the generic installing text.
        if (installing != null && (installStage = installing.getStage()) != null) {
            i2 = InstallViewModelKt.getLabelRes(installStage);
        } else if (installQueue.getActiveMounts()) {
            i2 = R.string.mounting_ellipsis;
        } else {
            i2 = R.string.installing_ellipsis;
        }
        String stringResource2 = StringResources_androidKt.stringResource(i2, composer, 0);
        InstallQueueRequest active = installQueue.getActive();
        String latest = (String) AnimationsKt.rememberLatest(active != null ? active.getAppName() : null, composer, 0);
        String str = null;
        // A counter is shown only for multi-item queues. For example, position 2 of 3 passes "2"
        // and "3" to progress_count.
        if (installQueue.getTotal() > 1) {
            composer.startReplaceGroup(1012940855);
            str = StringResources_androidKt.stringResource(R.string.progress_count, new Object[]{String.valueOf(installQueue.getPosition()), String.valueOf(installQueue.getTotal())}, composer, 0);
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(1013064172);
            composer.endReplaceGroup();
        }
        PulsingLogoIndicatorKt.PulsingLogoWithCaption_AGcomas(stringResource2, null, latest, str, 0.0f, 0.0f, composer, 0, 50);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }

    public static final Unit rememberInstallQueue$lambda$2$0(InstallQueue installQueue, int i, Function1 function1, List list) {
        list.getClass();
        installQueue.start(list, i, function1);
        return Unit.INSTANCE;
    }
}
