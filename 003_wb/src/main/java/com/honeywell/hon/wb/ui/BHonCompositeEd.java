/*
 * Builds a widget for editing the child schedules of the BCompositeSchedule held in the schedules
 * field. A table lists each child by its unescaped slot name and a text summary, with add, edit,
 * up, down, rename and delete buttons below it, an optional calendar on top and an optional day
 * editor on the right. Buttons, popup commands, table selection changes and child-editor
 * modifications are linked to actions. Their do-methods change the composite's slots, refresh the
 * table, selection and button states, and fire a modification event. Selection state lives in
 * selectedSchedule and selectedName, which doSelected keeps in step with the table row and which
 * decide which buttons and menu entries are offered.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleView;
import com.tridium.schedule.ui.BAbstractScheduleWidget;
import com.tridium.schedule.ui.BCalendarWidget;
import com.tridium.schedule.ui.BDayEd;
import com.tridium.schedule.ui.BScheduleFE;

import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDaySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

/** 
 * BHonCompositeEd is the widget used to edit a BCompositeSchedule.  Its
 *  daily schedules are edited via a BHonDayEd.  BHonCompositeEd's
 *  behavior can be customized via the boolean constructor arguments.
 *
 */
public class BHonCompositeEd
  extends BAbstractScheduleWidget
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public BHonCompositeEd(boolean dayViewEnabled)
  {
    // The calendar is shown by default, so callers of this constructor choose only whether the day
    // view is present.
    this(dayViewEnabled, true);
  }

  /**
   * Both flags are fixed for the widget's life: calendarWidget and dayEd stay null when their flag
   * is false, and later code checks those nulls, or dayViewEnabled, before touching them.
   */
  public BHonCompositeEd(boolean dayViewEnabled, boolean isCalendarVisible)
  {
    this.dayViewEnabled = dayViewEnabled;
    this.calendarVisible = isCalendarVisible;

    this.mainPane = new BEdgePane();
    // The table pane is built first because it creates the table and buttons that
    // updateButtonStates reads, and it calls that method before returning.
    BWidget tablePane = createTablePane();
    mainPane.setCenter( new BBorderPane(tablePane, 10, 0, 0, 0));
    
    if (isCalendarVisible)
    {
      this.calendarWidget = new BCalendarWidget(false);
      mainPane.setTop(calendarWidget);
    }
    
    if (dayViewEnabled)
    {
      dayEd = new BHonDayEd(true);
      // Edits in the day editor fire its modified topic, which invokes setModified so the calendar
      // and table summaries refresh and the change is passed on.
      linkTo(dayEd, BDayEd.modified, setModified);
      mainPane.setRight(new BBorderPane(dayEd, 10, 0, 0, 10));
    }
    setContent(mainPane);
  }

