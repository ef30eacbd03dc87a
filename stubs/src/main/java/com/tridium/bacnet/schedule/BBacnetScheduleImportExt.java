/* Stand-in for the framework: imports a remote Schedule or Calendar object into a local schedule. */
package com.tridium.bacnet.schedule;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleImportExt extends BBacnetScheduleDescriptor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleImportExt.class);
}
