/*
 * Represents one network interface of a topology node, combining values set from native code with
 * an optional NmosInterface. Most getters return the stored field when it is non-empty, fall back
 * to the NmosInterface when there is one, and otherwise return an empty string. The interface
 * number works the other way round and prefers a non-zero NMOS index. appendTopoMouseover and
 * toString read through these getters, so both show the merged values.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.Address;
import com.hp.ov.nmtopology.AddressType;
import com.hp.ov.nmtopology.NmosInterface;
import com.hp.ov.nmtopology.NmosTopoAPIException;

import java.util.Iterator;
import java.util.List;

public final class TopoNetInterface extends TopoObj
{
    public String getIfName()
    {
        if (getName()!=null && getName().length()>0) return getName();
        if (nmosIface!=null) return nmosIface.getName();
        return "";
    }

    public String getIfDescription()
    {
        if (interfaceDescription!=null && interfaceDescription.length()>0) return interfaceDescription;
        if (nmosIface!=null) return nmosIface.getDescr();
        return "";
    }

    public String getInterfaceAlias()
    {
        if (interfaceAlias!=null && interfaceAlias.length()>0) return interfaceAlias;
        if (nmosIface!=null) return nmosIface.getIfProperty().getIFAlias();
        return "";
    }

    public String getInterfaceIPaddr()
    {
        if (interfaceIPaddr!=null && interfaceIPaddr.length()>0) return interfaceIPaddr;
        if (nmosIface!=null)
        {
            List ipaddrList = null;
            try {
                ipaddrList = nmosIface.getAddressesByType(new AddressType(1));
            } catch (NmosTopoAPIException me) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            Iterator iter = ipaddrList.iterator();
            while (iter.hasNext())
            {
                Address addr = (Address)iter.next();
                if (sb.length()>0)
                    sb.append(", ");
                sb.append(addr.getAddressAsString());
            }
            return sb.toString();
        }
        return "";
    }

    public final String getSubnetMask() { return this.interfaceSubnetMask; }

    public final String getIpAddrWithPrefixLength()
    {
        String ipAddr = getInterfaceIPaddr();
        if (ipAddr.length()==0) return ""; // return mask only if we have an ipaddr
        StringBuffer sb = new StringBuffer(ipAddr);

        String mask= getSubnetMask();
        if (mask.length()!=0)
        {
            sb.append("/");
            sb.append(getSubnetPrefixLengthFromSubnetMask(mask));
        }
        return sb.toString();
    }

    public final int getSubnetPrefixLengthFromSubnetMask(String mask)
    {
        final int maskNumSubparts = 4;
        String maskTuple[] = mask.split( "\\.",maskNumSubparts );
        int count=0;
        for (int i=0;i<maskNumSubparts;i++)
        {
            int val = Integer.parseInt( maskTuple[i] );
            // The short starts at 0x80 and shifts right down to 0x01; the shift to zero ends the
            // loop.
            for (short bitmask = 0x80;bitmask>0x0;bitmask>>=1)
                if ((val & bitmask)!=0)
                    count++;
                else
                    break; // Short circuit the rest of these till next part is handled.
        }
        return count;
    }

    /**
     * A non-zero ifIndex from NMOS takes precedence over the stored number, and 0 counts as no
     * index.
     */
    public int getInterfaceNumber()
    { 
        if (nmosIface!=null && nmosIface.getIfProperty().getIFIndex()!=0)
            return nmosIface.getIfProperty().getIFIndex();
        return this.interfaceNumber;
    }

    public int getNodeOvwId() { return this.nodeOvwId; }
    public String getInterfaceType()
    { 
        // Returns the stored type when it is valid or when there is no NMOS data, so an invalid
        // stored type still comes back when nmosIface is null.
        if (isValidInterfaceType() || nmosIface==null) return this.interfaceType;
        return String.valueOf(nmosIface.getIfProperty().getIFType());
    }
    public boolean isValidInterfaceType() 
    { 
        // Null, empty, "other" and "0" all count as no usable type.
        if (this.interfaceType==null || this.interfaceType.length()==0 || this.interfaceType.equals("other") || this.interfaceType.equals("0")) return false;
        return true;
    }

    public boolean isValidIfIndex() 
    { 
        if (getInterfaceNumber()==0) return false;
        return true;
    }

    public String getInterfacePhysAddr()
    {
        if (interfacePhysAddr!=null && interfacePhysAddr.length()>0) return interfacePhysAddr;
        if (nmosIface!=null) return nmosIface.getPhysicalAddress();
        return "";
    }

    public void appendXML(StringBuffer buff)
    {
        buff.append("<NetInterface");
        appendObjXML(buff);
        buff.append("/>\n");
    }

    protected void appendTopoMouseover( MouseOver mo )
    {
        // The title is added only while the mouseover is still empty, so a title that is already
        // there is kept.
        if (mo.length()==0)
            mo.appendTitle(getIfName());
        mo.appendPair(89, "IP Address", getIpAddrWithPrefixLength());
        mo.appendPair(90, "Subnet Mask", getSubnetMask());
        mo.appendPair(91, "Physical Address", getInterfacePhysAddr());
        mo.appendPair(92, "Interface Description", getIfDescription());
        mo.appendPair(93, "Interface Alias", getInterfaceAlias());
        // Only the stored type is checked here, so a type known only from NMOS is not shown.
        if (isValidInterfaceType())
            mo.appendPair(94, "Interface Type", getInterfaceType());
        if (getInterfaceNumber()!=0)
            mo.appendPair(95, "Interface Number", getInterfaceNumber());
        if (nmosIface!=null)
        {
            mo.appendHTMLifDebug("NMOS-known Interface");
            NMOSTopologyAPI.appendNmosInterfaceMinimalMouseOver(mo, nmosIface, portVlans);
        }
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("ifDesc:");
        sb.append(getIfDescription());
        sb.append(" ifAlias:");
        sb.append(getInterfaceAlias());
        sb.append(" ifIPaddr:");
        sb.append(getInterfaceIPaddr());
        sb.append(" interfaceSubnetMask:");
        sb.append(getSubnetMask());
        sb.append(" ifNumber:");
        sb.append(getInterfaceNumber());
        sb.append(" ifType:");
        sb.append(getInterfaceType());
        sb.append(" ifPhysAddr:");
        sb.append(getInterfacePhysAddr());
        sb.append(" nodeOvwId:");
        sb.append(getNodeOvwId());
        sb.append(" ");
        sb.append(super.toString());
        return sb.toString();
    }

    //
    // Everything else is private data members
    //
    private String interfaceDescription = "";
    private String interfaceAlias = "";
    private String interfaceIPaddr = "";
    private String interfaceSubnetMask = "";
    private int interfaceNumber = 0;
    private int nodeOvwId = 0;
    private String interfaceType = "";
    private String interfacePhysAddr = "";
    /**
     * Optional fallback source for most getters; null means only the stored fields are used.
     */
    private NmosInterface nmosIface = null;
    /**
     * Passed on to the NMOS mouseover helper together with nmosIface.
     */
    private List portVlans = null;

    // this does not do all JNI member initialization as it is called from JNI with a subset of the values so just
    //  initialize based on the input params.
    private TopoNetInterface(int id, NmosInterface nmosIface, List portVlans)
    {
        // The NMOS object id goes to the superclass only when nmosIface is given. Every other
        // field keeps its default, an empty string or zero.
        super(id, nmosIface==null?null:nmosIface.getObjID());
        this.nmosIface=nmosIface;
        this.portVlans=portVlans;
    }
}
