/*
 * Snapshot of one PatcherTask's progress as done out of total units. It has componentN accessors
 * for Kotlin destructuring, and equality covers all three fields.
 */
package app.landadex.manager.ui.model;

import app.landadex.patcher.PatcherTask;

public final class TaskStatus {
    public final PatcherTask task;
    public final long done;
    public final long total;

    public TaskStatus(PatcherTask task, long done, long total) {
        this.task = task;
        this.done = done;
        this.total = total;
    }

    public final long getDone() {
        return done;
    }

    public final PatcherTask getTask() {
        return task;
    }

    public final long getTotal() {
        return total;
    }

    /**
     * component1 to component3 return task, done and total in that order, matching their
     * destructuring positions.
     */
    public final PatcherTask component1() {
        return task;
    }

    public final long component2() {
        return done;
    }

    public final long component3() {
        return total;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaskStatus that)) return false;
        // The task is compared by reference and the counts by value, so 5 of 10 and 6 of 10 for
        // the same task are unequal.
        if (task != that.task) return false;
        if (done != that.done) return false;
        return total == that.total;
    }

    @Override
    public int hashCode() {
        // Calls task.hashCode() directly, so a null task throws here.
        int result = task.hashCode();
        result = 31 * result + Long.hashCode(done);
        result = 31 * result + Long.hashCode(total);
        return result;
    }

    @Override
    public String toString() {
        return "TaskStatus(" +
                "task=" + task + ", " +
                "done=" + done + ", " +
                "total=" + total +
                ')';
    }
}
