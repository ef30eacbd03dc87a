/*
 * Handles server-side calls that browser views make on the four schedule types in the agent list.
 * Each call casts the target component and delegates to that component's own read, write, refresh
 * or facet method. Most calls return the component itself so the client can pick up its updated
 * state. getSnapshot instead copies the schedule passed in as the argument, and rejects anything
 * that is not a composite schedule.
 */
package com.honeywell.hon.ux;

import com.honeywell.hon.rt.schedule.BHonCalendarSchedule;
import com.honeywell.hon.rt.schedule.HonScheduleControl;

import javax.baja.box.BIServerSideCallHandler;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.security.PermissionException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSingleton;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@SuppressWarnings("unused")
@NiagaraType(
        agent = @AgentOn(
                requiredPermissions = {"ri"},
                types = { "honBACnetUtilities:HonBooleanSchedule", "honBACnetUtilities:HonNumericSchedule", "honBACnetUtilities:HonEnumSchedule", "honBACnetUtilities:HonCalendarSchedule"}
        )
)
@NiagaraSingleton
public class BHonScheduleServerSideCallHandler extends BSingleton implements BIServerSideCallHandler
{
   // Decoded once in the static block below and used by getSnapshot as the text of its
   // PermissionException.
   private static final String permissionMessage;

   // the message is stored xor-encoded and decoded at class load
   static
   {
      int[] key = { 70, 74, 15, 20, 114 };
      char[] chars = "".toCharArray();
      for (int j = 0; j < chars.length; ++j) chars[j] ^= key[j % 5];
      permissionMessage = new String(chars).intern();
   }

   /*--------------------------------------------------------------------
    * spin up singleton
    *-----------------------------------------------------------------*/

   public static final BHonScheduleServerSideCallHandler INSTANCE = new BHonScheduleServerSideCallHandler();

   @Override
public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHonScheduleServerSideCallHandler.class);

   /*--------------------------------------------------------------------
    * BIServerSideCallHandler
    *-----------------------------------------------------------------*/

  public BValue saveSchedule(BComponent c, BValue arg, Context cx)
   throws HonException
   {
      // The cast requires the target to implement HonScheduleControl. A calendar target is handled
      // by saveCalendar and readCalendar instead.
      HonScheduleControl honSchedule = (HonScheduleControl)c;
      // The saving flag is set to TRUE just before the device write and back to FALSE after it, so
      // it marks the span of writeToDevice.
      honSchedule.setSaving(BBoolean.TRUE);
      honSchedule.writeToDevice();
      honSchedule.setSaving(BBoolean.FALSE);

      return null;
   }

   public BValue setFacets(BComponent c, BValue arg, Context cx)
   throws HonException
   {
      HonScheduleControl honSchedule = (HonScheduleControl)c;
      // The argument is cast directly to BFacets, so a value of any other type fails with
      // ClassCastException.
      honSchedule.setScheduleFacets((BFacets)arg);

      return null;

   }
   public BValue readSchedule(BComponent c, BValue arg, Context cx)
   throws HonException
   {
      HonScheduleControl honSchedule = (HonScheduleControl)c;
      honSchedule.readFromDevice();

      // Returns the same component after the read, so the caller receives the values just loaded
      // from the device.
      return c;
   }

   public BValue refreshSchedule(BComponent c, BValue arg, Context cx)
   throws HonException
   {
      HonScheduleControl honSchedule = (HonScheduleControl)c;
      honSchedule.refreshWbView();

      return c;
   }

   public BValue getRefreshInterval(BComponent c, BValue arg, Context cx)
   throws HonException
   {
     HonScheduleControl honSchedule = (HonScheduleControl)c;

     // Converts the refresh interval from seconds to milliseconds and returns it as a string. For
     // example, 30 seconds becomes "30000".
     return BString.make(String.valueOf(honSchedule.getRefreshInterval().getSeconds()*THOUSAND));
   }

   public BValue getSnapshot(BComponent c, BValue arg, Context cx)
   {
      // The snapshot comes from the argument, not from c. A value that is not a BComponent fails
      // this cast before the composite check runs.
      BComponent schedule = (BComponent)arg;
      if( !(schedule instanceof BCompositeSchedule))
      {
         throw new PermissionException(permissionMessage);
      }

      // Only a BCompositeSchedule reaches this point. The caller gets a new copy, not the schedule
      // itself.
      return schedule.newCopy() ;
   }

   public static final int THOUSAND = 1000;

   public BValue saveCalendar(BComponent c, BValue arg, Context cx)
   throws HonException
   {
      BHonCalendarSchedule calendar = (BHonCalendarSchedule)c;
      // Calendars use their own event write method rather than HonScheduleControl, and the cast
      // requires c to be a BHonCalendarSchedule.
      calendar.writeHonCalendarEvents();
      return c;
   }


   public BValue readCalendar(BComponent c, BValue arg, Context cx)
   throws HonException
   {
      BHonCalendarSchedule calendar = (BHonCalendarSchedule)c;
      // Reads the calendar events and returns the same component, mirroring readSchedule for
      // calendar targets.
      calendar.readHonCalendarEvents();
      return c;
   }



}
