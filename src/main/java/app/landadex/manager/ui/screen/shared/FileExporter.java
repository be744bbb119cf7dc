package app.landadex.manager.ui.screen.shared;

import androidx.compose.runtime.MutableState;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Exports a file: [pending] receives the source file's absolute path, then [save] is invoked
 * with the suggested file name.
 */
public final class FileExporter {
    public final MutableState pending;
    public final Function1 save;
    public FileExporter(MutableState pending, Function1 save) {
        pending.getClass();
        save.getClass();
        this.pending = pending;
        this.save = save;
    }
    /**
     * The path is stored in pending before save is invoked, so whatever save triggers already sees
     * the path set.
     */
    public final void export(File source, String suggestedName) {
        source.getClass();
        suggestedName.getClass();
        this.pending.setValue(source.getAbsolutePath());
        this.save.invoke(suggestedName);
    }
}
