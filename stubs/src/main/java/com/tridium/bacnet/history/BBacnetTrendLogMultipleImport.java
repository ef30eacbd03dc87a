/* Stand-in for the framework: import of a remote trend log multiple object into local histories. */
package com.tridium.bacnet.history;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTrendLogMultipleImport extends BAbstractBacnetHistory
{
  public static final Property localHistoryNames = newProperty(0, "", null);

  public String getLocalHistoryNames() { return getString(localHistoryNames); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTrendLogMultipleImport.class);
}
