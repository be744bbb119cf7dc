package app.landadex.manager.ui.screen.settings.advanced;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;

import app.landadex.manager.R;
import app.landadex.manager.domain.manager.PreferencesManager;
import app.landadex.manager.domain.manager.base.BooleanPreference;
import app.landadex.manager.domain.manager.base.Preference;
import app.landadex.manager.ui.screen.settings.system.BatteryOptimizationItemKt;
import app.landadex.manager.ui.screen.shared.Defaults;
import app.landadex.manager.ui.screen.shared.SegmentedGroupKt;
import app.landadex.manager.ui.screen.shared.SettingComponentsKt;
import app.landadex.manager.ui.screen.shared.SettingsSearchKt;
import app.landadex.manager.ui.viewmodel.SettingsViewModel;

import com.composables.icons.materialsymbols.MaterialSymbols;
import com.composables.icons.materialsymbols.rounded.ApiKt;
import com.composables.icons.materialsymbols.rounded.Auto_fix_highKt;
import com.composables.icons.materialsymbols.rounded.Call_splitKt;
import com.composables.icons.materialsymbols.rounded.Layers_clearKt;
import com.composables.icons.materialsymbols.rounded.MemoryKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Reflection;

import org.koin.compose.KoinApplicationKt;
import org.koin.core.scope.Scope;
import org.koin.viewmodel.CreationExtrasExtKt;
import org.koin.viewmodel.GetViewModelKt;

/**
 * Composables for the patcher settings screen: a process-runtime section and a patching section,
 * with switches bound to preferences through SettingsViewModel.
 */
