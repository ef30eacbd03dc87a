package com.honeywell.hon.wb.ui;

import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * The time line of one day: the day's time schedules in order, one of
 * them selected. The day editor (BHonDayEd) lists one slider a day, edits
 * the selected time schedule in its time editor and serves as the
 * clipboard for copying a day. The mode is the day editor's slider mode:
 * the step, in minutes, that the user's times move in (0: none).
 */
public class BHonDaySlider
  extends BWidget
{
  public static final Topic clearWeek = newTopic(0, null);

  public static final Topic fillWeek = newTopic(0, null);

  public static final Topic modified = newTopic(0, null);

  public static final Topic schDragged = newTopic(0, null);

  public static final Topic schRemoved = newTopic(0, null);

  public static final Topic schSelected = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonDaySlider.class);

  /** What the day editor offers its sliders. */
  public interface Clipboard
  {
    /** The copied day, or null. */
    BDaySchedule get();

    /** Keeps a copied day. */
    void set(BDaySchedule day);

    /** The value a new time schedule starts with. */
    BStatusValue newEffectiveValue();
  }

  public BHonDaySlider()
  {
    this(null, false, 0);
  }

  public BHonDaySlider(BHonDayEd editor, boolean week, int mode)
  {
    this.clipboard = editor;
    this.week = week;
    this.mode = mode;
  }

////////////////////////////////////////////////////////////////
// Loading
////////////////////////////////////////////////////////////////

  public void load(BDaySchedule day, BStatusValue baseValue)
  {
    this.day = day;
    this.baseValue = baseValue;
    this.selected = null;
  }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
  }

  /** The day's time schedules, earliest start first. */
  public BTimeSchedule[] getTimes()
  {
    return day == null ? new BTimeSchedule[0] : day.getTimesInOrder();
  }

////////////////////////////////////////////////////////////////
// Editing by the day editor
////////////////////////////////////////////////////////////////

  /** Removes every time schedule of the day. */
  public void clearDay()
  {
    if (day == null) return;
    BTimeSchedule[] times = getTimes();
    for (int i = 0; i < times.length; i++)
      day.remove(times[i]);
    selected = null;
  }

  /** Adds copies of the time schedules of the given day. */
  public void copy(BDaySchedule from)
  {
    if (day == null || from == null) return;
    BTimeSchedule[] times = from.getChildren(BTimeSchedule.class);
    for (int i = 0; i < times.length; i++)
      day.add(null, times[i].newCopy(true));
  }

  public void deselect()
  {
    selected = null;
  }

  public BTimeSchedule getSelectedSchedule()
  {
    return selected;
  }

  /** The earliest start the selected time schedule may have: the finish of the one before it. */
  public BTime selectedEarliestStart()
  {
    BTime earliest = BTime.MIDNIGHT;
    if (selected == null) return earliest;
    BTimeSchedule[] times = getTimes();
    for (int i = 0; i < times.length; i++)
    {
      if (times[i] == selected) break;
      earliest = times[i].getFinish();
    }
    return earliest;
  }

  /** The latest finish the selected time schedule may have: the start of the one after it, else midnight. */
  public BTime selectedLatestFinish()
  {
    if (selected == null) return BTime.MIDNIGHT;
    BTimeSchedule[] times = getTimes();
    for (int i = 0; i < times.length - 1; i++)
    {
      if (times[i] == selected) return times[i + 1].getStart();
    }
    return BTime.MIDNIGHT;
  }

  /**
   * Called after the time editor changed the selected time schedule: keeps
   * it within its neighbours.
   */
  public void updateSelectedSchedule()
  {
    if (selected == null) return;
    BTime earliest = selectedEarliestStart();
    BTime latest = selectedLatestFinish();
    if (selected.getStart().compareTo(earliest) < 0) selected.setStart(earliest);
    if (!latest.equals(BTime.MIDNIGHT) && selected.getFinish().compareTo(latest) > 0) selected.setFinish(latest);
  }

