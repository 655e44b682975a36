/*
 * Checks stop codons, unknown codons, lowercase input and reading frames in translation.
 */
package fensario;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslatorTest {

    @Test
    public void translatesWithStopsUnknownCodonsAndFrame() {
        assertEquals("MW*", Translator.translate("ATGTGGTAA", 1));
        assertEquals("XK", Translator.translate("NNAaaa", 1));
        // Frame 2 starts at ATG and drops the trailing G.
        assertEquals("MK", Translator.translate("CATGAAAG", 2));
    }
}
