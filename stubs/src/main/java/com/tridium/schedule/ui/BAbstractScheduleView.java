/* Stand-in for the framework: base of the schedule views; edits a copy of the schedule and writes it back on save (slots removed from the copy are removed); a modification enables its Save button. */
package com.tridium.schedule.ui;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

public class BAbstractScheduleView extends BWbView
{
  /** Runs the shell's save command (the Save button). */
  public static final Action saveSchedule = newAction(0, null);
  /** Runs the shell's refresh command (the Refresh button). */
  public static final Action refreshSchedule = newAction(0, null);
  /** Enables the Save button; invoked when the view is marked modified. */
  public static final Action enableSave = newAction(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractScheduleView.class);

  /** The schedule being edited (a copy of the loaded value). */
  protected BAbstractSchedule schedule;
  protected Context context;
  protected BButton btnSave;
  private boolean readonly;

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    context = cx;
    schedule = (BAbstractSchedule)((BAbstractSchedule)value).newCopy(true);
    readonly = value instanceof BComponent && !((BComponent)value).getPermissions(cx).hasOperatorWrite();
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    BAbstractSchedule target = (BAbstractSchedule)value;
    target.copyFrom(schedule, cx);
    for (javax.baja.sys.Property p : target.getDynamicPropertiesArray())
      if (schedule.getProperty(p.getName()) == null) target.remove(p);
    return value;
  }

  /** True when the user may not write the schedule. */
  protected boolean readonly() { return readonly; }

  public String lex(String key) { return BAbstractScheduleWidget.lex.get(key, key); }

  public Context getCurrentContext() { return context; }

  /** The schedule being edited: the base of schedule references. */
  public BAbstractSchedule getBase() { return schedule; }

  protected BButton makeSaveBtn()
  {
    btnSave = new BButton(lex("save"));
    btnSave.setEnabled(false);
    linkTo(btnSave, BButton.actionPerformed, saveSchedule);
    return btnSave;
  }

  protected BButton makeRefreshBtn()
  {
    BButton b = new BButton(lex("refresh"));
    linkTo(b, BButton.actionPerformed, refreshSchedule);
    return b;
  }

  public void doSaveSchedule()
  {
    if (getShell() instanceof BWbShell) ((BWbShell)getShell()).getSaveCommand().invoke();
  }

  public void doEnableSave()
  {
    if (btnSave != null) btnSave.setEnabled(true);
  }

  public void doSetModified(javax.baja.ui.event.BWidgetEvent event, Context cx)
  {
    super.doSetModified(event, cx);
    if (!isModifiedStateLocked()) invoke(enableSave, null, cx);
  }

  public void doRefreshSchedule()
  {
    if (getShell() instanceof BWbShell) ((BWbShell)getShell()).getRefreshCommand().invoke();
  }
}
