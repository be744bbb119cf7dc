/*
 * Tags what a progress step covers: either the single Patches marker or a Task wrapping one
 * PatcherTask.
 */
package app.landadex.manager.ui.model;

import app.landadex.patcher.PatcherTask;

public interface StepPart {

    /** Step part for applying the patches. */
    final class Patches implements StepPart {
        /**
         * Shared instance. Equality is by type, so any Patches object equals it.
         */
        public static final StepPart.Patches INSTANCE = new StepPart.Patches();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            return o instanceof StepPart.Patches;
        }

        @Override
        public int hashCode() {
            // A fixed constant is consistent with equals, since all Patches instances are equal
            // and hold no state.
            return 1731659393;
        }

        @Override
        public String toString() {
            return "Patches";
        }
    }

    /** Step part tracking a patcher task. */
    final class Task implements StepPart {
        public final PatcherTask task;

        public Task(PatcherTask task) {
            this.task = task;
        }

        public final PatcherTask getTask() {
            return task;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof StepPart.Task that)) return false;
            // Tasks are compared by reference, so two Task parts are equal only when they wrap the
            // same PatcherTask object.
            return task == that.task;
        }

        @Override
        public int hashCode() {
            return task.hashCode();
        }

        @Override
        public String toString() {
            return "Task(" +
                    "task=" + task +
                    ')';
        }
    }
}
