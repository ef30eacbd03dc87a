/* Stand-in for the framework: a property sheet: a grid of a label and a field editor per simple property of a component; save writes the edited values back. */
package com.tridium.workbench.propsheet;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

public class BPropertySheet extends BWbView
{
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  public Type getType() { return TYPE; }

  private final Map<Property, BWbFieldEditor> editors = new LinkedHashMap<>();

  public void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    editors.clear();
    BGridPane grid = new BGridPane(2);
    if (value instanceof BComplex)
    {
      BComplex c = (BComplex)value;
      for (Property p : c.getPropertiesArray())
      {
        BValue v = c.get(p);
        // Only simple, non-hidden properties get a row in this stub. The Workbench property sheet
        // also lists complex properties, as rows that expand to show their own properties.
        if (!(v instanceof BSimple) || (c.getFlags(p) & Flags.HIDDEN) != 0) continue;
        BWbFieldEditor fe = BWbFieldEditor.makeFor(v, c.getSlotFacets(p));
        if ((c.getFlags(p) & Flags.READONLY) != 0) fe.setReadonly(true);
        linkTo(fe, BWbFieldEditor.pluginModified, setModified);
        grid.add(null, new BLabel(p.getName()));
        grid.add(p.getName(), fe);
        editors.put(p, fe);
      }
    }
    setContent(grid);
  }

  public BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    if (!(value instanceof BComplex)) return value;
    BComplex c = (BComplex)value;
    for (Map.Entry<Property, BWbFieldEditor> e : editors.entrySet())
    {
      BWbFieldEditor fe = e.getValue();
      if (!fe.isModified() || fe.isReadonly()) continue;
      c.set(e.getKey(), (BValue)fe.saveValue(), cx);
    }
    return value;
  }
}
