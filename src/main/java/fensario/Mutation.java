/*
 * Stores one variant read from the VCF: its position, reference base and variant base, set once in
 * the constructor, with getters only.
 */
package fensario;

class Mutation {

    private int nnVarPos;
    private String refNn;
    private String varNn;

    public Mutation(int nnVarPos, String refNn, String varNn) {
        this.nnVarPos = nnVarPos;
        this.refNn = refNn;
        this.varNn = varNn;
    }

    public int getNnVarPos() {
        return nnVarPos;
    }

    public String getRefNn() {
        return refNn;
    }

    public String getVarNn() {
        return varNn;
    }
}
