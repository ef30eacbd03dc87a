/* Stand-in for the framework: edits an enum as a drop-down of its range's tags. */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFrozenEnumFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);
  public Type getType() { return TYPE; }

  private BEnumRange range = BEnumRange.DEFAULT;

  public BFrozenEnumFE()
  {
    BListDropDown dd = new BListDropDown();
    setContent(dd);
    linkTo(dd, BListDropDown.listActionPerformed, setModified);
  }

  protected void doLoadValue(BObject v, Context cx)
  {
    BEnum e = (BEnum)v;
    range = e.getRange();
    BListDropDown dd = (BListDropDown)getContent();
    dd.getList().removeAllItems();
    for (int o : range.getOrdinals()) dd.getList().addItem(range.getTag(o));
    dd.setSelectedItem(range.getTag(e.getOrdinal()));
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    Object tag = ((BListDropDown)getContent()).getSelectedItem();
    return tag == null ? v : range.get(tag.toString());
  }

  protected void doSetReadonly(boolean r) { if (getContent() != null) getContent().setEnabled(!r); }
}
