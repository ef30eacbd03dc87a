/* Stand-in for the framework: a pane laying its children out in cols x rows cells; keeps the children only. */
package com.tridium.schedule.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BLatticePane extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLatticePane.class);

  public int cols = 1;
  public int rows = 1;

  /** Adds a cell. */
  public void add(BWidget child) { add(null, child); }
}
