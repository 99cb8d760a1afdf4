// Stand-in for the host's extended-topology API: the paging bookmark of a batched query.
package com.hp.ov.nmtopology;

public class BatchInfo {
}
