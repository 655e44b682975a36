package fensario;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FensaRioTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Synonymous (T106C), stop (G204T), intronic (150) and indel variants give no peptide;
     * the reverse-strand transcript takes the complement of the VCF's ALT base;
     * a chromosome named without "chr" (T208C) matches as well.
     */
    @Test
    public void writesTheVariantPeptides() throws Exception {
        File out = new File(folder.getRoot(), "out.fa");
        FensaRio.main(new String[]{"src/test/resources/transcripts.fa", "src/test/resources/annotation.tsv",
                    "src/test/resources/variants.vcf", out.getPath()});
        assertEquals(Arrays.asList(
                ">ENST00000000001|VCF|1:1|C203G:5|cds:101-112,201-215", "MAKDWEFGH",
                ">ENST00000000001|VCF|1:1|T208C:7|cds:101-112,201-215", "MAKDCESGH",
                ">ENST00000000002|VCF|2:-1|A309C:5|cds:401-411,301-310", "MKPGVHA"),
                FileUtils.readLines(out, "UTF-8"));
    }
}
