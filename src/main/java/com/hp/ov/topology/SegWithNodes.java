package com.hp.ov.topology;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * A small wrapper class around TopoSegment for nodes in a segment
 */
public final class SegWithNodes {

private TopoSegment seg;
/**
 * A set, so a node reported twice for the same segment is counted once. Its iteration order
 * decides which node ends up first or second in an edge.
 */
private HashSet nodesInSeg;

// Constructor

SegWithNodes(int segmentId) throws TopmdException  
	{
	seg = TopoNative.getTopoSegment(segmentId);
        nodesInSeg = new HashSet();
	}

/**
 * for each segment attached to the node,
 * obtain the SegWithNodes object (creating it if not yet known)
 * and add the node to the nodesInSeg data for the segment.
 */
public static void connectNodesViaNNMtopoBySegments(Map segments, TopoNode nnmTopoNode) throws TopmdException
	{
	// Each segment id gets at most one entry in the caller's map, keyed by Integer. Later nodes
	// with the same segment id join the existing entry.
	int segmentsIds[] = nnmTopoNode.getSegIds();

	if (Debug.isDbg()) Debug.debug("Found "+ segmentsIds.length + " segments for " + nnmTopoNode.getOvwId());
	for(int i=0; i< segmentsIds.length; i++)
		{
		Integer segId = new Integer(segmentsIds[i]);
		SegWithNodes segWithNodes = (SegWithNodes)segments.get(segId);
		if (segWithNodes == null)
			{
			// The native segment lookup can throw. If it does, this id gets no map entry, and
			// entries already added for earlier ids of this node stay in the map.
			segWithNodes = new SegWithNodes(segmentsIds[i]);
	                segments.put(segId, segWithNodes);
			if (Debug.isDbg()) Debug.debug("i:"+i+" segments.put("+segmentsIds[i]+")");
			}
		else
			{
			if (Debug.isDbg()) Debug.debug("i:"+i+" segments.containsKey("+segmentsIds[i]+")");
			}
		segWithNodes.addNodeToNodesInSeg(nnmTopoNode.getOvwId());
		}
	}

public TopoSegment getSeg()	{ return seg; }

/**
 * Process the segments and their nodes, appending the XML that
 * draws the nodes connected through their segments.
 */
public static void appendSegmentConnectionXMLstrBuf( 
                StringBuffer xml, Topology topo, Map segments) 
	throws TopmdException
	{
	// An empty map returns at once, without taking the lock.
	if (segments.size()==0)
		{
		if (Debug.isDbg()) Debug.debug("appendSegmentConnectionXMLstrBuf(): no segments");
		return;
		}

	// loop over the HashMap of segments
	int n = 0;
	// The map stays locked for the whole walk. Code that changes it concurrently must lock on the
	// same map object.
	synchronized (segments)
		{
		Collection segCollection = segments.values();

		// Create edges with the node id's saved in the HashSets
		for(Iterator i = segCollection.iterator();i.hasNext();n++) 
			{
			SegWithNodes segWithNodes = (SegWithNodes)i.next();
			if (Debug.isDbg()) Debug.debug("appendSegmentConnectionXMLstrBuf() "+
				n+"/"+segments.size());
			SegWithNodes.appendSegmentXML(xml, topo, segWithNodes);
			}
		}

	} // end appendSegmentConnectionXMLstrBuf

private static void appendSegmentXML(StringBuffer xml, Topology topo, SegWithNodes segWithNodes)
	throws TopmdException 
	{
	// Order follows the hash set, so for two or three nodes which end is first is not fixed.
	Integer[] nodeIds = segWithNodes.getNodeIntegerIds();
	if (Debug.isDbg())
		Debug.debug("Segment "+segWithNodes.getSeg().getOvwId()+" found "+nodeIds.length+" nodes traversed");

        // Segments with zero or one node write no XML at all.
        if (nodeIds.length > 1)
		{ // If node id size is 2, then it is an ordinary edge, no segment stuff needed.
                if (nodeIds.length==2)
			{
			// e.g. simple segments with only 2 nodes
                        segWithNodes.appendEdgeXML(xml, topo, nodeIds[0], nodeIds[1]);

			} // if there were only 2 interfaces in the segment.
		else
			{
			/*
			 * A star segment is not added to the XML itself; each
			 * node is connected to the star segment's connector node.
			 */
			if (segWithNodes.getSeg().isStarSeg())
				{
				if (Debug.isDbg()) Debug.debug("isStarSeg");
				int connectorId = segWithNodes.getSeg().getStarSegConnectorNodeId();
				// The connector's icon is written at most once per topology. Example: nodes 5, 7
				// and 9 with connector 7 give edges 5-7 and 9-7.
				xml.append(addStarSegNode(topo, connectorId));
				for (int i=0; i<nodeIds.length; i++)
					{
					if (nodeIds[i].intValue() == connectorId)
						{
						if (Debug.isDbg()) Debug.debug
						("Not connecting "+connectorId+" back to itself");
						}
					else
                        			segWithNodes.appendEdgeXML(xml, topo, nodeIds[i], connectorId);
					}
				return;
				}

			// Exactly three nodes become three direct edges. Past that, a full mesh grows too
			// fast: 5 nodes would need 10 edges.
			if (nodeIds.length == 3)
				{
				// 3 nodes are connected directly to each other as a triangle
				if (Debug.isDbg()) Debug.debug("3-way connection");
                        	segWithNodes.appendEdgeXML(xml, topo, nodeIds[0], nodeIds[1]);
                        	segWithNodes.appendEdgeXML(xml, topo, nodeIds[0], nodeIds[2]);
                        	segWithNodes.appendEdgeXML(xml, topo, nodeIds[1], nodeIds[2]);
				return;
				}
			// more than 3 nodes: add the segment itself and connect each node to it
			topo.addDynamicStatusObj(segWithNodes.getSeg());
			topo.rememberOvtopmdObj(segWithNodes.getSeg().getOvwId());

			MouseOver segMouseOver = topo.getBrowserInfo().createMouseOver();
			segWithNodes.getSeg().appendMouseOver(segMouseOver);
			xml.append(segWithNodes.getSeg().getXMLstrBuf(segMouseOver));

                        for (int i=0; i<nodeIds.length; i++)
                                segWithNodes.appendEdgeXML(xml, topo, nodeIds[i],
                                        segWithNodes.getSeg().getOvwId());
			if (Debug.isDbg()) Debug.debug("Created "+nodeIds.length+"-way connection to "+
				segWithNodes.getSeg().getOvwId());
                        } // it was not a simple segment, with only two interfaces


		} // if it in the segment wasn't a lone node, and had some traversed nodes

	} // end appendSegmentXML


/**
 * Create an XML node icon for the connector node of a star segment.
 *
 * Won't re-add the node if it is already known.
 */
private static StringBuffer addStarSegNode(Topology topo, int nodeId) throws TopmdException
	{
	StringBuffer xml;
	// An id already in the topology returns an empty buffer, so appending the result changes
	// nothing.
	if (topo.containsOvwId(nodeId))
		{
		if (Debug.isDbg()) Debug.debug("Not re-adding star seg, node already known as id:"+nodeId);
		xml = new StringBuffer("");
		}
	else
		{
		if (Debug.isDbg()) Debug.debug("Creating connecting star seg node id:"+nodeId);
		TopoNode starSegNode = TopoNative.getTopoNode(nodeId);
		topo.addDynamicStatusObj(starSegNode);
		topo.rememberOvtopmdObj(starSegNode.getOvwId());

		MouseOver mouseOver = topo.getBrowserInfo().createMouseOver();
		starSegNode.appendMouseOver(mouseOver);
		xml = starSegNode.getXMLstrBuf(mouseOver);
		}

	return xml;

	} // end addStarSegNode


public Integer[] getNodeIntegerIds()
	{
	// Returns a new array each call, in hash set order.
	return (Integer[])(nodesInSeg.toArray(new Integer[0]));
	}



/**
 * Either end may be the segment's own id. That end gets no interface lookup and keeps the
 * defaults.
 */
private void appendEdgeXML(StringBuffer xml, Topology topo, int node1Id, int node2Id) 
	throws TopmdException
	{
	/*
	 * Each edge always has exactly 2 ends.
	 */

	int[] nodeIds = new int[2];
	nodeIds[0] = node1Id;
	nodeIds[1] = node2Id;

	if (Debug.isInfo()) Debug.info("appendEdgeXML(srcNodeId:"+node1Id+", dstNodeId:"+node2Id+")");
	MouseOver[] mouseOvers = new MouseOver[2]; 
	String[] interfaceIds = new String[2];
	String[] portLabels = new String[2];
	boolean[] interfaceDowns = new boolean[2];
	int segId = seg.getOvwId();
	TopoNetInterface interfaceObj = null;
	BrowserInfo browser = topo.getBrowserInfo();
	for (int i=0; i<2; i++)
	    {
	    // Set defaults
	    mouseOvers[i] = XEdgeXML.NULL_MOUSEOVER;
	    interfaceIds[i] = null;
	    portLabels[i] = XEdgeXML.NULL_PORTLABEL;
	    interfaceDowns[i] = false;
	    // The interface that joins this node to this segment fills in the port label, mouse-over
	    // and down state. An id of 0 means no interface is known, and the defaults are kept.
	    if (nodeIds[i] != segId)
		{
		int segIfId = TopoNative.getIfIdFromNodeToSeg(nodeIds[i], segId);
		if (Debug.isStatus()) 
			Debug.status("i:"+i+" TopoNative.getIfIdFromNodeToSeg(nodeId:"+nodeIds[i]+", segId:"+segId+") returned ifId:"+segIfId);
		if (segIfId != 0)
		    {
	            try {
		        interfaceObj = topo.getInterfaceThruCache(segIfId, browser);
		        mouseOvers[i] = browser.createMouseOver();
		        interfaceObj.appendMouseOver(mouseOvers[i]);
		        interfaceDowns[i] = interfaceObj.isDown();
		        interfaceIds[i] = String.valueOf(segIfId);
		        portLabels[i] = interfaceObj.getLabel();
		        topo.rememberOvtopmdObj(segIfId);
		        } 
		        catch (TopmdException e) {
			// The edge is still written. Values set before the failing call are kept, and the rest
			// stay at their defaults.
			Debug.warning("SegWithNodes() node "+nodeIds[i]+" : seg "+
				segId+" is connected by object "+segIfId+" but this object is not an interface.");
			}
		    } // if it is known how this segment is connected to this node
		    
		    
		} // if the object is not the segment
	    } // for each array index (2 nodes)

		XEdgeXML.appendEdgePortNoVLANsNoEdgeHtml(xml,
                        browser,
                        // only handle 2 node connections
                                nodeIds[0], interfaceIds[0], portLabels[0], mouseOvers[0], interfaceDowns[0],
                                nodeIds[1], interfaceIds[1], portLabels[1], mouseOvers[1], interfaceDowns[1]);

	} // end appendEdgeXML

private void addNodeToNodesInSeg(int nodeId)
	{
        // A duplicate add returns false and is ignored.
        if (nodesInSeg.add(new Integer(nodeId))) {} // currently not reporting any duplications
	}

} // end public class SegWithNodes
