package app.landadex.manager.ui.screen.settings;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.LocalActivityKt;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.landadex.manager.domain.manager.PatchOptionsPreferencesManager;
import app.landadex.manager.ui.screen.settings.advanced.PatchOptionsSectionKt;
import app.landadex.manager.ui.screen.settings.advanced.PatcherSettingsKt;
import app.landadex.manager.ui.screen.settings.system.AboutSettingsKt;
import app.landadex.manager.ui.screen.settings.system.ApkDownloadHelpersSettingsKt;
import app.landadex.manager.ui.screen.settings.system.InstallerSettingsKt;
import app.landadex.manager.ui.screen.settings.system.NotificationsSettingsKt;
import app.landadex.manager.ui.screen.settings.system.SettingsBackupSettingsKt;
import app.landadex.manager.ui.screen.settings.system.StorageSettingsKt;
import app.landadex.manager.ui.screen.shared.PageScaffoldKt;
import app.landadex.manager.ui.viewmodel.HomeViewModel;
import app.landadex.manager.ui.viewmodel.PatchOptionsViewModel;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Reflection;

import org.koin.compose.KoinApplicationKt;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

public abstract class SettingsSubpageScreenKt {

    /**
     * Shows one settings subpage inside a SubpageScaffold titled from the subpage. In i, bit 0
     * forces a run and each parameter owns three bits from bit 1 up; value 2 in a slot means
     * unchanged, 4 means changed, 0 means not yet known.
     */
    public static final void SettingsSubpageScreen(SettingsSubpage subpage, HomeViewModel homeViewModel, SettingsNavigation navigation, Function0<Unit> onBackClick, Composer composer, int i) {
        int i2;
        Composer composer2;

        Composer restartGroup = composer.startRestartGroup(982552806);

        // When the caller leaves the subpage slot unknown, it is compared by ordinal, which is
        // enough for an enum.
        if ((i & 6) == 0) {
            i2 = i | (restartGroup.changed(subpage.ordinal()) ? 4 : 2);
        } else {
            i2 = i;
        }
        if ((i & 48) == 0) {
            // Bit 64 asks for an identity comparison of the view model instead of an equality
            // check.
            i2 |= (i & 64) == 0 ? (restartGroup.changed(homeViewModel) ? 32 : 16) : restartGroup.changedInstance(homeViewModel) ? 32 : 16;
        }
        if ((i & 384) == 0) {
            i2 |= restartGroup.changed(navigation) ? 256 : 128;
        }
        if ((i & 3072) == 0) {
            i2 |= restartGroup.changedInstance(onBackClick) ? 2048 : 1024;
        }

        // 1170 is 2 + 16 + 128 + 1024, so all four parameters are unchanged. The body is skipped
        // then, unless bit 0 forces it.
        if (restartGroup.shouldExecute((i2 & 1171) != 1170, i2 & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(982552806, i2, -1, "app.landadex.manager.ui.screen.settings.SettingsSubpageScreen (SettingsSubpageScreen.kt:35)");
            }

            // Shifting by 6 moves the onBackClick slot (bits 10 to 12) into the scaffold's second
            // slot (mask 112). 3072 marks the content lambda as known. The trailing 4 lets the
            // scaffold's third parameter, passed as null, take its default.
            PageScaffoldKt.SubpageScaffold(StringResources_androidKt.stringResource(subpage.getTitleRes(), restartGroup, 0), onBackClick, null, ComposableLambdaKt.rememberComposableLambda(-1399179219, true, new Function3<ColumnScope, Composer, Integer, Unit>() {
                public final Unit invoke(ColumnScope subpageScaffold, Composer composer4, Integer i4) {
                    if (composer4.shouldExecute((i4 & 17) != 16, i4 & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-1399179219, i4, -1, "app.landadex.manager.ui.screen.settings.SettingsSubpageScreen.<anonymous> (SettingsSubpageScreen.kt:37)");
                        }
                        // Only the view model's stability is passed on, so subpage and navigation
                        // are compared again inside.
                        SettingsSubpageContent(subpage, homeViewModel, navigation, composer4, HomeViewModel.$stable << 3);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                    } else {
                        composer4.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            }, restartGroup, 54), restartGroup, (i2 >> 6 & 112) | 3072, 4);
            composer2 = restartGroup;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
                composer2 = restartGroup;
            }
        } else {
            restartGroup.skipToGroupEnd();
            composer2 = restartGroup;
        }

        // A null scope means nothing here can trigger a later recomposition, so no restart lambda
        // is registered.
        ScopeUpdateScope endRestartGroup = composer2.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                public final Unit invoke(Composer composer4, Integer i4) {
                    // Restarts reuse the same arguments, and bit 0 makes the body run instead of
                    // skip.
                    SettingsSubpageScreen(subpage, homeViewModel, navigation, onBackClick, composer4, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Picks the settings section for the subpage. Only PATCH_OPTIONS uses homeViewModel, and only
     * ABOUT uses navigation.
     */
    public static final void SettingsSubpageContent(SettingsSubpage subpage, HomeViewModel homeViewModel, SettingsNavigation navigation, Composer composer, int i) {
        int i2;
        int i3;

        Composer restartGroup = composer.startRestartGroup(669012547);

        if ((i & 6) == 0) {
            i2 = i | (restartGroup.changed(subpage.ordinal()) ? 4 : 2);
        } else {
            i2 = i;
        }

        if ((i & 48) == 0) {
            if ((i & 64) == 0) {
                i3 = restartGroup.changed(homeViewModel) ? 32 : 16;
            } else {
                i3 = restartGroup.changedInstance(homeViewModel) ? 32 : 16;
            }
            i2 |= i3;
        }

        if ((i & 384) == 0) {
            i2 |= restartGroup.changed(navigation) ? 256 : 128;
        }

        // 146 is 2 + 16 + 128, so all three parameters are unchanged.
        if (restartGroup.shouldExecute((i2 & 147) != 146, i2 & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(669012547, i2, -1, "app.landadex.manager.ui.screen.settings.SettingsSubpageContent (SettingsSubpageScreen.kt:47)");
            }

            // Moves the homeViewModel slot (bits 4 to 6) down to slot one (mask 14), which is the
            // first parameter of PatchOptionsSettings.
            int i4 = (i2 >> 3) & 14;

            // Each branch has its own replace group key. Switching subpage therefore drops the old
            // section's remembered state instead of reusing its slots.
            switch (subpage) {
                case PATCH_OPTIONS:
                    restartGroup.startReplaceGroup(-1324030522);
                    PatchOptionsSettings(homeViewModel, null, restartGroup, i4 | HomeViewModel.$stable, 2);
                    restartGroup.endReplaceGroup();
                    break;
                case APPEARANCE:
                    restartGroup.startReplaceGroup(-1324028169);
                    AppearanceSettingsKt.AppearanceSettings(null, restartGroup, 0, 1);
                    restartGroup.endReplaceGroup();
                    break;
                case NOTIFICATIONS:
                    restartGroup.startReplaceGroup(-1324026182);
                    NotificationsSettingsKt.NotificationsSettings(null, restartGroup, 0, 1);
                    restartGroup.endReplaceGroup();
                    break;
                case INSTALLER:
                    restartGroup.startReplaceGroup(-1324024234);
                    InstallerSettingsKt.InstallerSettings(null, restartGroup, 0, 1);
                    restartGroup.endReplaceGroup();
                    break;
                case PATCHER:
                    restartGroup.startReplaceGroup(-1324022476);
                    PatcherSettingsKt.PatcherSettings(null, restartGroup, 0, 1);
                    restartGroup.endReplaceGroup();
                    break;
                case STORAGE:
                    restartGroup.startReplaceGroup(-1324020780);
                    StorageSettingsKt.StorageSettings(null, restartGroup, 0, 1);
                    restartGroup.endReplaceGroup();
                    break;
                case SETTINGS_BACKUP:
                    restartGroup.startReplaceGroup(-1324018821);
                    SettingsBackupSettingsKt.SettingsBackupSettings(null, null, restartGroup, 0, 3);
                    restartGroup.endReplaceGroup();
                    break;
                case APK_DOWNLOAD_HELPERS:
                    restartGroup.startReplaceGroup(-1324016481);
                    ApkDownloadHelpersSettingsKt.ApkDownloadHelpersSettings(null, null, restartGroup, 0, 3);
                    restartGroup.endReplaceGroup();
                    break;
                case ABOUT:
                    restartGroup.startReplaceGroup(-1324014344);
                    // The trailing 8 lets the fourth parameter, passed as null, take its default.
                    AboutSettingsKt.AboutSettings(navigation.getOpenLicenses(), navigation.getOpenMiniGames(), navigation.getStartTour(), null, restartGroup, 0, 8);
                    restartGroup.endReplaceGroup();
                    break;
                default:
                    restartGroup.startReplaceGroup(-1324031667);
                    restartGroup.endReplaceGroup();
                    // Reached only for an enum constant that has no branch here.
                    throw new NoWhenBranchMatchedException();
            }

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartGroup.skipToGroupEnd();
        }

        ScopeUpdateScope endRestartGroup = restartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                public final Unit invoke(Composer composer2, Integer i5) {
                    SettingsSubpageContent(subpage, homeViewModel, navigation, composer2, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * In i2, bit 2 means patchOptionsViewModel was not supplied and must be resolved here.
     */
    public static final void PatchOptionsSettings(HomeViewModel homeViewModel, PatchOptionsViewModel patchOptionsViewModel, Composer composer, int i, int i2) {
        int i3;
        PatchOptionsViewModel patchOptionsViewModel2 = patchOptionsViewModel;

        Composer restartGroup = composer.startRestartGroup(-1356791608);

        if ((i & 6) == 0) {
            i3 = i | (((i & 8) == 0 ? restartGroup.changed(homeViewModel) : restartGroup.changedInstance(homeViewModel)) ? 4 : 2);
        } else {
            i3 = i;
        }
        if ((i & 48) == 0) {
            // A defaulted view model is recorded as unchanged, because it is resolved only after
            // this check.
            i3 |= (i2 & 2) == 0 ? (((i & 64) == 0 ? restartGroup.changed(patchOptionsViewModel2) : restartGroup.changedInstance(patchOptionsViewModel2)) ? 32 : 16) : 16;
        }

        if (restartGroup.shouldExecute((i3 & 19) != 18, i3 & 1)) {
            restartGroup.startDefaults();
            // Defaults are resolved only on a first or non-forced run. Forced restarts receive the
            // already resolved view model back through the restart lambda, so it is not looked up
            // again.
            if ((i & 1) == 0 || restartGroup.getDefaultsInvalid()) {
                if ((i2 & 2) != 0) {
                    Composer composer2 = restartGroup;

                    Object consume = composer2.consume(LocalActivityKt.getLocalActivity());
                    // The hosting activity must be a ComponentActivity. The view model is stored
                    // in its ViewModelStore, so every composable in that activity resolving it
                    // gets the same instance.
                    ComponentActivity componentActivity = (ComponentActivity) consume;
                    CreationExtras extras = CreationExtrasExtKt.defaultExtras(componentActivity);

                    patchOptionsViewModel2 = (PatchOptionsViewModel) GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(PatchOptionsViewModel.class), componentActivity.getViewModelStore(), null, extras, null, KoinApplicationKt.currentKoinScope(composer2, 0), null);
                    // Clears the view model slot so its freshly resolved value counts as unknown
                    // downstream.
                    i3 &= ~112;
                }
            } else {
                restartGroup.skipToGroupEnd();
                if ((i2 & 2) != 0) {
                    i3 &= ~112;
                }
            }
            restartGroup.endDefaults();

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1356791608, i3, -1, "app.landadex.manager.ui.screen.settings.PatchOptionsSettings (SettingsSubpageScreen.kt:72)");
            }

            // The view model slot is passed through as is (mask 112). The homeViewModel slot is
            // shifted from slot one to slot three (bits 7 to 9, mask 896).
            PatchOptionsSectionKt.PatchOptionsSection(patchOptionsViewModel2.getPatchOptionsPrefs(), patchOptionsViewModel2, homeViewModel, restartGroup, PatchOptionsPreferencesManager.$stable | (PatchOptionsViewModel.$stable << 3) | (i3 & 112) | (HomeViewModel.$stable << 6) | ((i3 << 6) & 896));

            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            restartGroup.skipToGroupEnd();
        }

        ScopeUpdateScope endRestartGroup = restartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // Captures the resolved instance, so a restart passes it back in rather than resolving
            // it again.
            final PatchOptionsViewModel patchOptionsViewModel3 = patchOptionsViewModel2;
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                public final Unit invoke(Composer composer3, Integer i5) {
                    PatchOptionsViewModel patchOptionsViewModel4 = patchOptionsViewModel3;
                    PatchOptionsSettings(homeViewModel, patchOptionsViewModel4, composer3, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
