package app.landadex.manager.util;

import android.graphics.Bitmap;

/**
 * A fetch result: a Picture holding a bitmap, or one of the Unreachable and None singletons.
 */
public interface FetchedAvatar {
    final class Picture implements FetchedAvatar {
        public final Bitmap bitmap;

        public Picture(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public final Bitmap getBitmap() {
            return this.bitmap;
        }
    }

    final class Unreachable implements FetchedAvatar {
        public static final Unreachable INSTANCE = new Unreachable();

        /**
         * Equality goes by type, so any instance matches the singleton; the constant hashCode
         * agrees with this.
         */
        public boolean equals(Object other) {
            return this == other || (other instanceof Unreachable);
        }

        public int hashCode() {
            return -1975024815;
        }

        public String toString() {
            return "Unreachable";
        }
    }

    final class None implements FetchedAvatar {
        public static final None INSTANCE = new None();

        public boolean equals(Object other) {
            return this == other || (other instanceof None);
        }

        public int hashCode() {
            return -422979237;
        }

        public String toString() {
            return "None";
        }
    }
}
