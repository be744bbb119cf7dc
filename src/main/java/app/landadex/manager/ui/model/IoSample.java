/*
 * Immutable sample of disk read and write throughput in KiB per second. Equality and hashing use
 * both fields.
 */
package app.landadex.manager.ui.model;

/**
 * Disk byte-throughput sample: read + write in KiB/s.
 */
public final class IoSample {
    public final int readKbPerSec;
    public final int writeKbPerSec;

    public IoSample(int readKbPerSec, int writeKbPerSec) {
        this.readKbPerSec = readKbPerSec;
        this.writeKbPerSec = writeKbPerSec;
    }

    public final int getReadKbPerSec() {
        return readKbPerSec;
    }

    public final int getWriteKbPerSec() {
        return writeKbPerSec;
    }

    /**
     * Sum of both directions: 300 read plus 200 write gives 500. The int addition wraps if the sum
     * passes Integer.MAX_VALUE.
     */
    public final int getTotalKbPerSec() {
        return readKbPerSec + writeKbPerSec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IoSample that)) return false;
        // Fields are compared separately, not by total, so 100/0 and 0/100 are unequal.
        if (readKbPerSec != that.readKbPerSec) return false;
        return writeKbPerSec == that.writeKbPerSec;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(readKbPerSec);
        result = 31 * result + Integer.hashCode(writeKbPerSec);
        return result;
    }

    @Override
    public String toString() {
        return "IoSample(" +
                "readKbPerSec=" + readKbPerSec + ", " +
                "writeKbPerSec=" + writeKbPerSec +
                ')';
    }
}
