/* Stand-in for the framework: edits any simple value as the text of its encoding (the editor used when no other fits). */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BSimpleFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BSimpleFE.class);
  public Type getType() { return TYPE; }

  public BSimpleFE()
  {
    BTextField tf = new BTextField();
    setContent(tf);
    linkTo(tf, BTextField.actionPerformed, setModified);
  }

  protected void doLoadValue(BObject v, Context cx)
    throws Exception
  {
    ((BTextField)getContent()).setText(v instanceof BSimple ? ((BSimple)v).encodeToString() : String.valueOf(v));
  }

  protected BObject doSaveValue(BObject v, Context cx)
    throws Exception
  {
    if (!(v instanceof BSimple)) return v;
    return ((BSimple)v).decodeFromString(((BTextField)getContent()).getText());
  }

  protected void doSetReadonly(boolean r) { if (getContent() != null) getContent().setEnabled(!r); }
}
