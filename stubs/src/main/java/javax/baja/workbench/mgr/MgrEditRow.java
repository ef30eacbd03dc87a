/* Stand-in for the framework: one component about to be added by a manager: its name, type, new instance and the cells to apply to it. */
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  private final MgrEdit edit;
  private final Object learnNode;
  private final MgrTypeInfo[] types;
  private MgrTypeInfo type;
  private BComponent target;
  private String name;
  private final Map<MgrColumn, BValue> cells = new LinkedHashMap<>();

  MgrEditRow(MgrEdit edit, Object learnNode, MgrTypeInfo[] types)
    throws Exception
  {
    this.edit = edit;
    this.learnNode = learnNode;
    this.types = types;
    setType(types[0]);
  }

  public MgrTypeInfo getType() { return type; }
  public BComponent getTarget() { return target; }
  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public void setDefaultName(String name) { if (name != null && !name.isEmpty()) this.name = name; }
  public Map<MgrColumn, BValue> getCells() { return cells; }

  /** Changes the type: a new instance of it, the cells set so far kept. */
  public void setType(MgrTypeInfo info)
    throws Exception
  {
    type = info;
    target = edit.getManager().getModel().newInstance(info);
    if (name == null) name = info.getInfoType().getTypeName();
  }

  /** The index of the model's type column, or -1. */
  public int getTypeColumnIndex()
  {
    MgrColumn[] cols = edit.getManager().getModel().getColumns();
    for (int i = 0; i < cols.length; i++) if (cols[i] instanceof MgrColumn.Type) return i;
    return -1;
  }

  public void setCell(MgrColumn col, BValue value) { cells.put(col, value); }

  /** Sets the cell of a model column; on the type column, facets carrying a type info change the type. */
  public void setCell(int index, BValue value)
    throws Exception
  {
    MgrColumn[] cols = edit.getManager().getModel().getColumns();
    if (index < 0 || index >= cols.length) return;
    if (index == getTypeColumnIndex() && value instanceof BFacets)
    {
      BFacets f = (BFacets)value;
      for (String k : f.list())
      {
        BObject o = f.get(k);
        if (o instanceof MgrTypeInfo) { setType((MgrTypeInfo)o); return; }
      }
      return;
    }
    cells.put(cols[index], value);
  }

  public String toString() { return name + " (" + type + ")"; }
}
