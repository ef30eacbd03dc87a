/* Stand-in for the framework: a label whose text a binding sets. */
package com.tridium.kitpx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;

public class BBoundLabel extends BLabel
{
  public static final Type TYPE = Sys.loadType(BBoundLabel.class);
  public Type getType() { return TYPE; }
}
