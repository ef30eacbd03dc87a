/* Stand-in for the framework: the special events editor of the schedule views; here only its type and modified topic. */
package com.tridium.schedule.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCompositeEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCompositeEd.class);
}
