package app.landadex.manager.ui.viewmodel;

import app.landadex.manager.domain.repository.SelectionSetSummary;
import app.landadex.manager.ui.screen.shared.CopySelectionCandidate;

/**
 * Callbacks the selection panel invokes on its host.
 */
public interface SelectionPanelHost {

    SelectionPanelController getPanel();

    String getSetsPackageName();

    boolean getHasSavedSelection();

    void resetToDefault(int forCount);

    void restoreSaved();

    /**
     * Saves the current selection as a set named [name].
     */
    void saveSet(String name);

    /**
     * Set operations receive a SelectionSetSummary. Only saveSet and renameSet take a plain name.
     */
    void applySet(SelectionSetSummary set);

    void deleteSet(SelectionSetSummary set);

    void renameSet(SelectionSetSummary set, String newName);

    void loadCopyCandidates(int forCount);

    void applyCopy(CopySelectionCandidate candidate);
}
