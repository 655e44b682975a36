package fensario;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The coding pieces of one transcript in genomic coordinates (1-based, inclusive),
 * kept in coordinate order whatever order they are added in.
 */
public class CodingRegion {

    private List<int[]> intervals = new ArrayList<int[]>();

    public void addInterval(int left, int right) {
        int idx = 0;
        while (idx < intervals.size() && intervals.get(idx)[0] < left) {
            idx++;
        }
        intervals.add(idx, new int[]{left, right});
    }

    /**
     * @return the number of coding bases of all pieces together
     */
    public int size() {
        int size = 0;
        for (int[] interval : intervals) {
            size += interval[1] - interval[0] + 1;
        }
        return size;
    }

    /**
     * @return the 0-based offset of the mutation in the coding sequence of a forward-strand
     * transcript, or -1 when it lies in no piece
     */
    public int contains(Mutation m) {
        return offsetOf(m.getNnVarPos(), true);
    }

    /**
     * @return the same as contains, for a reverse-strand transcript, whose coding sequence
     * runs from the highest coordinate down
     */
    public int negtiveContains(Mutation m) {
        return offsetOf(m.getNnVarPos(), false);
    }

    /**
     * @return the genomic stretches "low-high" that coding offsets begin..end cover on a
     * forward-strand transcript, in transcript order, joined by ","
     */
    public String intervalsOf(int begin, int end) {
        return stretchesOf(begin, end, true);
    }

    public String negtiveIntervalsOf(int begin, int end) {
        return stretchesOf(begin, end, false);
    }

    private List<int[]> inTranscriptOrder(boolean positiveStrand) {
        List<int[]> ordered = new ArrayList<int[]>(intervals);
        if (!positiveStrand) {
            Collections.reverse(ordered);
        }
        return ordered;
    }

    private int offsetOf(int pos, boolean positiveStrand) {
        int offset = 0;
        for (int[] interval : inTranscriptOrder(positiveStrand)) {
            if (pos >= interval[0] && pos <= interval[1]) {
                return offset + (positiveStrand ? pos - interval[0] : interval[1] - pos);
            }
            offset += interval[1] - interval[0] + 1;
        }
        return -1;
    }

    private String stretchesOf(int begin, int end, boolean positiveStrand) {
        StringBuilder sb = new StringBuilder();
        int offset = 0;
        for (int[] interval : inTranscriptOrder(positiveStrand)) {
            int first = Math.max(begin, offset) - offset;
            int last = Math.min(end, offset + interval[1] - interval[0]) - offset;
            if (first <= last) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                if (positiveStrand) {
                    sb.append(interval[0] + first).append("-").append(interval[0] + last);
                } else {
                    sb.append(interval[1] - last).append("-").append(interval[1] - first);
                }
            }
            offset += interval[1] - interval[0] + 1;
        }
        return sb.toString();
    }
}
