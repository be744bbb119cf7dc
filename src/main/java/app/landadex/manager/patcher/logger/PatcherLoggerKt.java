package app.landadex.manager.patcher.logger;

import coil.util._Utils$$ExternalSyntheticBUOutline0;

public abstract class PatcherLoggerKt {
    /**
     * Adapts a manager logger to the patcher's logging interface. Each patcher level goes to the
     * manager method of the same name.
     */
    public static final app.landadex.patcher.logging.Logger toPatcherLogger(final Logger managerLogger) {
        // getClass() throws NullPointerException on null, so a null logger fails here and not at
        // the first log call.
        managerLogger.getClass();
        return new app.landadex.patcher.logging.Logger() {

            @Override
            public void log(app.landadex.patcher.logging.LogLevel level, String message) {
                level.getClass();
                message.getClass();
                switch (level) {
                    case TRACE:
                        managerLogger.trace(message);
                        break;
                    case INFO:
                        managerLogger.info(message);
                        break;
                    case WARN:
                        managerLogger.warn(message);
                        break;
                    case ERROR:
                        managerLogger.error(message);
                        break;
                    default:
                        _Utils$$ExternalSyntheticBUOutline0.m();
                        break;
                }
            }
        };
    }
}
