/* Stand-in for the framework: exports a local schedule (the supervisor) to a remote Schedule or Calendar object. */
package com.tridium.bacnet.schedule;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetScheduleExport extends BBacnetScheduleDescriptor
{
  /** How enum schedule values are written: as unsigned, enumerated or integer. */
  public static final BEnumRange WRITE_ENUM_AS_RANGE = BEnumRange.make(new int[] { 2, 9, 3 }, new String[] { "unsigned", "enumerated", "integer" });

  public static final Property dataType = newProperty(0, "", null);
  public static final Property writeEnumAs = newProperty(0, BDynamicEnum.make(2, WRITE_ENUM_AS_RANGE), null);

  public String getDataType() { return getString(dataType); }
  public void setDataType(String v) { setString(dataType, v, null); }
  public BEnum getWriteEnumAs() { return (BEnum)get(writeEnumAs); }
  public void setWriteEnumAs(BEnum v) { set(writeEnumAs, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleExport.class);
}
