package com.hp.ov.topology;

import com.hp.ov.config.VersionInfo;
import com.hp.ov.nmtopology.NmosNode;

import java.util.Locale;
import java.util.ResourceBundle;

/**
* OVIFacade is a facade interface which implements all the public APIs
*
* @see TopoNative
* @see StatusMap
*/

public class OVIFacade // wrapper
{
    /**
     * Protected, so only subclasses or same-package code can create an instance. All members
     * except getTopologyResourceBundle are static.
     */
    protected OVIFacade()
    {
    }
    /**
     * Returns an object representation of a given node.
     * @param nodeID ID of node filtered.
     * @return TopoNode object representing given node.
     * @exception TopmdException Thrown upon error fetching a node from topmd. 
     */
    public static TopoNode getTopoNode(int nodeID)
        throws TopmdException 
    {
        return TopoNative.getTopoNode(nodeID);
    }

    /**
     * Returns an array of integers representing the node IDs of the nodes that pass a given query
     * @param sessionKey key identifying this request
     * @param filterType type of this filter
     * @param className name of the class to use
     * @return an array of integers representing the node IDs of the nodes that pass a given query
     * @exception TopmdException Thrown upon error fetching a nodes from topmd.
     */
    public static int[] getNodeIdsThatPassFilters(final String sessionKey, final String filterType, final String className) 
        throws TopmdException
    {
        return TopoNative.getNodeIdsThatPassFilters(sessionKey, filterType, className);
    }

    /**
     * Returns an object representation of a given NmosNode.
     * @param nmosNode NmosNode filtered.
     * @return TopoNode object representing given node.
     */
    public static TopoNode getTopoNode(NmosNode nmosNode)
        throws TopmdException
    {
        return TopoNative.getTopoNode(nmosNode);  
    }


    /**
     * Returns an object representation of TopoPath between two nodes
     * @param fromName Name of the from end point.
     * @param toName Name of the to end point.
     * @return a TopoPath object representation of a path between two nodes.
     */
    public static TopoPath getTopoPath(String fromName, String toName)
        throws TopmdException
    {
       return TopoNative.getTopoPath(fromName, toName);
    }

    /** Returns a non localized String representation of a status number */
    public static String getStatusStr(int status)
    {
        // The overload without a bundle gives the non-localized name. The one with a
        // ResourceBundle gives the localized name.
        return StatusMap.getNonLocalizedStatus(status);
    }
    
    /** Returns a status number representation of a non localized string */
    public static int getNonLocalizedStatusNum(String statusStr)
    {
       // Inverse of getStatusStr(int), taking the non-localized name.
       return StatusMap.getNonLocalizedStatusNum(statusStr);
    } 
    
    /** Returns a localized String representation of a status number */
    public static String getStatusStr(ResourceBundle rb, int status)
    {
       return StatusMap.getLocalizedStatus(rb, status);
    }

    /** 
      * Returns the node's statement of reachability.
      */
    public static NodeStationInfo getNodeStationInfo(int nodeId) throws TopmdException 
    {
        // A new NodeStationInfo is built on every call and nothing is cached. The String overload
        // below does the same.
        return new NodeStationInfo(nodeId);
    }

    /** Returns the node's statement of reachability 
      */
    public static NodeStationInfo getNodeStationInfo(String nodeId) throws TopmdException 
    {
        return new NodeStationInfo(nodeId);
    }

    /** Returns the OV major version 
      */
    public static int getMajorVersion() { return new VersionInfo().getMajorVersion() ; }

    /** Returns the OV minor version 
      */
    public static int getMinorVersion() { return new VersionInfo().getMinorVersion() ; }

    /**
     * @return ResourceBundle for the topology package 
     * Used to print error messages in the current locale language
     **/
    public ResourceBundle  getTopologyResourceBundle(Locale locale)
    {
        // This is an instance method, so callers need an OVIFacade instance even though it only
        // delegates to the static MsgHandler lookup.
        return MsgHandler.getResourceBundle(locale);
    }

} // class OVIFacade
