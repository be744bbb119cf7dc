// Stand-in for the root shell library com.topjohnwu.superuser (libsu), which no registry serves:
// only the members the app calls. A root shell is a device capability; this stand-in runs no root
// and no command. It answers as a device without root does: the shell is not a root shell, root is
// not granted, and every command fails as it would without root access.
package com.topjohnwu.superuser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class Shell {
    public static final int NON_ROOT_SHELL = 0;
    public static final int ROOT_SHELL = 1;

    private static final Shell MAIN = new Shell() {
        @Override
        public int getStatus() {
            return NON_ROOT_SHELL;
        }
    };

    /** The main shell; without root it is a non-root shell. */
    public static Shell getShell() {
        return MAIN;
    }

    /** Whether the app was granted root: false, as on a device without root. */
    public static Boolean isAppGrantedRoot() {
        return Boolean.FALSE;
    }

    /** A job running [commands] in the main shell. */
    public static Job cmd(String... commands) {
        return new Job(Arrays.asList(commands));
    }

    public abstract int getStatus();

    public boolean isRoot() {
        return getStatus() >= ROOT_SHELL;
    }

    public static class Job {
        Job(List<String> commands) {
        }

        /** Runs nothing: without root every command is refused. */
        public Result exec() {
            return new Result(1, Collections.emptyList(),
                    Collections.singletonList("Permission denied (no root access)"));
        }
    }

    public static class Result {
        private final int code;
        private final List<String> out;
        private final List<String> err;

        Result(int code, List<String> out, List<String> err) {
            this.code = code;
            this.out = out;
            this.err = err;
        }

        public List<String> getOut() {
            return out;
        }

        public List<String> getErr() {
            return err;
        }

        public boolean isSuccess() {
            return code == 0;
        }
    }
}
