/* Stand-in for the framework: the field editor of a BACnet bit string: keeps the loaded bit string and saves it unchanged. */
package com.tridium.bacnet.ui.fe;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBacnetBitStringFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBitStringFE.class);

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    this.value = value;
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return this.value == null ? value : this.value;
  }

  private BObject value;
}
