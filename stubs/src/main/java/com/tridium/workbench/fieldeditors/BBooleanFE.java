/* Stand-in for the framework: edits a boolean as a [false, true] drop-down (texts from the trueText/falseText facets). */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BBooleanFE extends BWbFieldEditor
{
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);
  public Type getType() { return TYPE; }

  public BBooleanFE()
  {
    BListDropDown dd = new BListDropDown();
    setContent(dd);
    linkTo(dd, BListDropDown.listActionPerformed, setModified);
  }

  protected void doLoadValue(BObject v, Context cx)
  {
    BListDropDown dd = (BListDropDown)getContent();
    String t = cx == null ? null : text(cx.getFacet(BFacets.TRUE_TEXT));
    String f = cx == null ? null : text(cx.getFacet(BFacets.FALSE_TEXT));
    dd.getList().removeAllItems();
    dd.getList().addItem(f != null ? f : String.valueOf(false));
    dd.getList().addItem(t != null ? t : String.valueOf(true));
    dd.setSelectedIndex(((BBoolean)v).getBoolean() ? 1 : 0);
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    return BBoolean.make(((BListDropDown)getContent()).getSelectedIndex() == 1);
  }

  protected void doSetReadonly(boolean r) { if (getContent() != null) getContent().setEnabled(!r); }

  private static String text(BObject o) { return o == null ? null : o.toString(); }
}
