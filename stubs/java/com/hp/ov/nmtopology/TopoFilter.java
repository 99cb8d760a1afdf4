// Stand-in for the host's extended-topology API: a selection filter for topology queries.
package com.hp.ov.nmtopology;

public class TopoFilter {
}
