/* Stand-in for the framework: import of one remote trend log into a local history (config holds its facets). */
package com.tridium.bacnet.history;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetHistoryImport extends BAbstractBacnetHistory
{
  public static final Property historyId = newProperty(0, "", null);
  public static final Property config = newProperty(0, new BComponent(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetHistoryImport.class);
}
