package app.landadex.manager.ui.model;

import java.util.List;

/**
 * Source-agnostic view of a patch run's progress.
 */
public interface PatchProgressSource {
    /**
     * Raw List types leave the elements unchecked; they arrive as Object and need a cast.
     */
    List getSteps();

    TaskStatus getRunningTask();

    List getLogs();

    /** Log lines as renderable items. */
    List getLogItems();

    int getTotalLogCount();

    /** Whether older log lines were dropped. */
    boolean getLogsLost();

    List getHeapSamples();

    /** Heap limit in MB. */
    int getHeapLimitMb();

    /** CPU load per core. */
    List getCpuCoreLoads();

    List getIoSamples();
}
