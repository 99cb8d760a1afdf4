// Stand-in for the host's extended-topology API: an object id (NMOS UUID or host object id) with value equality.
package com.hp.ov.nmtopology;

public class ObjID {
    private final String value;
    private final int intValue;

    public ObjID(String value) {
        this.value = value;
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // a UUID has no int value
        }
        this.intValue = i;
    }

    public ObjID(int value) {
        this.value = String.valueOf(value);
        this.intValue = value;
    }

    public String getStringValue() { return value; }

    /** The int the id was built with, or the numeric string's value, else 0. */
    public int getIntValue() { return intValue; }

    public boolean equals(Object o) {
        return o instanceof ObjID && value.equals(((ObjID) o).value);
    }

    public int hashCode() { return value.hashCode(); }

    public String toString() { return value; }
}
