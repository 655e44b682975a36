/*
 * Checks, on one transcript whose pieces are added out of order, that offsets and stretch strings
 * step across the gap between pieces on both strands.
 */
package fensario;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CodingRegionTest {

    //pieces added as BioMart may list them, the higher one first
    private CodingRegion region() {
        CodingRegion cr = new CodingRegion();
        cr.addInterval(201, 215);
        cr.addInterval(101, 112);
        return cr;
    }

    @Test
    public void offsetsAcrossAPieceBoundary() {
        CodingRegion cr = region();
        assertEquals(11, cr.contains(new Mutation(112, "A", "C")));
        assertEquals(12, cr.contains(new Mutation(201, "A", "C")));
        // On the reverse strand 201-215 comes first and is read downward, so 201 is its last base
        // at 14, and 112 follows at 15.
        assertEquals(14, cr.negtiveContains(new Mutation(201, "A", "C")));
        assertEquals(15, cr.negtiveContains(new Mutation(112, "A", "C")));
    }

    @Test
    public void intervalsAcrossAPieceBoundary() {
        CodingRegion cr = region();
        assertEquals("111-112,201-202", cr.intervalsOf(10, 13));
        assertEquals("201-202,111-112", cr.negtiveIntervalsOf(13, 16));
    }
}
