/*
 * Immutable pair of read and write throughput in KiB per second. Equality and hashing use both
 * fields, so equal readings can stand in for each other in sets and maps.
 */
package app.landadex.manager.patcher.runtime.usage;

/**
 * Pair of byte-throughput counters (read/write) in KiB per second.
 */
public final class IoUsage {
    public final int readKbPerSec;
    public final int writeKbPerSec;

    public IoUsage(int readKbPerSec, int writeKbPerSec) {
        this.readKbPerSec = readKbPerSec;
        this.writeKbPerSec = writeKbPerSec;
    }

    public final int getReadKbPerSec() {
        return readKbPerSec;
    }

    public final int getWriteKbPerSec() {
        return writeKbPerSec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IoUsage that)) return false;
        if (readKbPerSec != that.readKbPerSec) return false;
        return writeKbPerSec == that.writeKbPerSec;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(readKbPerSec);
        // Standard 31-multiplier combine: read 2 and write 3 give 31*2+3 = 65. Swapping read and
        // write changes the hash.
        result = 31 * result + Integer.hashCode(writeKbPerSec);
        return result;
    }

    @Override
    public String toString() {
        return "IoUsage(" +
                "readKbPerSec=" + readKbPerSec + ", " +
                "writeKbPerSec=" + writeKbPerSec +
                ')';
    }
}
