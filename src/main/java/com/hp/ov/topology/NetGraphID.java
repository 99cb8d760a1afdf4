/*
 * Wraps one identifier value: an Integer built from an int, a String or an ObjID. The typed
 * getters cast without checking, and toString labels the value by its runtime type.
 */
package com.hp.ov.topology;

import com.hp.ov.nmtopology.ObjID;

public final class NetGraphID {
   /**
    * This could be an Integer, a String or an ObjID.
    */
   private final Object val;

   public NetGraphID(Object val) {
      this.val = val;
   }

   public NetGraphID(int i) {
      this.val = new Integer(i);
   }

   public NetGraphID(String val) {
      this.val = val;
   }

   public NetGraphID(ObjID datum) {
      this.val = datum;
   }

   public final Object getOval() {
      return this.val;
   }

   /**
    * Throws ClassCastException unless the wrapped value is an Integer, such as one built by
    * NetGraphID(int).
    */
   public final int getIval() {
      return ((Integer) this.val).intValue();
   }

   public final String getSval() {
      return (String) this.val;
   }

   public final String toString() {
      String str;
      if (val instanceof Integer) {
         str = "Integer(" + val + ")";
      }
      else if (val instanceof ObjID) {
         str = "ObjID(" + val + ")";
      }
      else if (val instanceof String) {
         str = "String(" + val + ")";
      }
      else {
         // The Object constructor accepts any type, so any value other than these three ends here.
         throw new Error("Unknown type (" + val.toString() + ")");
      }
      return str;
   }
}
