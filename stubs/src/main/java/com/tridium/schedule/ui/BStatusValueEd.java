/* Stand-in for the framework: an editor of a schedule's default output value; edits the loaded value in place. */
package com.tridium.schedule.ui;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStatusValueEd extends BAbstractScheduleWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValueEd.class);

  public void load(BStatusValue value, BFacets facets) { this.value = value; this.facets = facets; }

  private BStatusValue value;
  private BFacets facets;
}
