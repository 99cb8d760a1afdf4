/*
 * Base for node and segment records that adds creation and last-status-change times, a mouse-over
 * header and the common XML attributes on top of DynamicStatusObj. Subclasses supply
 * appendTopoMouseover and appendXML; appendMouseOver writes the title, then the subclass items,
 * then the superclass items, in that order.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.ObjID;

import hp.ov.util.XMLutil;

/**
 * Common data about basic objects (nodes/segments).
 */
public abstract class TopoObj extends DynamicStatusObj {
    protected TopoObj(int ovwId, ObjID nmosObjId) {
        super(ovwId, nmosObjId, null, null, null, null);
    }

    protected TopoObj(int ovwId) {
        // Allow NULL nmosObjID
        this(ovwId, null);
    }

    protected TopoObj(NetGraphID netGraphId, ObjID nmosObjId) {
        super(netGraphId, nmosObjId, null, null, null, null);
    }

    /**
     * Appends the object-specific mouse-over items.
     */
    protected abstract void appendTopoMouseover(MouseOver mouseOver);

    public abstract void appendXML(StringBuffer sb);

    protected void postProcessJNIinitStatus() {
        // Reinitializes status from the current status number and the stored change time, so
        // lastStatusChangeTime_t should be set before this is called.
        initializeStatus(getStatusNum(), lastStatusChangeTime_t);
        if (Debug.isDbg()) {
            Debug.debug("TopoObj.postJNIinitStatus() created " + getName()
                    + " id:" + getOvwId() + " status:"
                    + StatusMap.getNonLocalizedStatus(getStatusNum())
            );
        }
    }

    public final long getCreationTime_t() {
        return creationTime_t;
    }

    protected final void setCreationTime_t(long creationTime_t) {
        this.creationTime_t = creationTime_t;
    }

    public final long getLastStatusChangeTime_t() {
        return lastStatusChangeTime_t;
    }

    protected final void setLastStatusChangeTime_t(long t) {
        lastStatusChangeTime_t = t;
    }

    public final void appendMouseOver(MouseOver mouseOver) {
        //////////////////////////////////////////////////////////////////////
        // Mouse-over header:  if label differs, then show both:
        //
        String n = getName();
        if (n != null && n.length() > 0) {
            String l = getLabel();
            // The label is added in parentheses only when it is non-empty and the name does not
            // start with it; name "core-sw-01" with label "core-sw" stays as is, while label "hub"
            // gives "core-sw-01 (hub)".
            if (l != null && l.length() > 0
                    && (!n.startsWith(l) || l.length() > n.length())) {
                StringBuffer nn = new StringBuffer(n);
                nn.append(" (");
                nn.append(l);
                nn.append(")");
                n = nn.toString();
            }
            // With an empty or null name no title is written, but the items below are still
            // appended.
            mouseOver.appendTitle(n);
        }

        // Mouse-over items after title:  local first, then superclass
        appendTopoMouseover(mouseOver);
        super.appendMouseOver(mouseOver);
    }

    /**
     * Append an XML representation of this object. <br>This is not really an
     * XML representation, only the attributes rep.
     */
    public void appendObjXML(StringBuffer sb) {
        XMLutil.appendAttributeVal(sb, "name", getName());
        XMLutil.appendAttributeVal(sb, "ovwId", String.valueOf(getOvwId()));

        XMLutil.appendAttributeVal(sb, "label", getLabel());
        XMLutil.appendAttributeVal(sb, "symbol", getSymbol());

        XMLutil.appendAttributeVal(sb, "statusNum", getStatusNum());
        XMLutil.appendAttributeVal(sb, "createTime_t", getCreationTime_t());
        XMLutil.appendAttributeVal(sb, "lastStatusChangeTime_t",
                getLastStatusChangeTime_t());

        // The uuid attribute is written only when an NMOS object id exists.
        ObjID nmosObjID = getNmosObjID();
        if (nmosObjID != null) {
            XMLutil.appendAttributeVal(sb, "uuid", nmosObjID.toString());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Private attributes:
    /** Creation time in seconds since January 1, 1970 */
    private long creationTime_t = 0;
    private long lastStatusChangeTime_t = 0;
}
