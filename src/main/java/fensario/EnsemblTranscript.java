/*
 * Holds one transcript's nucleotide sequence with its chromosome, strand and phase; strand "1"
 * means forward, and the loader sets phase from the leading N padding bases.
 */
package fensario;

public class EnsemblTranscript {

    private String sequence;
    private String chrom;
    private String strand;
    private int phase;

    public EnsemblTranscript(String sequence, String chrom, String strand, int phase) {
        this.sequence = sequence;
        this.chrom = chrom;
        this.strand = strand;
        this.phase = phase;
    }

    /**
     * Returns a copy with the base at pos swapped for c; the stored sequence is unchanged, so each
     * call starts from the reference.
     */
    public String replaceAt(int pos, String c) {
        StringBuilder sb = new StringBuilder(sequence);
        sb.replace(pos, pos + 1, c);
        return sb.toString();
    }

    public char charAt(int pos) {
        return sequence.charAt(pos);
    }

    public int length() {
        return sequence.length();
    }

    public String chromAndStrand() {
        return chrom + ":" + strand;
    }

    public boolean positiveStrand() {
        return "1".equals(strand);
    }

    public String getChrom() {
        return chrom;
    }

    public String getSequence() {
        return sequence;
    }

    public String subSequence(int begin, int end) {
        return sequence.substring(begin, end);
    }

    public int getPhase() {
        return phase;
    }
}
