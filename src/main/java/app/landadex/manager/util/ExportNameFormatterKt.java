package app.landadex.manager.util;

import android.content.pm.PackageInfo;

import app.landadex.manager.data.room.apps.installed.InstalledApp;
import app.landadex.manager.data.room.apps.installed.SelectionPayload;
import app.landadex.manager.patcher.patch.PatchSourceRef;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class ExportNameFormatterKt {
    /**
     * If the label lookup throws, the label is null; a missing or blank versionName becomes
     * unknownVersion.
     */
    public static final ApkExportData exportData(PM pm, PackageInfo packageInfo, List<PatchSourceRef> sources, boolean isClone, String unknownVersion) {
        Object obj;
        String value;
        try {
            Result.Companion companion = Result.Companion;
            obj = Result.constructor_impl(pm.label(packageInfo));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            obj = Result.constructor_impl(ResultKt.createFailure(th));
        }
        // The label lookup failure is swallowed here and not reported.
        if (Result.isFailure_impl(obj)) {
            obj = null;
        }
        String label = (String) obj;
        String packageName = packageInfo.packageName;
        String versionName = packageInfo.versionName;
        // A blank version such as "  " counts as missing, the same as null.
        if (versionName != null && StringsKt.isBlank(versionName)) {
            versionName = null;
        }
        if (versionName != null) {
            value = versionName;
        } else {
            value = unknownVersion;
        }
        return new ApkExportData(label, packageName, value, sources, isClone);
    }

    /**
     * Builds the name from the stored app record, so the version is used exactly as stored,
     * without the blank check.
     */
    public static final String exportFileName(InstalledApp app, String appDisplayName) {
        List<PatchSourceRef> sources;
        ExportNameFormatter formatter = ExportNameFormatter.INSTANCE;
        String appName = appDisplayName;
        String packageName = app.getCurrentPackageName();
        String version = app.getVersion();
        SelectionPayload selectionPayload = app.getSelectionPayload();
        Iterable<SelectionPayload.BundleSelection> bundles = selectionPayload != null ? selectionPayload.getBundles() : null;
        if (bundles != null) {
            sources = new ArrayList<>();
            for (SelectionPayload.BundleSelection bundleSelection : bundles) {
                String bundleName = bundleSelection.getBundleName();
                // Bundles with no name are dropped; the rest keep their order.
                PatchSourceRef patchSourceRef = bundleName != null ? new PatchSourceRef(bundleName, bundleSelection.getBundleVersion()) : null;
                if (patchSourceRef != null) {
                    sources.add(patchSourceRef);
                }
            }
        } else {
            // With no selection payload, the sources list is empty, never null.
            sources = CollectionsKt.emptyList();
        }
        return formatter.format(new ApkExportData(appName, packageName, version, sources, app.isClone()));
    }
}
