/*
 * Represents a network object returned by TopoNative.getTopoNetwork, holding its number and mask
 * and adding them to the shared XML and mouseover output.
 */
package com.hp.ov.topology;

public final class TopoNetwork extends TopoObj
{
    /**
     * Runs the base post-processing first, then points the URL at the network view, so id 42 gives
     * networkView?network=42.
     */
    protected final void postProcessJNIinitStatus()
    {
        super.postProcessJNIinitStatus();
        setURL("networkView?network=" + getOvwId());
    }

    public void appendXML(StringBuffer buff)
    {
        buff.append("<Network");
        appendObjXML(buff);
        buff.append("/>\n");
    }

    public final String getNetworkNumber() { return this.networkNumber; }
    public final String getNetworkMask() { return this.networkMask; }

    protected void appendTopoMouseover( MouseOver mo )
    {
        // The number and the mask are listed together or not at all.
        if (!this.networkNumber.equals("0.0.0.0")) // skip if there is no valid network number
        {
            mo.appendPair(96, "Network Number", this.networkNumber);
            mo.appendPair(143, "Network Mask", this.networkMask);
        }
    }

    public final String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("netNumber:");
        sb.append(this.networkNumber);
        sb.append(" netMask:");
        sb.append(this.networkMask);
        sb.append(" ");
        sb.append(super.toString());
        return sb.toString();
    }

    //
    // Everything else is private data members
    //
    private String networkNumber = "";
    private String networkMask = "";
    private TopoNetwork(int ovwNetId) // called by JNI within TopoNative::createTopoNetwork
    {
        super(ovwNetId);
    }
}
