// Stand-in for the host's extended-topology API: an object status in host numbering (1 Unknown, 2 Normal, 3 Minor, 4 Critical, 5 Unmanaged, 6 Warning, 7 Major).
package com.hp.ov.nmtopology;

public class ObjectStatus {
    private final int nnmTopMStatusNum;

    public ObjectStatus(int nnmTopMStatusNum) {
        this.nnmTopMStatusNum = nnmTopMStatusNum;
    }

    public int getNNMTopMStatusNum() { return nnmTopMStatusNum; }

    public String toString() { return String.valueOf(nnmTopMStatusNum); }
}