public abstract class PatcherSettingsKt {
    /**
     * If the default bit in $default is set, settingsViewModel is ignored and resolved through
     * Koin instead.
     */
    public static final void PatcherSettings(SettingsViewModel settingsViewModel, Composer composer2, final int $changed, final int $default) {
        int $dirty;
        SettingsViewModel settingsViewModel2 = settingsViewModel;
        Composer $composer = composer2.startRestartGroup(576987751);
        $dirty = $changed;
        if (($changed & 6) == 0) {
            // Parameter 0 owns bits 1-3 of $dirty (mask 0xe): 4 means changed, 2 means unchanged.
            // A defaulted parameter always counts as unchanged. Bit 8 of $changed selects identity
            // comparison (changedInstance) over equals (changed).
            $dirty = (($default & 1) == 0 && (($changed & 8) == 0 ? $composer.changed(settingsViewModel) : $composer.changedInstance(settingsViewModel)) ? 4 : 2) | $changed;
        }
        // When the low two bits equal 2 (nothing changed, no force), the whole body is skipped and
        // the previous output is reused.
        if ($composer.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            $composer.startDefaults();
            // On a forced recomposition with valid defaults, the default-argument group is skipped
            // and the previously resolved view model stays. Bits 0xe are cleared because a
            // defaulted parameter must not count as changed.
            if (($changed & 1) != 0 && !$composer.getDefaultsInvalid()) {
                $composer.skipToGroupEnd();
                if (($default & 1) != 0) {
                    $dirty &= ~0xe;
                }
            } else if (($default & 1) != 0) {
                // No view model passed: resolve it through Koin from the current ViewModelStoreOwner
                ViewModelStoreOwner owner = LocalViewModelStoreOwner.INSTANCE.getCurrent($composer, LocalViewModelStoreOwner.$stable);
                if (owner == null) {
                    throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                }
                CreationExtras extras = CreationExtrasExtKt.defaultExtras(owner);
                Scope koinScope = KoinApplicationKt.currentKoinScope($composer, 0);
                // Resolving through the owner's ViewModelStore returns the instance already stored
                // there, so recompositions and restarts share one SettingsViewModel for the
                // owner's lifetime.
                settingsViewModel2 = (SettingsViewModel) GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(SettingsViewModel.class), owner.getViewModelStore(), null, extras, null, koinScope, null);
                $dirty &= ~0xe;
            }
            $composer.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(576987751, $dirty, -1, "app.landadex.manager.ui.screen.settings.advanced.PatcherSettings (PatcherSettings.kt:27)");
            }
            PreferencesManager prefs = settingsViewModel2.getPrefs();
            Preference stripUnusedNativeLibs = prefs.getStripUnusedNativeLibs();
            // The State objects are captured by the nested lambdas and read there, so a preference
            // change recomposes the switch group rather than this outer function.
            final State state = stripUnusedNativeLibs.getAsState($composer, BooleanPreference.$stable);
            final State externalBatchPatchEnabled = prefs.getExternalBatchPatchEnabled().getAsState($composer, BooleanPreference.$stable);
            final SettingsViewModel viewModel = settingsViewModel2;
            SettingsSearchKt.SettingsColumn(null, ComposableLambdaKt.rememberComposableLambda(-1721509746, true, new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer $composer2, Integer $changed2) {
                    if (!$composer2.shouldExecute(($changed2 & 3) != 2, $changed2 & 1)) {
                        $composer2.skipToGroupEnd();
                        return Unit.INSTANCE;
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1721509746, $changed2, -1, "app.landadex.manager.ui.screen.settings.advanced.PatcherSettings.<anonymous> (PatcherSettings.kt:33)");
                    }
                    MaterialSymbols.Rounded rounded = MaterialSymbols.Rounded.INSTANCE;
                    SettingsSearchKt.SettingsSection(StringResources_androidKt.stringResource(R.string.settings_system_process_runtime, $composer2, 0), MemoryKt.getMemory(rounded), null, ComposableLambdaKt.rememberComposableLambda(906160002, true, new Function2<Composer, Integer, Unit>() {
                        @Override
                        public Unit invoke(Composer $composer22, Integer $changed22) {
                            if (!$composer22.shouldExecute(($changed22 & 3) != 2, $changed22 & 1)) {
                                $composer22.skipToGroupEnd();
                                return Unit.INSTANCE;
                            }
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventStart(906160002, $changed22, -1, "app.landadex.manager.ui.screen.settings.advanced.PatcherSettings.<anonymous>.<anonymous> (PatcherSettings.kt:37)");
                            }
                            // Availability is read on every composition of this section. No
                            // remember is involved, so the branch follows the view model's current
                            // answer.
                            if (viewModel.getJvmRuntimeAvailable()) {
                                // Each branch gets its own replace group key, so switching between
                                // the runtime switch and the unavailable card never reuses the
                                // other branch's slots. The keys must stay distinct.
                                $composer22.startReplaceGroup(1543222907);
                                PatcherSettingsKt.JvmRuntimeSettings(viewModel, $composer22, SettingsViewModel.$stable);
                                $composer22.endReplaceGroup();
                            } else {
                                $composer22.startReplaceGroup(1543296873);
                                PatcherSettingsKt.JvmRuntimeUnavailable($composer22, 0);
                                $composer22.endReplaceGroup();
                            }
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventEnd();
                            }
                            return Unit.INSTANCE;
                        }
                    }, $composer2, 54), $composer2, 3072, 4);
                    SettingsSearchKt.SettingsSection(StringResources_androidKt.stringResource(R.string.settings_section_patching, $composer2, 0), Auto_fix_highKt.getAuto_fix_high(rounded), null, ComposableLambdaKt.rememberComposableLambda(1766062265, true, new Function2<Composer, Integer, Unit>() {
                        @Override
                        public Unit invoke(Composer $composer3, Integer $changed3) {
                            if (!$composer3.shouldExecute(($changed3 & 3) != 2, $changed3 & 1)) {
                                $composer3.skipToGroupEnd();
                                return Unit.INSTANCE;
                            }
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventStart(1766062265, $changed3, -1, "app.landadex.manager.ui.screen.settings.advanced.PatcherSettings.<anonymous>.<anonymous> (PatcherSettings.kt:48)");
                            }
                            SegmentedGroupKt.SettingsGroup(null, ComposableLambdaKt.rememberComposableLambda(1522489849, true, new Function3<ColumnScope, Composer, Integer, Unit>() {
                                @Override
                                public Unit invoke(ColumnScope $this$SettingsGroup, Composer $composer4, Integer $changed4) {
                                    if ($composer4.shouldExecute(($changed4 & 17) != 16, $changed4 & 1)) {
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventStart(1522489849, $changed4, -1, "app.landadex.manager.ui.screen.settings.advanced.PatcherSettings.<anonymous>.<anonymous>.<anonymous> (PatcherSettings.kt:49)");
                                        }
                                        // The battery optimisation item comes first in the
                                        // patching group, ahead of the two switches.
                                        BatteryOptimizationItemKt.BatteryOptimizationItem($composer4, 0);
                                        boolean stripChecked = PatcherSettingsKt.PatcherSettings$lambda$0(state);
                                        MaterialSymbols.Rounded icons = MaterialSymbols.Rounded.INSTANCE;
                                        ImageVector layers_clear = Layers_clearKt.getLayers_clear(icons);
                                        String stripTitle = StringResources_androidKt.stringResource(R.string.settings_advanced_strip_unused_libs, $composer4, 0);
                                        String stripDescription = StringResources_androidKt.stringResource(R.string.settings_advanced_strip_unused_libs_description, $composer4, 0);
                                        // A bitwise OR is used, not ||, so both changed() checks
                                        // always run. Each call records its input in the slot
                                        // table, so neither may be short-circuited away.
                                        boolean invalid = $composer4.changedInstance(viewModel) | $composer4.changed(state);
                                        Object onStripChange = $composer4.rememberedValue();
                                        // The click lambda is rebuilt only on first composition
                                        // (Empty sentinel) or when the view model instance or the
                                        // state object changes. Otherwise the remembered Function0
                                        // is reused, so SettingsSwitchItem keeps getting the same
                                        // callback.
                                        if (invalid || onStripChange == Composer.Companion.getEmpty()) {
                                            onStripChange = new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    return PatcherSettingsKt.onStripUnusedNativeLibsToggled(viewModel, state);
                                                }
                                            };
                                            $composer4.updateRememberedValue(onStripChange);
                                        }
                                        // The default mask 168 is binary 10101000, so bits 3, 5
                                        // and 7 are set. That marks arguments at index 3, 5 and 7
                                        // (null, null, false) as defaulted, and their placeholder
                                        // values are ignored. Keep the mask in step with the
                                        // argument list.
                                        SettingComponentsKt.SettingsSwitchItem(stripChecked, (Function0) onStripChange, stripTitle, null, layers_clear, null, stripDescription, false, $composer4, 0, 168);
                                        boolean batchChecked = PatcherSettingsKt.PatcherSettings$lambda$1(externalBatchPatchEnabled);
                                        ImageVector api = ApiKt.getApi(icons);
                                        String batchTitle = StringResources_androidKt.stringResource(R.string.settings_advanced_external_batch_patch, $composer4, 0);
                                        String batchDescription = StringResources_androidKt.stringResource(R.string.settings_advanced_external_batch_patch_description, $composer4, 0);
                                        boolean invalid2 = $composer4.changedInstance(viewModel) | $composer4.changed(externalBatchPatchEnabled);
                                        Object onBatchChange = $composer4.rememberedValue();
                                        if (invalid2 || onBatchChange == Composer.Companion.getEmpty()) {
                                            onBatchChange = new Function0<Unit>() {
                                                @Override
                                                public Unit invoke() {
                                                    return PatcherSettingsKt.onExternalBatchPatchToggled(viewModel, externalBatchPatchEnabled);
                                                }
                                            };
                                            $composer4.updateRememberedValue(onBatchChange);
                                        }
                                        SettingComponentsKt.SettingsSwitchItem(batchChecked, (Function0) onBatchChange, batchTitle, null, api, null, batchDescription, false, $composer4, 0, 168);
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventEnd();
                                        }
                                        return Unit.INSTANCE;
                                    }
                                    $composer4.skipToGroupEnd();
                                    return Unit.INSTANCE;
                                }
                            }, $composer3, 54), $composer3, 48, 1);
                            if (ComposerKt.isTraceInProgress()) {
                                ComposerKt.traceEventEnd();
                            }
                            return Unit.INSTANCE;
                        }
                    }, $composer2, 54), $composer2, 3072, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return Unit.INSTANCE;
                }
            }, $composer, 54), $composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        final ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            final SettingsViewModel restartViewModel = settingsViewModel2;
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer $composer2, Integer $force) {
                    // Re-invokes with bit 0 of $changed set and the same $default. Passing the
                    // already resolved view model plus the force bit sends the defaults block down
                    // its skip path, so a restart keeps this instance instead of resolving a new
                    // one.
                    PatcherSettings(restartViewModel, $composer2, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                    return Unit.INSTANCE;
                }
            });
        }
    }

    /**
     * Unboxes the strip-native-libs state. The cast to Boolean fails if the preference holds
     * anything else.
     */
    public static final boolean PatcherSettings$lambda$0(State state) {
        return (Boolean) state.getValue();
    }

    public static final boolean PatcherSettings$lambda$1(State state) {
        return (Boolean) state.getValue();
    }

    public static final Unit onStripUnusedNativeLibsToggled(SettingsViewModel $settingsViewModel, State $stripUnusedNativeLibs$delegate) {
        // Writes the inverse of the displayed value: a switch showing true stores false.
        $settingsViewModel.setStripUnusedNativeLibs(!PatcherSettings$lambda$0($stripUnusedNativeLibs$delegate));
        return Unit.INSTANCE;
    }

    public static final Unit onExternalBatchPatchToggled(SettingsViewModel $settingsViewModel, State $externalBatchPatchEnabled$delegate) {
        // Passes the current value as read, not its negation. toggleExternalBatchPatch receives
        // the state from before the change, while the other two toggles hand their setter the new
        // value. Negating here would change what the view model receives.
        $settingsViewModel.toggleExternalBatchPatch(PatcherSettings$lambda$1($externalBatchPatchEnabled$delegate));
        return Unit.INSTANCE;
    }

    /**
     * Shows the JVM runtime switch. It is only reached when the view model reports the runtime as
     * available.
     */
    public static final void JvmRuntimeSettings(final SettingsViewModel settingsViewModel, Composer composer, final int $changed) {
        Composer $composer = composer.startRestartGroup(-1629986427);
        int $dirty;
        if (($changed & 6) == 0) {
            $dirty = ((($changed & 8) == 0 ? $composer.changed(settingsViewModel) : $composer.changedInstance(settingsViewModel)) ? 4 : 2) | $changed;
        } else {
            $dirty = $changed;
        }
        if ($composer.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1629986427, $dirty, -1, "app.landadex.manager.ui.screen.settings.advanced.JvmRuntimeSettings (PatcherSettings.kt:73)");
            }
            // Subscribes to the useJvmRuntime preference so the switch reflects writes made
            // anywhere.
            final State state = settingsViewModel.getPrefs().getUseJvmRuntime().getAsState($composer, BooleanPreference.$stable);
            SegmentedGroupKt.SettingsGroup(null, ComposableLambdaKt.rememberComposableLambda(1876083397, true, new Function3<ColumnScope, Composer, Integer, Unit>() {
                @Override
                public Unit invoke(ColumnScope $this$SettingsGroup, Composer $composer2, Integer $changed2) {
                    if ($composer2.shouldExecute(($changed2 & 17) != 16, $changed2 & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(1876083397, $changed2, -1, "app.landadex.manager.ui.screen.settings.advanced.JvmRuntimeSettings.<anonymous> (PatcherSettings.kt:77)");
                        }
                        boolean checked = PatcherSettingsKt.JvmRuntimeSettings$lambda$0(state);
                        ImageVector call_split = Call_splitKt.getCall_split(MaterialSymbols.Rounded.INSTANCE);
                        String title = StringResources_androidKt.stringResource(R.string.settings_system_jvm_runtime_enable, $composer2, 0);
                        String description = StringResources_androidKt.stringResource(R.string.settings_system_jvm_runtime_description, $composer2, 0);
                        boolean invalid = $composer2.changedInstance(settingsViewModel) | $composer2.changed(state);
                        Object onCheckedChange = $composer2.rememberedValue();
                        if (invalid || onCheckedChange == Composer.Companion.getEmpty()) {
                            onCheckedChange = new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    return PatcherSettingsKt.onJvmRuntimeToggled(settingsViewModel, state);
                                }
                            };
                            $composer2.updateRememberedValue(onCheckedChange);
                        }
                        SettingComponentsKt.SettingsSwitchItem(checked, (Function0) onCheckedChange, title, null, call_split, null, description, false, $composer2, 0, 168);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                        return Unit.INSTANCE;
                    }
                    $composer2.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
            }, $composer, 54), $composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        final ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer $composer2, Integer $force) {
                    JvmRuntimeSettings(settingsViewModel, $composer2, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public static final boolean JvmRuntimeSettings$lambda$0(State state) {
        return (Boolean) state.getValue();
    }

    public static final Unit onJvmRuntimeToggled(SettingsViewModel $settingsViewModel, State $useJvmRuntime$delegate) {
        // Writes the inverse of the displayed value, like the native-libs toggle.
        $settingsViewModel.setJvmRuntime(!JvmRuntimeSettings$lambda$0($useJvmRuntime$delegate));
        return Unit.INSTANCE;
    }

    /**
     * Shows a non-interactive card that reuses the enable title together with the unavailable
     * description, so search still finds the setting.
     */
    public static final void JvmRuntimeUnavailable(Composer composer, final int $changed) {
        Composer $composer = composer.startRestartGroup(1575599969);
        // With no parameters, a zero $changed lets the composer skip this body. Any nonzero flag
        // forces it to run.
        if ($composer.shouldExecute($changed != 0, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1575599969, $changed, -1, "app.landadex.manager.ui.screen.settings.advanced.JvmRuntimeUnavailable (PatcherSettings.kt:89)");
            }
            final String title = StringResources_androidKt.stringResource(R.string.settings_system_jvm_runtime_enable, $composer, 0);
            final String description = StringResources_androidKt.stringResource(R.string.settings_system_jvm_runtime_unavailable, $composer, 0);
            SegmentedGroupKt.SettingsGroup(null, ComposableLambdaKt.rememberComposableLambda(-90484575, true, new Function3<ColumnScope, Composer, Integer, Unit>() {
                @Override
                public Unit invoke(ColumnScope $this$SettingsGroup, Composer $composer2, Integer $changed2) {
                    if ($composer2.shouldExecute(($changed2 & 17) != 16, $changed2 & 1)) {
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventStart(-90484575, $changed2, -1, "app.landadex.manager.ui.screen.settings.advanced.JvmRuntimeUnavailable.<anonymous> (PatcherSettings.kt:93)");
                        }
                        // Both the title and the description are registered with the settings
                        // search, so a query matching either string keeps this card visible.
                        SettingsSearchKt.SearchableSetting(CollectionsKt.listOf(title, description), ComposableLambdaKt.rememberComposableLambda(1600798403, true, new Function2<Composer, Integer, Unit>() {
                            @Override
                            public Unit invoke(Composer $composer3, Integer $changed3) {
                                if (!$composer3.shouldExecute(($changed3 & 3) != 2, $changed3 & 1)) {
                                    $composer3.skipToGroupEnd();
                                    return Unit.INSTANCE;
                                }
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventStart(1600798403, $changed3, -1, "app.landadex.manager.ui.screen.settings.advanced.JvmRuntimeUnavailable.<anonymous>.<anonymous> (PatcherSettings.kt:94)");
                                }
                                // The default mask 254 is binary 11111110, so bits 1 to 7 are set.
                                // Arguments 1 to 7 fall back to their defaults. Argument 0 is
                                // passed as null explicitly, and the content lambda at index 8 is
                                // always supplied.
                                SettingComponentsKt.SettingsItemCard_dNgdfXs(null, null, false, false, false, 0L, 0L, null, ComposableLambdaKt.rememberComposableLambda(-293266552, true, new Function2<Composer, Integer, Unit>() {
                                    @Override
                                    public Unit invoke(Composer $composer4, Integer $changed4) {
                                        if (!$composer4.shouldExecute(($changed4 & 3) != 2, $changed4 & 1)) {
                                            $composer4.skipToGroupEnd();
                                            return Unit.INSTANCE;
                                        }
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventStart(-293266552, $changed4, -1, "app.landadex.manager.ui.screen.settings.advanced.JvmRuntimeUnavailable.<anonymous>.<anonymous>.<anonymous> (PatcherSettings.kt:95)");
                                        }
                                        // The default mask 2032 is binary 11111110000, so bits 4
                                        // to 10 are set. Arguments 4 to 10 (the nulls, 0L, 0.0f)
                                        // take their defaults, and only modifier, icon, title and
                                        // description are used.
                                        SettingComponentsKt.IconTextRow_3dYOsBM(PaddingKt.padding_3ABfNKs(Modifier.Companion, Defaults.INSTANCE.getSpaceLarge_D9Ej5fM()), ComposableSingletons$PatcherSettingsKt.INSTANCE.getLambda$_1870220576$app(), title, description, null, null, 0L, null, 0L, null, 0.0f, $composer4, 48, 0, 2032);
                                        if (ComposerKt.isTraceInProgress()) {
                                            ComposerKt.traceEventEnd();
                                        }
                                        return Unit.INSTANCE;
                                    }
                                }, $composer3, 54), $composer3, 100663302, 254);
                                if (ComposerKt.isTraceInProgress()) {
                                    ComposerKt.traceEventEnd();
                                }
                                return Unit.INSTANCE;
                            }
                        }, $composer2, 54), $composer2, 48);
                        if (ComposerKt.isTraceInProgress()) {
                            ComposerKt.traceEventEnd();
                        }
                        return Unit.INSTANCE;
                    }
                    $composer2.skipToGroupEnd();
                    return Unit.INSTANCE;
                }
            }, $composer, 54), $composer, 48, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        final ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer $composer2, Integer $force) {
                    JvmRuntimeUnavailable($composer2, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                    return Unit.INSTANCE;
                }
            });
        }
    }
}