////////////////////////////////////////////////////////////////
// Direct Commands
////////////////////////////////////////////////////////////////

  public void add() { invoke(add, null, null); }

  /**
   * Reopens the same add editor until the user cancels or supplies a valid, unused name. A
   * validation failure or any other exception shows an error and loops, so what was typed is kept.
   */
  public void doAdd()
  {
    // The suggested name gets the first free numeric suffix, so it does not collide with an
    // existing slot when the dialog opens.
    BHonCompositeAdd editor =
      new BHonCompositeAdd(
        this, uniqueName(strings[2]), dayViewEnabled, context);
    while (true)
    {
      try
      {
        int status = BDialog.open(this, lex(strings[5]), editor, BDialog.OK_CANCEL, (BImage) null);
        if (status != BDialog.OK)
        {
          updateButtonStates();
          return;
        }

        // validate throws on an invalid schedule, and the catch below reports its message before
        // the dialog reopens.
        editor.validate(editor.getSchedule());

        String name = editor.name();
        // Names are stored as escaped slot names, so the duplicate check uses the escaped form.
        String slotName = SlotPath.escape(name);
        // Trimming means a name made only of whitespace is rejected rather than added.
        if (name == null || name.trim().isEmpty())
        {
          BDialog.error(this, lex(strings[3]));
        }
        else if (schedules.get(slotName) != null)
        {
          BDialog.error(this, lex(strings[4]));
        }
        else
        {
          BAbstractSchedule schedule = editor.getSchedule();
          // The new schedule is added as a slot and moved to the top, which is why row 0 is
          // selected next. That selection fires selectionModified and so runs doSelected for the
          // new entry.
          Property prop = schedules.add(SlotPath.escape(name) + "", schedule);
          schedules.reorderToTop(prop);
          table.getModel().updateTable();
          table.getSelection().select(0, true);
          table.sizeColumnsToFit();
          fireModified(null);
          return;
        }
      }
      catch (Exception e)
      {
        BDialog.error(this, e.getMessage());
      }
    }
  }

  public static final Action add = newAction(0, (BFacets) null);

  public void delete() { invoke(delete, null, null); }

  /**
   * Relies on selectedSchedule being set, which the delete button and menu entry require before
   * they offer this action.
   */
  public void doDelete()
  {
    int response = BDialog.confirm(this, lex(strings[1]) + strings[0] +
                                   SlotPath.unescape(selectedSchedule.getName()) + "");
    if (response == BDialog.YES)
    {
      // The row is captured before removal so the selection can stay at the same position
      // afterwards.
      int row = table.getSelection().getRow();
      schedules.remove(selectedSchedule);
      selectedSchedule = null;
      table.getModel().updateTable();
      // Example: deleting row 2 of 3 leaves 2 schedules, so row 2 is out of range and row 1, the
      // new last row, is selected. Deleting row 0 of 3 keeps row 0 selected, which now holds the
      // former second schedule.
      int scheduleCount = schedules.getSchedules().length;
      if (scheduleCount == 0)
        table.getSelection().deselectAll();
      else if (row >= scheduleCount)
        table.getSelection().select(scheduleCount - 1, true);
      else
        table.getSelection().select(row);
      if (calendarWidget != null)
        calendarWidget.setSchedule(schedules);
      
      table.sizeColumnsToFit();
      fireModified(null);
    }
    updateButtonStates();
  }

  public static final Action delete = newAction(0, (BFacets) null);

  public void down() { invoke(down, null, null); }

  public void doDown() { moveSelected(false); updateButtonStates(); }

  public static final Action down = newAction(0, (BFacets) null);

  public void edit() { invoke(edit, null, null); }

  /**
   * Edits the selected row's schedule in a field editor inside a dialog. A copy is taken first so
   * that Cancel can put the original state back.
   */
  public void doEdit()
  {
    int row = table.getSelection().getRow();
    BAbstractSchedule originalSchedule = schedules.getSchedules()[row];
    BAbstractSchedule originalCopy = (BAbstractSchedule) originalSchedule.newCopy(true);
    
    BAbstractSchedule scheduleToEdit = originalSchedule;
    // A daily schedule is edited through its days child rather than through the wrapper.
    if (originalSchedule instanceof BDailySchedule)
    {
      BDailySchedule dailySchedule = (BDailySchedule) originalSchedule;
      scheduleToEdit = dailySchedule.getDays();
    }
    
    BHonScheduleFE fe = new BHonScheduleFE(getView().getBase(), true);
    fe.setReadonly(isReadonly());
    fe.loadValue(scheduleToEdit, context);
    // Changes in the field editor reach setModified while the dialog is still open, so the
    // calendar and table follow them live.
    linkTo(fe, BScheduleFE.pluginModified, setModified);
    boolean good = false;
    while (!good)
    {
      try
      {
        int status = BDialog.open(this, selectedName, fe, BDialog.OK_CANCEL, (BImage) null);
        if (status == BDialog.OK)
        {
          // applySchedule may throw; the catch shows the message and the loop reopens the dialog
          // without setting good.
          fe.applySchedule();
          good = true;
          setModified();
        }
        else
        {
          // On cancel, the copy replaces the slot named by selectedName, undoing changes already
          // applied live. This depends on doSelected having kept selectedName matched to the
          // edited row.
          selectedSchedule = originalCopy;
          schedules.set(SlotPath.escape(selectedName), originalCopy);
          return;
        }
      }
      catch (Exception e)
      {
        BDialog.error(this, e.getMessage());
      }
    }
  }

  public static final Action edit = newAction(0, (BFacets) null);

  public void rename() { invoke(rename, null, null); }

  /**
   * Prompts with a one-row grid of label and text field, looping until Cancel or a non-blank,
   * unused name.
   */
  public void doRename()
  {
    int row = table.getSelection().getRow();
    // Column 0 holds the unescaped name, so it is escaped again before the property lookup.
    String oldName = (String) table.getModel().getValueAt(row, 0);

    BLabel nameLabel = new BLabel(lex(strings[14]));
    BTextField nameField = new BTextField(oldName, 40);

    BGridPane layout = new BGridPane(2);
    layout.add(null, nameLabel);
    layout.add(null, nameField);

    while (true)
    {
      int status =
        BDialog.open(this, lex(strings[12]), layout, BDialog.OK_CANCEL, BDialog.QUESTION_ICON);
      // Only Cancel leaves the loop here; any other status goes on to check the text.
      if (status == BDialog.CANCEL) return;

      // The new name is escaped before the duplicate check and the rename, so names are compared
      // as slot names.
      String newName = SlotPath.escape(nameField.getText());
      if (nameField.getText().trim().isEmpty())
        BDialog.error(this, lex(strings[3]));
      else if (schedules.get(newName) == null)
      {
        String oldSlotName = SlotPath.escape(oldName);
        Property p = schedules.getProperty(oldSlotName);
        schedules.rename(p, newName, null);

        table.getModel().updateTable();
        table.sizeColumnsToFit();
        fireModified(null);
        updateButtonStates();
        return;
      }
      else
        BDialog.error(this, lex(strings[13]));
    }
  }

  public static final Action rename = newAction(0, (BFacets) null);

  public void selected() { invoke(selected, null, null); }

  /**
   * Brings the selection state in line with the table row. An empty table, no selected row or a
   * null name clears the selection, shows an empty read-only day and puts the whole composite on
   * the calendar.
   */
  public void doSelected()
  {
    int row = table.getSelection().getRow();
    if (row >= 0 && table.getModel().getRowCount() > 0)
    {
      String name = (String) table.getModel().getValueAt(row, 0);
      if(name == null)
      {
        selectedSchedule = null;
        if (dayViewEnabled)
          showDaySchedule((BDaySchedule) null);
        if (calendarWidget != null)
          calendarWidget.setSchedule(schedules);
        updateButtonStates();
        selectedName = "";
      }
      else if (!name.equals(selectedName))
      {
        selectedName = name;
        selectedSchedule = (BAbstractSchedule) schedules.get(SlotPath.escape(name));
        if (dayViewEnabled)
          showDaySchedule(selectedSchedule instanceof BDailySchedule ? ((BDailySchedule) selectedSchedule).getDay() : null);
        if (calendarWidget != null)
          calendarWidget.setSchedule(selectedSchedule);
        updateButtonStates();
      }
    }
    else
    {
      selectedSchedule = null;
      if (dayViewEnabled)
        showDaySchedule((BDaySchedule) null);
      if (calendarWidget != null)
        calendarWidget.setSchedule(schedules);
      updateButtonStates();
      selectedName = "";
    }
  }

  public static final Action selected = newAction(0, (BFacets) null);

  public void setModified() { invoke(setModified, null, null); }

  /**
   * Target of the day-editor and field-editor modification links. It refreshes the calendar and
   * table summaries before passing the change on, and it refreshes the table only when a calendar
   * is shown.
   */
  public void doSetModified()
  {
    if (calendarWidget != null){
    	
    	// force read of selected BAbstractSchedule & update cal widget
      calendarWidget.setSchedule(selectedSchedule);
      
      // force re-read of the table values
      BHonCompositeEd.this.table.getModel().updateTable();
      
    }
    fireModified(null);
  }

  public static final Action setModified = newAction(0, (BFacets) null);

  public void up() { invoke(up, null, null); }

  public void doUp() { moveSelected(true); updateButtonStates(); }

  public static final Action up = newAction(0, (BFacets) null);

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Set the read only state.
   */
  public void setReadonly(boolean readonly)
  {
    super.setReadonly(readonly);
    // Button enablement reads isReadonly, so it is recomputed after the super call has stored the
    // new state.
    updateButtonStates();
    if (dayEd != null)
      dayEd.setReadonly(readonly);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private String uniqueName(String base)
  {
    // Appends increasing counters until no property has the name. Example: if the base name and
    // the base followed by 1 both exist, the base followed by 2 is returned.
    String name = base;
    int num = 0;
    while (schedules.getProperty(name) != null)
      name = base + (++num);
    return name;
  }

  /**
   * Collects only dynamic properties, the set whose order reorder is given when a schedule is
   * moved.
   */
  private Property[] dynamicProperties()
  {
    Array ar = new Array(Property.class);
    SlotCursor c = schedules.getProperties();
    while (c.next())
      {
        Property p = c.property();
        if (p.isDynamic()) ar.add(p);
      }
    return (Property[])ar.trim();
  }

  private int indexOfProperty(Property[] props, String name)
  {
    // Scans from the end and returns the matching index, or -1 when no property has that name.
    for (int i = props.length; --i >= 0;)
      if (props[i].getName().equals(name)) return i;
    return -1;
  }

  /**
   * Swaps the selected schedule's slot with its neighbour in dynamic-slot order, reorders the
   * composite, then moves the selection with it. Example: moving up from index 2 swaps props[2]
   * and props[1], and row 1 is then selected. Callers rely on the button and menu rules that keep
   * the row above 0 for up and below the last row for down.
   */
  private void moveSelected(boolean moveUp)
  {
    int row = table.getSelection().getRow();
    String name = (String) table.getModel().getValueAt(row, 0);

    Property[] props = dynamicProperties();
    int index = indexOfProperty(props, SlotPath.escape(name));
    int other = (!moveUp) ? (index+1) : (index-1);
    Property temp = props[index]; props[index] = props[other]; props[other] = temp;  // swap

    schedules.reorder(props);

    table.getModel().updateTable();

    TableSelection sel = table.getSelection();
    if (moveUp)
    {
      row--;
    }
    else
    {
      row++;
    }
    sel.select(row, true);
    fireModified(null);
  }

  /**
   * Builds the single-selection table and the six command buttons. Each button's actionPerformed
   * and the table's selectionModified are linked to the matching action, so these entry points all
   * run through invoke.
   */
  private BWidget createTablePane()
  {
    BEdgePane pane = new BEdgePane();

    // map table events
    this.table = new BTable(new Model(), new Controller());
    this.table.setMultipleSelection(false);
    linkTo(table, BTable.selectionModified, selected);

    // map command buttons
    this.editButton   = new BButton(ScheduleIcons.editIcon, lex(strings[6]));   linkTo(editButton,   BButton.actionPerformed, edit);
    this.addButton    = new BButton(ScheduleIcons.addIcon, lex(strings[8]));    linkTo(addButton,    BButton.actionPerformed, add);
    this.upButton     = new BButton(ScheduleIcons.upIcon, lex(strings[10]));    linkTo(upButton,     BButton.actionPerformed, up);
    this.downButton   = new BButton(ScheduleIcons.downIcon, lex(strings[9]));   linkTo(downButton,   BButton.actionPerformed, down);
    this.renameButton = new BButton(ScheduleIcons.renameIcon, lex(strings[11])); linkTo(renameButton, BButton.actionPerformed, rename);
    this.deleteButton = new BButton(ScheduleIcons.deleteIcon, lex(strings[7])); linkTo(deleteButton, BButton.actionPerformed, delete);

    // layout buttons in uniform grid
    BGridPane buttons = new BGridPane(6);
    buttons.setUniformColumnWidth(true);
    buttons.setColumnAlign(BHalign.fill);
    // Each of these lines styles one button and adds another. Across the six lines every button is
    // styled, and the grid order is add, edit, up, down, rename, delete.
    editButton.setButtonStyle(BButtonStyle.toolBar);   buttons.add(null, addButton);
    addButton.setButtonStyle(BButtonStyle.toolBar);    buttons.add(null, editButton);
    upButton.setButtonStyle(BButtonStyle.toolBar);     buttons.add(null, upButton);
    downButton.setButtonStyle(BButtonStyle.toolBar);   buttons.add(null, downButton);
    renameButton.setButtonStyle(BButtonStyle.toolBar); buttons.add(null, renameButton);
    deleteButton.setButtonStyle(BButtonStyle.toolBar); buttons.add(null, deleteButton);

    // center table above edit buttons
    pane.setCenter(table);
    BWidget bottom = new BBorderPane(buttons, 10, 0, 0, 0); 
    pane.setBottom(bottom);

    // Run once here so the buttons start in their no-selection state, where only add depends on
    // nothing but read-only.
    updateButtonStates();
    return pane;
  }

  /**
   * Requires dayEd, so callers check dayViewEnabled first. A null day is replaced by a fresh empty
   * BDaySchedule and made read-only, so the editor never holds null and the placeholder cannot be
   * edited.
   */
  void showDaySchedule(BDaySchedule daySchedule)
  {
    if (daySchedule == null)
      dayEd.setDaySchedule(scheduleSlot, new BDaySchedule());
    else
      dayEd.setDaySchedule(scheduleSlot, daySchedule);
    dayEd.setReadonly(isReadonly() || daySchedule == null);
    dayEd.relayout();
  }
  
  private void updateButtonStates()
  {
    // Edit, delete and rename need a selected schedule; add needs only write access.
    editButton.setEnabled(!isReadonly() && selectedSchedule != null);
    addButton.setEnabled(!isReadonly());
    deleteButton.setEnabled(!isReadonly() && selectedSchedule != null);
    renameButton.setEnabled(!isReadonly() && selectedSchedule != null);

    int row = table.getSelection().getRow();
    // Up needs a row above 0, and down needs a selected row that is not the last. Example: with 3
    // rows and row 2 selected, up is enabled and down is disabled.
    upButton.setEnabled(!isReadonly() && row > 0);
    if (row < 0 || row == table.getModel().getRowCount() - 1)
      downButton.setEnabled(false);
    else
      downButton.setEnabled(!isReadonly());
  }

////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  /**
   * Model based on "schedules"
   */
  class Model
    extends TableModel
  {
    public Model() {}

    public int getColumnCount() { return 2; }
    public String getColumnName(int col) { return col == 0 ? lex(strings[0]) : lex(strings[1]); }
    /**
     * Reports 0 rows while no composite is loaded, keeping the table empty until schedules is set.
     */
    public int getRowCount() { return schedules == null ? 0 : schedules.getSchedules().length; }
    public Object getValueAt(int row, int col)
    {
      // Rows follow the order of getSchedules, which is the order that add, up and down change.
      BAbstractSchedule s = schedules.getSchedules()[row];
      if(col == 0) return SlotPath.unescape(s.getName());
      else
      {
        // In day-view mode a daily schedule is summarized by its days child.
        if (dayViewEnabled && s instanceof BDailySchedule){
          s = ((BDailySchedule) s).getDays();
          
        }
        
        // resolve context to hand to schedule
        if( context == null )
        {
          // The context is resolved from the view on first use and cached in the outer field for
          // later rows.
          BAbstractScheduleView view = getView();
          if( view != null ) { context = view.getCurrentContext(); }
        }
        // A new BasicContext carrying only the user and language is handed to toString, so the
        // summary is localized without passing the rest of the context state.
        Context cx = context; if( cx != null ) cx = new BasicContext( cx.getUser(), cx.getLanguage() );
        // invoke
        return s.toString( cx );
      }
    }

    private static final String[] strings =
    {
      /* 0 */  "",
      /* 1 */  ""
    };
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  /**
   * Controller manages right click popup menus and double clicks
   */
  class Controller
    extends TableController
  {
    /** Override */
    protected void backgroundPopup(BMouseEvent event)
    {
      // No popup is offered in read-only mode.
      if(isReadonly()) return;
      
      // background menu 
      try {
        BMenu menu = new BMenu();
        menu.add(null, new CmdAdd());
        menu.open(getTable(), event.getX(), event.getY());
      }
      catch (NullPointerException e)
      {
        // ignore and continue
        System.out.print(strings[1]);
      }

    }

    /** Override */
    protected void cellPopup(BMouseEvent event, int row, int col)
    {
      if(isReadonly()) return;
      
      try{

        // selected item
        BMenu menu = new BMenu();
        menu.add(null, new CmdAdd());

        // Menu contents follow the button rules: edit, rename and delete need a selection, and up
        // and down appear only when the clicked row has a neighbour in that direction.
        if (selectedSchedule != null)
        {
          menu.add(null, new CmdEdit());
          menu.add(null, new CmdRename());

          if (row > 0) menu.add(null, new CmdUp());
          if (row < getTable().getModel().getRowCount() -1) menu.add(null, new CmdDown());
          menu.add(null, new CmdDelete());
        }
        menu.open(getTable(), event.getX(), event.getY());
      }
      catch (NullPointerException e)
      {
        // ignore and continue
        System.out.print(strings[0]);
      }
    }

    /** Override */
    protected void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      // A double click on any cell edits the current selection through the edit action.
      edit();
    }

    private static final String[] strings =
    {
      /* 0 */  "",
      /* 1 */  ""
    };
  }

////////////////////////////////////////////////////////////////
// Popup Commands
////////////////////////////////////////////////////////////////

  private class CmdAdd extends Command
  {
    CmdAdd()
    {
      // Each popup command is owned by the widget and calls the matching do-method directly in
      // doInvoke, without going through the action.
      super(BHonCompositeEd.this, lex(label), ScheduleIcons.addIcon, (BAccelerator) null, (String) null);
    }

    public CommandArtifact doInvoke() { BHonCompositeEd.this.doAdd(); return null; }

    private static final String label = "";
  }

  private class CmdEdit extends Command
  {
    CmdEdit()
    {
      super(BHonCompositeEd.this, lex(label), ScheduleIcons.editIcon, (BAccelerator) null, (String) null);
    }

    public CommandArtifact doInvoke() { BHonCompositeEd.this.doEdit(); return null; }

    private static final String label = "";
  }

  private class CmdRename extends Command
  {
    CmdRename()
    {
      super(BHonCompositeEd.this, lex(label), ScheduleIcons.renameIcon, (BAccelerator) null, (String) null);
    }

    public CommandArtifact doInvoke() { BHonCompositeEd.this.doRename(); return null; }

    private static final String label = "";
  }

  private class CmdUp extends Command
  {
    CmdUp()
    {
      super(BHonCompositeEd.this, lex(label), ScheduleIcons.upIcon, (BAccelerator) null, (String) null);
    }

    public CommandArtifact doInvoke() { BHonCompositeEd.this.doUp(); return null; }

    private static final String label = "";
  }

  private class CmdDown extends Command
  {
    CmdDown()
    {
      super(BHonCompositeEd.this, lex(label), ScheduleIcons.downIcon, (BAccelerator) null, (String) null);
    }

    public CommandArtifact doInvoke() { BHonCompositeEd.this.doDown(); return null; }

    private static final String label = "";
  }

  private class CmdDelete extends Command
  {
    CmdDelete()
    {
      super(BHonCompositeEd.this, lex(label), ScheduleIcons.deleteIcon, (BAccelerator) null, (String) null);
    }

    public CommandArtifact doInvoke() { BHonCompositeEd.this.doDelete(); return null; }

    private static final String label = "";
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  // MAIN UI ELEMENTS
  private BEdgePane mainPane;
  /**
   * Null when the calendar is hidden; every use checks for that.
   */
  private BCalendarWidget calendarWidget;
  private boolean     dayViewEnabled;
  /**
   * Null unless the day view is enabled.
   */
  private BHonDayEd dayEd;

  // TABLE PANE
  private Context    context;
  /**
   * Schedule of the selected row, or null; it gates edit, rename and delete and is what the
   * calendar shows.
   */
  private BAbstractSchedule selectedSchedule;
  /**
   * Unescaped name of the selected row, empty when nothing is selected; doEdit uses it as the
   * dialog title and as the slot to restore on cancel.
   */
  private String     selectedName = "";
  /**
   * Passed as the first argument to every setDaySchedule call.
   */
  protected BAbstractSchedule scheduleSlot;
  private BTable     table;
  private BButton    editButton;
  private BButton    addButton;
  private BButton    upButton;
  private BButton    downButton;
  private BButton    renameButton;
  private BButton    deleteButton;

  // state
  protected BCompositeSchedule schedules;
  private boolean calendarVisible = true;
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BHonCompositeEd.class);

////////////////////////////////////////////////////////////////
// Strings
////////////////////////////////////////////////////////////////

  private static final String[] strings =
  {
    /* 0 */  "",
    /* 1 */  "",
    /* 2 */  "",
    /* 3 */  "",
    /* 4 */  "",
    /* 5 */  "",
    /* 6 */  "",
    /* 7 */  "",
    /* 8 */  "",
    /* 9 */  "",
    /* 10 */ "",
    /* 11 */ "",
     /* 12 */"",
     /* 13 */"",
     /* 14 */""
  };

}
