/* Stand-in for the framework: a manager view: model, controller, learn and state (made by the make* methods); its content is the learn table, the rows table and a button per command. */
package javax.baja.workbench.mgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.view.BWbView;

public class BAbstractManager extends BWbView
{
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
  public Type getType() { return TYPE; }

  private static final Map<Type, MgrState> states = new ConcurrentHashMap<>();

  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;

  protected MgrModel makeModel() { return new MgrModel(this); }
  protected MgrController makeController() { return new MgrController(this); }
  protected MgrLearn makeLearn() { return new MgrLearn(this); }
  protected MgrState makeState() { return new MgrState(); }

  public synchronized MgrModel getModel() { if (model == null) model = makeModel(); return model; }
  public synchronized MgrController getController() { if (controller == null) controller = makeController(); return controller; }
  public synchronized MgrLearn getLearn() { if (learn == null) learn = makeLearn(); return learn; }

  /** The state kept for this type of manager across openings. */
  public MgrState getState() { return states.computeIfAbsent(getType(), t -> makeState()); }

  public Command[] getCommands() { return getController().getCommands(); }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BEdgePane pane = new BEdgePane();
    BTable learnTable = getLearn().getTable();
    if (learnTable.getParent() != null) learnTable.getParent().remove(learnTable);
    pane.setTop(learnTable);
    pane.setCenter(new BTable(getModel().makeTableModel(), null));
    BGridPane buttons = new BGridPane(getController().getCommands().length);
    for (Command c : getController().getCommands()) buttons.add(null, new BButton(c));
    pane.setBottom(buttons);
    setContent(pane);
    getState().restore(this);
  }

  public void stopped()
  {
    getState().save(this);
  }
}
