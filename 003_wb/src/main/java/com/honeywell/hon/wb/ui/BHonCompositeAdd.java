/*
 * Builds the body of a dialog that adds an entry to a composite schedule, with a name field and a
 * dropdown of schedule types. addScheduleTypes fills the dropdown once with prototype schedules.
 * Each selection loads a new BHonScheduleFE for the chosen prototype into the center pane and
 * resizes the enclosing dialog. A caller reads name(), calls validate to apply the editor's input,
 * and then calls getSchedule for a copy of the prototype, wrapped in BDailySchedule when daily is
 * set.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleWidget;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCustomSchedule;
import javax.baja.schedule.BDailySchedule;
import javax.baja.schedule.BDateRangeSchedule;
import javax.baja.schedule.BDateSchedule;
import javax.baja.schedule.BScheduleReference;
import javax.baja.schedule.BWeekAndDaySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

public class BHonCompositeAdd extends BAbstractScheduleWidget {
   private static final int[] STRING_KEY = {88, 76, 101, 108, 100};
   /**
    * Controls two things: whether the reference option is offered, and whether getSchedule wraps
    * its result.
    */
   boolean daily;
   BHonCompositeEd editor;
   BEdgePane layout;
   /**
    * Passed to each editor's loadValue.
    */
   Context context;
   BTextField nameField;
   /**
    * The prototype currently loaded into scheduleEditor; getSchedule copies it rather than handing
    * it out.
    */
   BAbstractSchedule schedule;
   BListDropDown typeDropDown;
   BHonScheduleFE scheduleEditor;
   public static final Action selectionChanged = newAction(0, (BFacets)null);
   public static final Type TYPE = Sys.loadType(BHonCompositeAdd.class);

   // Strings are stored XOR-masked with a repeating key.
   private static String decode(String encoded) {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         chars[i] = (char)(chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
      }
      return new String(chars).intern();
   }

   public void selectionChanged() {
      this.invoke(selectionChanged, (BValue)null, (Context)null);
   }

   @Override
      public Type getType() {
      return TYPE;
   }

   public BHonCompositeAdd(BHonCompositeEd editor, String name, boolean daily, Context context) {
      this.editor = editor;
      this.daily = daily;
      this.context = context;
      this.typeDropDown = new BListDropDown();
      BList list = this.typeDropDown.getList();
      list.setMultipleSelection(false);
      this.addScheduleTypes(list);
      // Selecting an item in the dropdown fires selectionChanged, which runs doSelectionChanged.
      this.linkTo(this.typeDropDown, BListDropDown.listActionPerformed, selectionChanged);
      this.nameField = new BTextField(name);
      this.nameField.setVisibleColumns(40);
      BGridPane grid = new BGridPane(2);
      grid.setValign(BValign.center);
      grid.setHalign(BHalign.left);
      grid.add(decode(""), new BLabel(this.lex(decode(""))));
      grid.add(decode(""), this.nameField);
      grid.add(decode(""), new BLabel(this.lex(decode(""))));
      grid.add(decode(""), this.typeDropDown);
      this.layout = new BEdgePane();
      this.layout.setTop(grid);
      this.setContent(this.layout);
      // The explicit call below makes sure an editor exists before the user picks anything; the
      // dialog resize inside it runs only once the widget sits in a BDialog.
      this.typeDropDown.setSelectedIndex(0);
      this.doSelectionChanged();
   }

   public void doSelectionChanged() {
      this.schedule = (BAbstractSchedule)((SelectionItem)this.typeDropDown.getSelectedItem()).value;
      // A new editor is built on each change, based on the owning editor view's base.
      this.scheduleEditor = new BHonScheduleFE(this.editor.getView().getBase());
      this.scheduleEditor.loadValue(this.schedule, this.context);
      BBorderPane border = new BBorderPane(this.scheduleEditor);
      this.layout.setCenter(border);
      BWidgetShell shell = this.getShell();
      if (shell instanceof BDialog) {
         BDialog dialog = (BDialog)shell;
         // Recomputes the preferred size first so the dialog can shrink or grow to fit the newly
         // selected editor.
         this.computePreferredSize();
         dialog.setScreenSizeToPreferredSize();
         dialog.relayout();
      }

   }

   public BAbstractSchedule getSchedule() {
      // Returns a new copy on every call; for example, with daily set and the date range item
      // selected, the result is a BDailySchedule around a copy of that BDateRangeSchedule.
      BAbstractSchedule copy = (BAbstractSchedule)this.schedule.newCopy();
      return this.daily ? new BDailySchedule(copy) : copy;
   }

   public String name() {
      return this.nameField.getText();
   }

   /**
    * Ignores its argument and applies the current editor's input; any exception from applySchedule
    * goes to the caller.
    */
   public void validate(BAbstractSchedule schedule) throws Exception {
      if (this.scheduleEditor != null) {
         this.scheduleEditor.applySchedule();
      }

   }

   void addScheduleTypes(BList list) {
      // Item order is date, date range, week-and-day and custom, then reference only when daily;
      // index 0, the date item, is what the constructor selects.
      String dateLabel = this.editor.lex(decode(""));
      BDateSchedule dateSchedule = new BDateSchedule();
      // The date prototype is preset to today's day, month ordinal and year.
      BAbsTime now = Clock.time();
      dateSchedule.setDay(now.getDay());
      dateSchedule.setMonth(now.getMonth().getOrdinal());
      dateSchedule.setYear(now.getYear());
      list.addItem(new BHonCompositeAdd.SelectionItem(dateLabel, dateSchedule));
      String dateRangeLabel = this.editor.lex(decode(""));
      list.addItem(new BHonCompositeAdd.SelectionItem(dateRangeLabel, new BDateRangeSchedule()));
      String weekAndDayLabel = this.editor.lex(decode(""));
      list.addItem(new BHonCompositeAdd.SelectionItem(weekAndDayLabel, new BWeekAndDaySchedule()));
      String customLabel = this.editor.lex(decode(""));
      list.addItem(new BHonCompositeAdd.SelectionItem(customLabel, new BCustomSchedule()));
      if (this.daily) {
         String referenceLabel = this.editor.lex(decode(""));
         list.addItem(new BHonCompositeAdd.SelectionItem(referenceLabel, new BScheduleReference()));
      }

   }

   /**
    * Pairs a display label with a prototype schedule; the list shows toString, and
    * doSelectionChanged reads value directly.
    */
   class SelectionItem {
      private String label;
      private Object value;

      public SelectionItem(String label, Object value) {
         this.label = label;
         this.value = value;
      }

      @Override
                  public boolean equals(Object other) {
         // Compares this item's value with the other object itself, not with that object's value.
         return other == this ? true : (other == null ? false : (this.value == null ? other == null : this.value.equals(other)));
      }

      @Override
                  public int hashCode() {
         return this.value == null ? 0 : this.value.hashCode();
      }

      public Object getValue() {
         return this.value;
      }

      @Override
                  public String toString() {
         return this.label;
      }
   }
}
