/*
 * Collects, in input order, the single-base mutations loaded for one chromosome; getMutations
 * returns the live list, not a copy.
 */
package fensario;

import java.util.ArrayList;

public class DNAMutation {

    private ArrayList<Mutation> mutations = new ArrayList<Mutation>();

    public void addMutation(int nnVarPos, String refNn, String varNn) {
        mutations.add(new Mutation(nnVarPos, refNn, varNn));
    }

    public ArrayList<Mutation> getMutations() {
        return mutations;
    }
}
