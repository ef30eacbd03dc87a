/*
 * A field editor that shows a schedule by picking an editor widget that matches the loaded value's
 * runtime type. doLoadValue stores the schedule, builds the widget, applies the current read-only
 * flag and re-fires the widget's modified event as pluginModified. doSaveValue hands back the
 * stored schedule object. The constructor's context schedule goes only to reference editors, and
 * applySchedule passes the stored schedule to ScheduleSupport.apply.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleWidget;
import com.tridium.schedule.ui.BCustomEd;
import com.tridium.schedule.ui.BDateEd;
import com.tridium.schedule.ui.BDateRangeEd;
import com.tridium.schedule.ui.BDayOfMonthEd;
import com.tridium.schedule.ui.BMonthEd;
import com.tridium.schedule.ui.BScheduleReferenceEd;
import com.tridium.schedule.ui.BWeekAndDayEd;
import com.tridium.schedule.ui.BWeekOfMonthEd;
import com.tridium.schedule.ui.BWeekdayEd;
import com.tridium.schedule.ui.BYearEd;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BDayOfMonthSchedule;
import javax.baja.schedule.BMonthSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.schedule.BWeekOfMonthSchedule;
import javax.baja.schedule.BWeekdaySchedule;
import javax.baja.schedule.BYearSchedule;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHonScheduleFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonScheduleFE.class);

  /**
   * Leaves contextSchedule null, so a schedule reference loaded later gets a null context.
   */
  public BHonScheduleFE()
  {
  }

  public BHonScheduleFE(BAbstractSchedule contextSchedule)
  {
    this(contextSchedule, false);
  }

  /**
   * Constructs BHonScheduleFE.
   *
   * @param contextSchedule schedule handed to schedule reference editors
   * @param readonly the readonly to set
   */
  public BHonScheduleFE(BAbstractSchedule contextSchedule, boolean readonly)
  {
    this.contextSchedule = contextSchedule;
    this.readonly = readonly;
    // No widget exists yet; doLoadValue applies isReadonly() once one is built.
    setReadonly(readonly);
  }

  public void doSetReadonly(boolean readonly)
  {
    super.setReadonly(readonly);
    // Before the first load there is no widget, so only this editor's flag changes.
    if (widget != null)
    {
      widget.setReadonly(readonly);
    }
  }

//////////////////////////////////////////////////////////////////
// Implementation
//////////////////////////////////////////////////////////////////

  private BAbstractScheduleWidget createEditor(
    BAbstractSchedule schedule,
    Context cx)
  {
    // Tests run in order and the first match wins, so a value that is an instance of several
    // tested types gets the editor of the earliest test.
    if (schedule instanceof BCustomSchedule)
    {
      // The custom editor gets the value plus a new BCustomSchedule.
      return new BCustomEd(schedule, new BCustomSchedule());
    }

    if (schedule instanceof BScheduleReference)
    {
      return new BScheduleReferenceEd(contextSchedule, (BScheduleReference)schedule);
    }

    if (schedule instanceof BWeekAndDaySchedule)
    {
      return new BWeekAndDayEd((BWeekAndDaySchedule)schedule);
    }

    if (schedule instanceof BDateSchedule)
    {
      BDateEd ed = new BDateEd();
      ed.load((BDateSchedule)schedule);
      return ed;
    }

    if (schedule instanceof BDateRangeSchedule)
    {
      BDateRangeEd ed = new BDateRangeEd();
      ed.load((BDateRangeSchedule)schedule);
      return ed;
    }

    if (schedule instanceof BDayOfMonthSchedule)
    {
      BDayOfMonthEd ed = new BDayOfMonthEd();
      ed.load((BDayOfMonthSchedule)schedule);
      return ed;
    }

    if (schedule instanceof BMonthSchedule)
    {
      BMonthEd ed = new BMonthEd();
      ed.load((BMonthSchedule)schedule);
      return ed;
    }

    if (schedule instanceof BWeekdaySchedule)
    {
      BWeekdayEd ed = new BWeekdayEd();
      ed.load((BWeekdaySchedule)schedule);
      return ed;
    }

    if (schedule instanceof BWeekOfMonthSchedule)
    {
      BWeekOfMonthEd ed = new BWeekOfMonthEd();
      ed.load((BWeekOfMonthSchedule)schedule);
      return ed;
    }

    if (schedule instanceof BYearSchedule)
    {
      BYearEd ed = new BYearEd();
      ed.load((BYearSchedule)schedule);
      return ed;
    }

    if (schedule instanceof BCompositeSchedule)
    {
      // The composite editor receives the schedule through its field instead of a load call.
      BHonCompositeEd ed = new BHonCompositeEd(false, false);
      ed.schedules = (BCompositeSchedule)schedule;
      return ed;
    }

    // Any other type fails here with its class name appended. A null value passes no test and
    // throws NullPointerException while this message is built.
    throw new IllegalArgumentException(errorPrefix + schedule.getClass().getName());
  }

  public void doLoadValue(BObject value, Context cx)
  {
    schedule = (BAbstractSchedule)value;
    widget = createEditor(schedule, cx);

    // Reapplies the flag because the widget was just replaced.
    widget.setReadonly(isReadonly());

    linkTo(widget, BAbstractScheduleWidget.modified, pluginModified);
    setContent(widget);
  }

  public BObject doSaveValue(BObject oldValue, Context cx)
  {
    // Returns the object stored by doLoadValue, whatever oldValue is.
    return schedule;
  }

  BAbstractSchedule contextSchedule;

  BAbstractScheduleWidget widget;

  boolean readonly;

  BAbstractSchedule schedule;

  /**
   * Uses the schedule from the last load, or null if none, and lets any exception from
   * ScheduleSupport.apply propagate.
   */
  void applySchedule()
    throws Exception
  {
    ScheduleSupport.apply(schedule);
  }

  /**
   * Prefix for createEditor's error message, set by the static block below.
   */
  private static final String errorPrefix;

  static
  {
    // encoded message prefix, decoded by a repeating xor
    char[] c = "".toCharArray();
    for (int i = 0, n = c.length; i < n; ++i)
      c[i] ^= "7E _z".charAt(i % 5);
    errorPrefix = new String(c).intern();
  }
}
