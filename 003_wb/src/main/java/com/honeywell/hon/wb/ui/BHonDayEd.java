/*
 * Edits schedules with one BHonDaySlider per day, above a shared BTimeScheduleEd. When the
 * constructor's valueAvail is true there is a single slider; otherwise seven labelled sliders sit
 * in a one-row lattice. After construction, the matching setter loads the editor: setDaySchedule
 * in single mode, setWeekSchedule in week mode, since only week mode builds the day labels. Slider
 * events reach this class through linked actions, and each do-method refreshes the time editor,
 * copies or clears days, or calls fireModified. The time editor works on whichever slider is
 * selected and feeds its edits back through tedModified.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleWidget;
import com.tridium.schedule.ui.BLatticePane;
import com.tridium.schedule.ui.BTimeScheduleEd;

import javax.baja.gx.BInsets;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.schedule.BWeekSchedule;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BWeekday;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;

public class BHonDayEd extends BAbstractScheduleWidget implements BHonDaySlider.Clipboard
{
  public static final Action clearWeek = newAction(0, null);

  public static final Action fillWeek = newAction(0, new BDaySchedule(), null);

  public static final Action sliderDragged = newAction(0, null);

  public static final Action sliderRemoved = newAction(0, null);

  public static final Action sliderModified = newAction(0, null);

  public static final Action sliderSelected = newAction(0, new BHonDaySlider(), null);

  public static final Action tedModified = newAction(0, null);

  /**
   * Stored by set() and returned by get(); the sliders are loaded from daySchedules instead.
   */
  BDaySchedule schedule;

  BHonDaySlider selectedSlider;

  BStatusValue baseValue;

  BStatusValue effectiveValue;

  /**
   * Parallel to dayTags and daySliders, index by index: one entry in day mode and seven in week
   * mode, in the order given by BWeekSchedule.daysInOrder.
   */
  BDaySchedule[] daySchedules;

  String[] dayTags;

  BHonDaySlider[] daySliders;

  BLabel[] dayLabels;

  BLatticePane lattice = new BLatticePane();

  BTimeScheduleEd timeEditor;

  private int sliderMode = 0;

  public void clearWeek()
  {
    invoke(clearWeek, null, null);
  }

  public void doClearWeek()
  {
    // Counts down from the last index to 0. The bound comes from daySchedules, so a setter must
    // have run before this action fires.
    for (int i = daySchedules.length; --i >= 0; )
    {
      daySliders[i].clearDay();
    }

    lattice.repaint();

    fireModified(null);
  }

  public void fillWeek(BDaySchedule schedValue)
  {
    invoke(fillWeek, schedValue, null);
  }

  public void doFillWeek(BDaySchedule schedValue)
  {
    // Weekend days are found by comparing these tags with the tags that setWeekSchedule stored in
    // dayTags.
    String satTag = BWeekday.saturday.getShortDisplayTag(null);
    String sunTag = BWeekday.sunday.getShortDisplayTag(null);

    for (int i = daySchedules.length; --i >= 0; )
    {
      // Filling from Monday's schedule copies it into Tuesday through Friday. Monday is skipped as
      // the source (matched by identity), and Saturday and Sunday are skipped by tag.
      if (daySchedules[i] == schedValue || dayTags[i].equals(satTag) || dayTags[i].equals(sunTag))
      {
        continue;
      }

      daySliders[i].clearDay();
      daySliders[i].copy(schedValue);
    }

    lattice.repaint();

    fireModified(null);
  }

  public void sliderDragged()
  {
    invoke(sliderDragged, null, null);
  }

  public void doSliderDragged()
  {
    // Only refreshes the time editor; a drag by itself does not call fireModified.
    timeEditor.reload();
  }

  public void sliderRemoved()
  {
    invoke(sliderRemoved, null, null);
  }

  public void doSliderRemoved()
  {
    // Locks the time editor until doSliderSelected loads another entry.
    timeEditor.setReadonly(true);
    fireModified(null);
  }

  public void sliderModified()
  {
    invoke(sliderModified, null, null);
  }

  public void doSliderModified()
  {
    timeEditor.reload();
    fireModified(null);
  }

  public void sliderSelected(BHonDaySlider slider)
  {
    invoke(sliderSelected, slider, null);
  }

  public void doSliderSelected(BHonDaySlider slider)
  {
    // Only one slider keeps a selection at a time. The previous one is deselected unless the same
    // slider is selected again.
    if (selectedSlider != null && selectedSlider != slider)
    {
      selectedSlider.deselect();
    }

    selectedSlider = slider;

    // With no selected entry the time editor stays read-only. Otherwise it follows this widget's
    // own flag and is bounded by the slider's earliest start and latest finish for the selection.
    if (selectedSlider.getSelectedSchedule() == null)
    {
      timeEditor.setReadonly(true);
    }
    else
    {
      timeEditor.setReadonly(isReadonly());
      timeEditor.load(selectedSlider.getSelectedSchedule(), selectedSlider.
        selectedEarliestStart(), selectedSlider.selectedLatestFinish());
      timeEditor.relayout();
    }
  }

  public void tedModified()
  {
    invoke(tedModified, null, null);
  }

  public void doTedModified()
  {
    // Requires a selected slider. It writes the time editor's change back into that slider and
    // caches its effective value, so newEffectiveValue copies that value from then on.
    selectedSlider.updateSelectedSchedule();
    effectiveValue = selectedSlider.getSelectedSchedule().getEffectiveValue();
    fireModified(null);
  }

  public Type getType()
  {
    return TYPE;
  }

  public BDaySchedule get()
  {
    return schedule;
  }

  /**
   * valueAvail true builds one slider for setDaySchedule; false builds seven for setWeekSchedule.
   */
  public BHonDayEd(boolean valueAvail)
  {
    buildSliders(valueAvail);
  }

  public BHonDayEd(boolean valueAvail, int mode)
  {
    sliderMode = mode;
    buildSliders(valueAvail);
  }

  private void buildSliders(boolean valueAvail)
  {
    if (valueAvail)
    {
      daySliders = new BHonDaySlider[1];
      daySliders[0] = new BHonDaySlider(this, false, sliderMode);
      addSlider(daySliders[0], null, 0);
    }
    else
    {
      lattice.cols = 7;
      lattice.rows = 1;

      daySliders = new BHonDaySlider[7];
      dayLabels = new BLabel[7];
      for (int i = 0; i < daySliders.length; i++)
      {
        daySliders[i] = new BHonDaySlider(this, true, sliderMode);
        dayLabels[i] = new BLabel();
        // The first column gets a gap of 0 and each later column gets 5.
        addSlider(daySliders[i], dayLabels[i], (i == 0) ? 0 : 5);
      }
    }

    BEdgePane edge = new BEdgePane();
    edge.setCenter(lattice);

    BEdgePane edge2 = new BEdgePane();
    edge2.setTop(new BLabel(" "));
    edge.setLeft(new BBorderPane(edge2, 0, 0, 0, 0));

    timeEditor = new BTimeScheduleEd();
    edge.setBottom(new BBorderPane(timeEditor, 10, 0, 0, 0));

    // Edits in the time editor invoke tedModified, which writes them back into the selected
    // slider.
    linkTo(timeEditor, BTimeScheduleEd.modified, tedModified);

    setContent(edge);
  }

  public BStatusValue newEffectiveValue()
  {
    // Once the time editor has produced an effective value, copies of it are returned; before
    // that, a value is derived from baseValue.
    if (effectiveValue != null)
    {
      return (BStatusValue)effectiveValue.newCopy(true);
    }

    getView();
    BStatusValue result = (BStatusValue)baseValue.newCopy(true);
    // Booleans are inverted, so a base value of false yields true.
    if (result instanceof BStatusBoolean)
    {
      BStatusBoolean sb = (BStatusBoolean)result;
      sb.setValue(!sb.getValue());
    }

    BStatus status = result.getStatus();
    // The null bit is cleared so the proposed value is usable, and the other status bits are kept.
    if (status.isNull())
    {
      result.setStatus(BStatus.makeNull(status, false));
    }
    return result;
  }

  public void set(BDaySchedule schedValue)
  {
    schedule = schedValue;
  }

  public void setDaySchedule(BAbstractSchedule schedule, BDaySchedule schedValue)
  {
    // baseValue and the time editor facets come from slots named in strings: indices 1 and 0 here,
    // and 3 and 2 in setWeekSchedule.
    baseValue = (BStatusValue)schedule.get(strings[1]);

    daySchedules = new BDaySchedule[] { schedValue };
    dayTags = new String[] { "" };

    daySliders[0].load(daySchedules[0], baseValue);
    daySliders[0].relayout();

    BFacets tedFacets = (BFacets)schedule.getRootSchedule().get(strings[0]);
    timeEditor.loadProto(newEffectiveValue(), tedFacets);
    // Stays read-only until a slider selection loads an entry.
    timeEditor.setReadonly(true);
  }

  public void setReadonly(boolean readonly)
  {
   super.setReadonly(readonly);
    // The time editor is left alone here; it reads isReadonly() when the next slider is selected.
    for (int i = 0; i < daySliders.length; i++)
    {
      daySliders[i].setReadonly(readonly);
    }
  }

  public void setWeekSchedule(BAbstractSchedule schedule, BWeekSchedule weekSchedule)
  {
    baseValue = (BStatusValue)schedule.get(strings[3]);

    // Element i of each array drives slider i and label i, so all seven must be in the same day
    // order. dayLabels exists only when the week-mode constructor ran.
    BDailySchedule[] dailySchedules = weekSchedule.schedulesInOrder(null);
    BWeekday[] weekdays = BWeekSchedule.daysInOrder(null);
    daySchedules = new BDaySchedule[7];
    dayTags = new String[7];
    for (int i = 0; i < 7; i++)
    {
      daySchedules[i] = dailySchedules[i].getDay();
      dayTags[i] = weekdays[i].getShortDisplayTag(null);
      daySliders[i].load(daySchedules[i], baseValue);
      daySliders[i].relayout();
      dayLabels[i].setText(dayTags[i]);
      dayLabels[i].relayout();
    }

    BFacets tedFacets = (BFacets)weekSchedule.getRootSchedule().get(strings[2]);
    timeEditor.loadProto(newEffectiveValue(), tedFacets);
    timeEditor.setReadonly(true);
  }

  private void addSlider(BHonDaySlider slider, BLabel title, int bgap)
  {
    BBorderPane border = new BBorderPane(slider);
    border.setPadding(BInsets.DEFAULT);
    border.setBorder(BBorder.DEFAULT);
    lattice.add(wrapWithLabel(title, border, bgap));

    // Each slider event maps to the action with the same purpose here, so every slider shares one
    // set of handlers.
    linkTo(slider, BHonDaySlider.clearWeek, clearWeek);
    linkTo(slider, BHonDaySlider.fillWeek, fillWeek);
    linkTo(slider, BHonDaySlider.modified, sliderModified);
    linkTo(slider, BHonDaySlider.schDragged, sliderDragged);
    linkTo(slider, BHonDaySlider.schRemoved, sliderRemoved);
    linkTo(slider, BHonDaySlider.schSelected, sliderSelected);
  }

  private BWidget wrapWithLabel(BLabel title, BWidget child, int bgap)
  {
    BEdgePane edge = new BEdgePane();
    if (title != null)
    {
      edge.setTop(title);
    }

    edge.setCenter(child);
    // bgap becomes the last inset of the wrapping border pane.
    return new BBorderPane(edge, 0, 0, 0, bgap);
  }

  static
  {
    // encoded slot names, decoded by a repeating xor
    String[] s = { "", "", "", "" };

    for (int i = 0; i < s.length; ++i)
    {
      char[] c = s[i].toCharArray();
      for (int j = 0, n = c.length; j < n; ++j)
        c[j] ^= "\"y\t\tP".charAt(j % 5);
      s[i] = new String(c).intern();
    }

    strings = s;
  }

  public static final Type TYPE = Sys.loadType(BHonDayEd.class);

  /**
   * Read by setDaySchedule and setWeekSchedule and assigned in the static block above, which Java
   * allows before the declaration.
   */
  private static final String[] strings;
}
