package app.landadex.manager.ui.model;

import app.landadex.manager.patcher.logger.LogLevel;
import app.landadex.manager.ui.screen.patcher.LogItem;

import java.util.List;

import kotlin.Pair;

/**
 * Source-agnostic view of a patch run's progress.
 */
public interface PatchProgressSource {
    List<Step> getSteps();

    TaskStatus getRunningTask();

    List<Pair<LogLevel, String>> getLogs();

    /** Log lines as renderable items. */
    List<LogItem> getLogItems();

    int getTotalLogCount();

    /** Whether older log lines were dropped. */
    boolean getLogsLost();

    /** Heap use in MB. */
    List<Integer> getHeapSamples();

    /** Heap limit in MB. */
    int getHeapLimitMb();

    /** CPU load per core. */
    List<Integer> getCpuCoreLoads();

    List<IoSample> getIoSamples();
}