////////////////////////////////////////////////////////////////
// Editing by the user
////////////////////////////////////////////////////////////////

  /** Adds a time schedule from start to finish (midnight: end of day) and selects it. */
  public BTimeSchedule addSchedule(BTime start, BTime finish)
  {
    if (readonly || day == null) return null;
    start = step(start);
    finish = step(finish);
    if (!finish.equals(BTime.MIDNIGHT) && finish.compareTo(start) <= 0)
      throw new IllegalArgumentException("finish " + finish + " not after start " + start);
    BTimeSchedule[] times = getTimes();
    for (int i = 0; i < times.length; i++)
    {
      if (overlaps(start, finish, times[i].getStart(), times[i].getFinish()))
        throw new IllegalArgumentException("overlaps " + times[i].getStart() + "-" + times[i].getFinish());
    }
    BTimeSchedule ts = new BTimeSchedule(start, finish, newValue());
    day.add(null, ts);
    selected = ts;
    fire(modified, null, null);
    fire(schSelected, this, null);
    return ts;
  }

  /** Selects the time schedule at the given index of getTimes() (-1: none). */
  public void select(int index)
  {
    BTimeSchedule[] times = getTimes();
    selected = index >= 0 && index < times.length ? times[index] : null;
    fire(schSelected, this, null);
  }

  /** Moves the selected time schedule, as a drag does. */
  public void moveSelected(BTime start, BTime finish)
  {
    if (readonly || selected == null) return;
    selected.setStart(step(start));
    selected.setFinish(step(finish));
    updateSelectedSchedule();
    fire(schDragged, null, null);
    fire(modified, null, null);
  }

  public void removeSelected()
  {
    if (readonly || selected == null) return;
    day.remove(selected);
    selected = null;
    fire(schRemoved, null, null);
  }

  /** Copies this day to the clipboard. */
  public void copyDay()
  {
    if (clipboard != null && day != null) clipboard.set((BDaySchedule)day.newCopy(true));
  }

  /** Replaces this day by the copied one. */
  public void pasteDay()
  {
    if (readonly || clipboard == null || clipboard.get() == null) return;
    clearDay();
    copy(clipboard.get());
    fire(modified, null, null);
  }

  /** Copies this day to the other weekdays. */
  public void applyToWeek()
  {
    if (readonly || !week || day == null) return;
    fire(fillWeek, day, null);
  }

  /** Clears every day of the week. */
  public void clearAllWeek()
  {
    if (readonly || !week) return;
    fire(clearWeek, null, null);
  }

////////////////////////////////////////////////////////////////
// Host (console): what a user does with the mouse, as text
////////////////////////////////////////////////////////////////

  /**
   * add HH:MM-HH:MM, select N, move HH:MM-HH:MM, remove, copy, paste,
   * fill week, clear week.
   */
  public boolean enter(String value)
  {
    String[] w = value.trim().split("\\s+", 2);
    String arg = w.length > 1 ? w[1] : "";
    switch (w[0])
    {
      case "add": addSchedule(time(arg, 0), time(arg, 1)); return true;
      case "select": select(Integer.parseInt(arg)); return true;
      case "move": moveSelected(time(arg, 0), time(arg, 1)); return true;
      case "remove": removeSelected(); return true;
      case "copy": copyDay(); return true;
      case "paste": pasteDay(); return true;
      case "fill": applyToWeek(); return true;
      case "clear": clearAllWeek(); return true;
      default: return false;
    }
  }

  private static BTime time(String span, int i)
  {
    return (BTime)BTime.DEFAULT.decodeFromString(span.split("-")[i]);
  }

  /** The day's time schedules as start-finish=value, the selected one marked with *. */
  public String getDisplayText()
  {
    StringBuilder sb = new StringBuilder();
    BTimeSchedule[] times = getTimes();
    for (int i = 0; i < times.length; i++)
    {
      sb.append(i == 0 ? "" : " ").append(times[i] == selected ? "*" : "")
        .append(times[i].getStart().toString(null)).append('-').append(times[i].getFinish().toString(null))
        .append('=').append(times[i].getEffectiveValue() == null ? "null" : times[i].getEffectiveValue().getValueValue());
    }
    return sb.toString();
  }

  private BStatusValue newValue()
  {
    if (clipboard != null) return clipboard.newEffectiveValue();
    return baseValue == null ? null : (BStatusValue)baseValue.newCopy(true);
  }

  /** The time on the slider's steps: down to a whole step of the mode's minutes. */
  private BTime step(BTime t)
  {
    if (mode <= 0) return t;
    int minutes = (t.getHour() * 60 + t.getMinute()) / mode * mode;
    return BTime.make(minutes / 60, minutes % 60, 0, 0);
  }

  private static boolean overlaps(BTime s1, BTime f1, BTime s2, BTime f2)
  {
    boolean f1End = f1.equals(BTime.MIDNIGHT);
    boolean f2End = f2.equals(BTime.MIDNIGHT);
    return (f2End || s1.compareTo(f2) < 0) && (f1End || s2.compareTo(f1) < 0);
  }

  private final Clipboard clipboard;
  private final boolean week;
  private final int mode;
  private boolean readonly;
  private BDaySchedule day;
  private BStatusValue baseValue;
  private BTimeSchedule selected;
}
