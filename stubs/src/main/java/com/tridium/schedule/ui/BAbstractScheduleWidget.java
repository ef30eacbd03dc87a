/* Stand-in for the framework: base of the schedule editor widgets (readonly state, modified topic, lexicon, enclosing view). */
package com.tridium.schedule.ui;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

public class BAbstractScheduleWidget extends BWidget
{
  public static final Topic modified = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractScheduleWidget.class);

  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean readonly) { this.readonly = readonly; }

  /** Fires the modified topic. */
  public void fireModified(BValue event) { fire(modified, event, null); }

  /** The text of a key of the schedule lexicon (the key itself when it has none). */
  public String lex(String key) { return lex.get(key, key); }

  /** The schedule view this widget is in, or null. */
  public BAbstractScheduleView getView()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BAbstractScheduleView) return (BAbstractScheduleView)p;
    return null;
  }

  static final Lexicon lex = Lexicon.make("schedule");

  private boolean readonly;
}
