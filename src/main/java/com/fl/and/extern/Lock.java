/*
 * Holds process-wide lock state in static fields: two switches that default to false on first read
 * and stay false unless otherwise set, plus a plain settable locked flag.
 */
package com.fl.and.extern;

public class Lock {
   private static Boolean LOCKABLE = null;
   private static Boolean EKSTERN = null;
   private static boolean LOCKED = false;

   public static boolean isLockable() {
      if (LOCKABLE==null) {
         LOCKABLE = false;
      }
      return LOCKABLE;
   }

   public static boolean isEkstern() {
      if (EKSTERN==null) {
         EKSTERN = false;
      }
      return EKSTERN;
   }

   public static boolean isLocked() {
      return LOCKED;
   }

   public static void setLocked(boolean locked) {
      LOCKED = locked;
   }
}
