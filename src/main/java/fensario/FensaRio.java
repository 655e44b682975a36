/*
 * Reads a table of coding intervals per transcript, a transcript FASTA file and a VCF file, then
 * writes a protein FASTA of variant peptides. The three loaders fill maps keyed by transcript id
 * or chromosome, and all must run before build, which joins them. Build groups transcripts by
 * chromosome and places each single-base mutation in the first transcript on its chromosome whose
 * coding region holds it. It then translates a window of up to 40 codons either side of the
 * mutated codon, with and without the change. A window is appended to the output file only when
 * its protein changes and has no stop.
 */
package fensario;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.jfasta.FASTAElement;
import net.sf.jfasta.FASTAFileReader;
import net.sf.jfasta.impl.FASTAElementIterator;
import net.sf.jfasta.impl.FASTAFileReaderImpl;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class FensaRio {

    /**
     * Coding intervals per transcript id, one annotation row per interval; build trims it to ids
     * that also have a sequence.
     */
    private HashMap<String, CodingRegion> transcriptCoordinates = new HashMap<String, CodingRegion>();
    /**
     * Sequence, chromosome, strand and phase per transcript id, filled only for FASTA headers that
     * match the expected pattern.
     */
    private HashMap<String, EnsemblTranscript> transcripts = new HashMap<String, EnsemblTranscript>();
    /**
     * Single-base mutations grouped by chromosome name with any "chr" prefix removed, so keys can
     * match the chromosome taken from FASTA headers.
     */
    private HashMap<String, DNAMutation> mutations = new HashMap<String, DNAMutation>();
    /**
     * Transcript ids per chromosome, filled by build from transcripts that have both coordinates
     * and a sequence.
     */
    private HashMap<String, List<String>> chromToEnsemblIdMap = new HashMap<String, List<String>>();
    /**
     * Output records, each a FASTA header and a protein joined by a newline.
     */
    private List<String> result = new ArrayList<String>();

    public static void main(String[] args) {

        // Exactly four paths are required, in the order FASTA, annotation, VCF, output.
        if (args.length != 4) {
            System.out.println("Usage: java -jar fensario.jar <transcript fasta file> <transcript annotation file> <vcf file> <out file>");
            System.exit(1);
        }

        File transcriptFastaFile = new File(args[0]);
        File transcriptAnnotationFile = new File(args[1]);
        File vcfFile = new File(args[2]);
        File outFile = new File(args[3]);

        FensaRio processor = new FensaRio();

        // The loads fill the maps that build joins; 40 is the flank, in codons, on each side of
        // the mutated codon.
        processor.loadTranscriptAnnotation(transcriptAnnotationFile);
        processor.loadTranscriptSequence(transcriptFastaFile);
        processor.loadMutations(vcfFile);
        processor.build(outFile, 40);
    }

    public void build(File outFile, int len) {

        /**
         * find the chrom of the transcripts that in both transcriptCoordinates and transcripts
         */
        Set<String> coordinateIds = transcriptCoordinates.keySet();
        Set<String> transcriptKeys = transcripts.keySet();
        // retainAll on the key-set view also removes from transcriptCoordinates itself every
        // transcript with no loaded sequence, so later lookups by these ids find an entry in both
        // maps.
        coordinateIds.retainAll(transcriptKeys);

        for (String id : coordinateIds) {
            EnsemblTranscript et = transcripts.get(id);
            String chrom = et.getChrom();
            if (chromToEnsemblIdMap.containsKey(chrom)) {
                chromToEnsemblIdMap.get(chrom).add(id);
            } else {
                List<String> ids = new ArrayList<String>();
                ids.add(id);
                chromToEnsemblIdMap.put(chrom, ids);
            }
        }

        /**
         * For one mutation, it may appear in multi transcripts.
         */
        Set<String> allChroms = mutations.keySet();
        for (String chrIdx : allChroms) {

            List<String> transcriptIds = chromToEnsemblIdMap.get(chrIdx);
            //no transcripts known on this chromosome
            if (transcriptIds == null) {
                continue;
            }

            DNAMutation dm = mutations.get(chrIdx);
            // sb is created per mutation, and the inner loop breaks at the first transcript
            // holding the position, so each mutation yields at most one record.
            for (Mutation m : dm.getMutations()) {
                StringBuilder sb = new StringBuilder();
                for (String transcriptId : transcriptIds) {

                    CodingRegion cr = transcriptCoordinates.get(transcriptId);
                    EnsemblTranscript et = transcripts.get(transcriptId);

                    int relOffset = 0;

                    // The strand-specific call returns a value used below as an offset into the
                    // coding sequence, with -1 meaning the mutation lies outside this transcript.
                    if (et.positiveStrand()) {
                        relOffset = cr.contains(m);
                    } else {
                        relOffset = cr.negtiveContains(m);
                    }
                    if (relOffset != -1) {
                        // Adding phase skips the leading N padding, and rounding down to a
                        // multiple of 3 finds the codon start: relOffset 10 and phase 1 give
                        // leftOffsetInSeq 11, 11 % 3 = 2, firstBaseOffset 9.
                        int leftOffsetInSeq = relOffset + et.getPhase();
                        int firstBaseOffset = leftOffsetInSeq - (leftOffsetInSeq % 3);

                        // With len 40 and firstBaseOffset 9, begin is 9 - 120 = -111, clamped to
                        // 0, and end is 9 + 120 + 2 = 131, unless the coding region is shorter.
                        int begin = firstBaseOffset - 3 * len;
                        int end = firstBaseOffset + 3 * len + 2;
                        if (begin < 0) {
                            begin = 0;
                        }
                        // end is inclusive, hence the clamp to size - 1 and the substring(begin,
                        // end + 1) calls below.
                        if (end > cr.size() - 1) {
                            end = cr.size() - 1;
                        }

                        String varNn = m.getVarNn();
                        // Lowercase intermediates stop a later replace from undoing an earlier
                        // one: A becomes t, and the final toUpperCase makes it T, so the T-to-a
                        // step never sees it.
                        if (!et.positiveStrand()) {
                            //the VCF gives the forward strand, the transcript its reverse complement
                            varNn = varNn.toUpperCase().replace('A', 't').replace('T', 'a')
                                    .replace('C', 'g').replace('G', 'c').toUpperCase();
                        }
                        // replaceAt returns a modified copy, so getSequence below still gives the
                        // reference for subRefDNA.
                        String varDNASeq = et.replaceAt(leftOffsetInSeq, varNn);
                        String subVarDNA = varDNASeq.substring(begin, end + 1);
                        String subRefDNA = et.getSequence().substring(begin, end + 1);
                        // 1-based position of the mutated codon within the window; leftOffsetInSeq
                        // 11 and begin 0 give 11 / 3 + 1 = 4.
                        int varAaPos = (leftOffsetInSeq - begin) / 3 + 1;

                        String refProtein = Translator.translate(subRefDNA, 1);
                        String varProtein = Translator.translate(subVarDNA, 1);
                        // Skips variants that leave the window's protein unchanged and those whose
                        // translation contains a stop marker.
                        if (!varProtein.equals(refProtein) && !varProtein.contains("*")) {
                            // Header fields are the transcript id, a source tag,
                            // chromosome:strand, the mutation as reference base, position and
                            // variant base (e.g. A123G), its amino-acid position, and the window's
                            // coding intervals.
                            sb.append(">").append(transcriptId).append("|")
                                    .append("VCF").append("|")
                                    .append(et.chromAndStrand()).append("|")
                                    .append(m.getRefNn())
                                    .append(m.getNnVarPos())
                                    .append(m.getVarNn()).append(":")
                                    .append(varAaPos).append("|")
                                    .append("cds:");
                            // Window offsets are converted back to coordinate intervals by the
                            // method matching the strand.
                            if (et.positiveStrand()) {
                                sb.append(cr.intervalsOf(begin, end)).append("\n");
                            } else {
                                sb.append(cr.negtiveIntervalsOf(begin, end)).append("\n");
                            }
                            sb.append(varProtein);
                            result.add(sb.toString());
                        }
                        //find the first match
                        break;
                    }
                }
            }
        }

        try {
            // The true flag appends to an existing file instead of overwriting it, and each record
            // is followed by a line separator.
            FileUtils.writeLines(outFile, result, true);
        } catch (IOException ex) {
            // Failures are logged, then rethrown unchecked, which ends the run.
            Logger.getLogger(FensaRio.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public void loadTranscriptAnnotation(File transcriptAnnotationFile) {
        try {
            LineIterator it = FileUtils.lineIterator(transcriptAnnotationFile);

            //skip the header line
            it.next();

            // Columns are tab-separated transcript id, left and right coordinate; a transcript on
            // several rows gathers them all as intervals of one CodingRegion, in file order.
            while (it.hasNext()) {
                String line = it.next();
                String[] tokens = line.split("\t");
                String transcriptId = tokens[0];
                int left = Integer.parseInt(tokens[1]);
                int right = Integer.parseInt(tokens[2]);

                if (transcriptCoordinates.containsKey(transcriptId)) {
                    transcriptCoordinates.get(transcriptId).addInterval(left, right);
                } else {
                    CodingRegion cr = new CodingRegion();
                    cr.addInterval(left, right);
                    transcriptCoordinates.put(transcriptId, cr);
                }
            }
            it.close();
        } catch (IOException ex) {
            Logger.getLogger(FensaRio.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public void loadTranscriptSequence(File transcriptFastaFile) {
        try {
            FASTAFileReader reader = new FASTAFileReaderImpl(transcriptFastaFile);
            FASTAElementIterator it = reader.getIterator();

            // Applied to the third space-separated header token: group 1 is a numbered chromosome
            // or X/Y, and group 2 is the strand as one digit with an optional minus, so
            // "x:y:7:100:200:-1" gives chrom 7 and strand -1.
            Pattern headerPattern = Pattern.compile("\\w*:.*:(\\d+|[XY]):\\d*:\\d*:(-?\\d)");
            while (it.hasNext()) {
                FASTAElement element = it.next();
                String header = element.getHeader();

                String[] tokens = header.split(" ");

                Matcher matcher = headerPattern.matcher(tokens[2]);

                // Entries whose token does not match are skipped, so those transcripts are never
                // loaded.
                if (matcher.find()) {
                    String transcriptId = tokens[0];
                    String transcriptSeq = element.getSequence();
                    String chrom = matcher.group(1);
                    String strand = matcher.group(2);
                    // "NN" gives phase 2, a single "N" gives 1, otherwise 0; the two-N test comes
                    // first because such a sequence also starts with N.
                    int phase = 0;
                    if (transcriptSeq.subSequence(0, 2).equals("NN")) {
                        phase = 2;
                    } else if (transcriptSeq.charAt(0) == 'N') {
                        phase = 1;
                    }

                    EnsemblTranscript et = new EnsemblTranscript(transcriptSeq, chrom, strand, phase);
                    transcripts.put(transcriptId, et);
                }
            }
            reader.close();
        } catch (IOException ex) {
            Logger.getLogger(FensaRio.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }

    public void loadMutations(File vcfFile) {
        try {
            LineIterator it = FileUtils.lineIterator(vcfFile);
            while (it.hasNext()) {
                String line = it.next();
                // Blank lines and lines starting with # carry no variant.
                if (line.length() == 0 || line.charAt(0) == '#') {
                    continue;
                }

                String[] tokens = line.split("\t");
                // Dropping a "chr" prefix makes "chr7" and "7" the same key, matching the
                // chromosome from FASTA headers.
                String chrom = tokens[0].startsWith("chr") ? tokens[0].substring(3) : tokens[0];
                int nnVarPos = Integer.parseInt(tokens[1]);
                String refNn = tokens[3];
                String varNn = tokens[4];

                // Only single-base substitutions are kept; longer alleles and multi-allelic
                // entries such as "A,G" are reported and ignored.
                if (refNn.length() > 1 || varNn.length() > 1) {
                    System.out.println("Ignoring \"" + refNn + "/" + varNn + "\"");
                } else {
                    if (mutations.containsKey(chrom)) {
                        mutations.get(chrom).addMutation(nnVarPos, refNn, varNn);
                    } else {
                        DNAMutation dnaMutation = new DNAMutation();
                        dnaMutation.addMutation(nnVarPos, refNn, varNn);
                        mutations.put(chrom, dnaMutation);
                    }
                }
            }
            it.close();
        } catch (IOException ex) {
            Logger.getLogger(FensaRio.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
}
