package fensario;

/**
 * Translates DNA into protein with the standard genetic code.
 */
public class Translator {

    private static final String BASES = "TCAG";
    //amino acids of the codons in TCAG order: TTT, TTC, TTA, TTG, TCT, ...
    private static final String AMINO_ACIDS = "FFLLSSSSYY**CC*WLLLLPPPPHHQQRRRRIIIMTTTTNNKKSSRRVVVVAAAADDEEGGGG";

    /**
     * Translates dna from base frame on (1 = the first base); a codon with a base other
     * than A, C, G or T gives X, and a trailing partial codon is left out.
     */
    public static String translate(String dna, int frame) {
        String seq = dna.toUpperCase();
        StringBuilder protein = new StringBuilder();
        for (int i = frame - 1; i + 3 <= seq.length(); i += 3) {
            int first = BASES.indexOf(seq.charAt(i));
            int second = BASES.indexOf(seq.charAt(i + 1));
            int third = BASES.indexOf(seq.charAt(i + 2));
            if (first < 0 || second < 0 || third < 0) {
                protein.append('X');
            } else {
                protein.append(AMINO_ACIDS.charAt(16 * first + 4 * second + third));
            }
        }
        return protein.toString();
    }
}
