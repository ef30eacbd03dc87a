/*
 * Builds a Workbench view for editing a weekly schedule as four tabs (day editor, special events,
 * properties and summary) above save and refresh buttons. Each child editor's modified topic is
 * linked to one of this view's actions, whose do-methods write the edit into the loaded weekly
 * schedule and end in doScheduleModified, which refreshes the summary and marks the view modified.
 * The weekly schedule is bound in doLoadValue, so the edit actions depend on a load having
 * happened first. When the view is read-only, saving writes back only the special events, and only
 * if the user has operator write on them. The last selected tab name is kept in a static field
 * shared by every instance.
 */
package com.honeywell.hon.wb.ui;

import com.tridium.schedule.ui.BAbstractScheduleView;
import com.tridium.schedule.ui.BCalendarWidget;
import com.tridium.schedule.ui.BCompositeEd;
import com.tridium.schedule.ui.BDateRangeEd;
import com.tridium.schedule.ui.BDayEd;
import com.tridium.schedule.ui.BStatusValueEd;
import com.tridium.schedule.ui.BSummary;

import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BCompositeSchedule;
import javax.baja.schedule.BControlSchedule;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BLabelPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BHonSchedulerView extends BAbstractScheduleView
{
    /**
     * The day tab is added here, before buildLayout, so it is always the first tab; this
     * constructor builds the day editor with only the false flag.
     */
    public BHonSchedulerView()
    {
        this.tabbedPane = new BTabbedPane();
        this.tabbedPane.setTabPlacement(BAlign.bottom);
        this.dayEditor = new BHonDayEd(false);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.dayIcon, lex(stringTable[0])), new BBorderPane(this.dayEditor, 10D, 10D, 10D, 10D));
        buildLayout();
    }

    /**
     * Same as the default constructor, except sliderMode is passed on to the day editor.
     */
    public BHonSchedulerView(int sliderMode)
    {
        this.tabbedPane = new BTabbedPane();
        this.tabbedPane.setTabPlacement(BAlign.bottom);
        this.dayEditor = new BHonDayEd(false, sliderMode);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.dayIcon, lex(stringTable[0])), new BBorderPane(this.dayEditor, 10D, 10D, 10D, 10D));
        buildLayout();
    }
    
    /**
     * Adds the remaining tabs in the order special events, properties and summary, then wires the
     * links; it must run after dayEditor is assigned because the first link uses it.
     */
    private void buildLayout()
    {
        this.compositeEditor = new BHonCompositeEd(true);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.specialEventsIcon, lex(stringTable[6])), new BBorderPane(this.compositeEditor, 10D, 10D, 10D, 10D));
        this.statusValueEditor = new BStatusValueEd();
        this.facetsEditor = BWbFieldEditor.makeFor(BFacets.NULL);
        this.cleanupEditor = BWbFieldEditor.makeFor(BBoolean.DEFAULT);
        // With two columns, each label added below is followed by its editor, so every pair forms
        // one row: output, facets, then cleanup.
        BGridPane propertiesGrid = new BGridPane(2);
        propertiesGrid.setHalign(BHalign.left);
        propertiesGrid.setValign(BValign.top);
        propertiesGrid.add(null, new BLabel(lex(stringTable[3])));
        propertiesGrid.add(null, this.statusValueEditor);
        propertiesGrid.add(null, new BLabel(lex(stringTable[1])));
        propertiesGrid.add(null, this.facetsEditor);
        propertiesGrid.add(null, new BLabel(lex(stringTable[5])));
        propertiesGrid.add(null, this.cleanupEditor);
        BEdgePane effectivePane = new BEdgePane();
        BBorderPane effectiveBorder = new BBorderPane(effectivePane);
        effectiveBorder.setLabel(new BLabel(lex(stringTable[7])));
        effectiveBorder.setBorder(BBorder.groove);
        this.calendarWidget = new BCalendarWidget(false);
        effectivePane.setTop(this.calendarWidget);
        this.dateRangeEditor = new BDateRangeEd(true);
        effectivePane.setCenter(this.dateRangeEditor);
        BEdgePane propertiesPane = new BEdgePane();
        // The 10 pixel bottom inset separates the effective-period box from the property grid
        // below it.
        propertiesPane.setTop(new BBorderPane(effectiveBorder, 0D, 0D, 10D, 0D));
        propertiesPane.setCenter(propertiesGrid);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.propertiesIcon, lex(stringTable[4])), new BBorderPane(propertiesPane, 10D, 10D, 10D, 10D));
        this.summary = new BSummary();
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.summaryIcon, lex(stringTable[2])), new BBorderPane(this.summary, 10D, 10D, 10D, 10D));
        BEdgePane mainPane = new BEdgePane();
        mainPane.setCenter(new BBorderPane(this.tabbedPane, 0D, 0D, 10D, 0D));
        BGridPane buttonGrid = new BGridPane(2);
        buttonGrid.setRowAlign(BValign.fill);
        buttonGrid.setColumnAlign(BHalign.fill);
        buttonGrid.setUniformColumnWidth(true);
        buttonGrid.setUniformRowHeight(true);
        buttonGrid.add(null, makeSaveBtn());
        buttonGrid.add(null, makeRefreshBtn());
        mainPane.setBottom(buttonGrid);
        // Each link makes the child's modified event invoke the matching action on this view; the
        // day and special-events editors go straight to scheduleModified.
        linkTo(this.dayEditor, BDayEd.modified, scheduleModified);
        linkTo(this.compositeEditor, BCompositeEd.modified, scheduleModified);
        linkTo(this.statusValueEditor, BStatusValueEd.modified, outModified);
        linkTo(this.facetsEditor, BWbFieldEditor.pluginModified, facetsModified);
        linkTo(this.cleanupEditor, BWbFieldEditor.pluginModified, cleanupModified);
        linkTo(this.dateRangeEditor, BDateRangeEd.modified, effectivePeriodModified);
        // Tab changes are recorded through doTabSelectionModified so the next view built can
        // reopen the same tab.
        linkTo(this.tabbedPane, BTabbedPane.selectionModified, tabSelectionModified);
        setContent(mainPane);
        // Restore the tab that was selected last time
        BLabelPane lastTab = (BLabelPane)this.tabbedPane.get(selectedTab);
        // get returns null when no pane carries the stored name, in which case the tabbed pane
        // keeps its own default selection.
        if(lastTab != null)
            this.tabbedPane.selectLabelPane(lastTab);
    }

    /**
     * Copies the cleanup editor's value into the schedule's cleanupExpiredEvents slot; any checked
     * exception from saveValue is rethrown as a BajaRuntimeException so the action fails visibly.
     */
    public void doCleanupModified()
    {
        try
        {
            this.weekSchedule.set(BControlSchedule.cleanupExpiredEvents, (BValue)this.cleanupEditor.saveValue());
            scheduleModified();
        }
        catch(Exception exception)
        {
            throw new BajaRuntimeException(exception);
        }
    }

    public void doEffectivePeriodModified()
    {
        // Points the calendar at the schedule's effective range so it is redrawn from the current
        // period.
        this.calendarWidget.setSchedule(this.weekSchedule.getEffective());
        scheduleModified();
    }

    public void doFacetsModified()
    {
        try
        {
            // The new facets are applied to the schedule first, so that the status value editor
            // reloads the default output with them.
            BFacets facets = (BFacets)this.facetsEditor.saveValue();
            this.weekSchedule.setFacets(facets);
            this.statusValueEditor.load(this.weekSchedule.getDefaultOutput(), this.weekSchedule.getFacets());
            scheduleModified();
            // Content is swapped for an empty label and then restored, so the whole widget tree is
            // reattached and shown with the new facets.
            BWidget content = getContent();
            setContent(new BLabel());
            setContent(content);
        }
        catch(Exception exception)
        {
            throw new BajaRuntimeException(exception);
        }
    }

    public void doOutModified()
    {
        scheduleModified();
    }

    /**
     * Every edit path ends here: the summary is recomputed and the view is flagged modified.
     */
    public void doScheduleModified()
    {
        this.summary.scheduleModified();
        setModified();
    }

    public void doTabSelectionModified()
    {
        // Guard so the method returns quietly if the pane has not been created.
        if(this.tabbedPane == null)
            return;
        if(this.tabbedPane.getSelectedLabelPane() != null)
            selectedTab = this.tabbedPane.getSelectedLabelPane().getName();
    }

    /**
     * Returns false only when the view is read-only and the user lacks operator write on the
     * current schedule's special events; a writable view always returns true.
     */
    private boolean canSave(Context context)
    {
        if(readonly() && !((BWeeklySchedule)getCurrentValue()).getSpecialEvents().getPermissions(context).hasOperatorWrite())
            return false;
        return true;
    }

    public void doEnableSave()
    {
        // Leaves the save button alone for a read-only view without permission; otherwise it is
        // enabled if it exists.
        if(readonly() && !canSave(context))
            return;
        if(btnSave != null)
            btnSave.setEnabled(true);
    }

    @Override
    protected void doLoadValue(BObject value, Context context)
        throws Exception
    {
        // The base load runs first; the inherited schedule is then cast, so a value that is not a
        // weekly schedule fails here with a ClassCastException.
        super.doLoadValue(value, context);
        if(readonly())
            ((BComponent)getCurrentValue()).lease(2);
        this.weekSchedule = (BWeeklySchedule)schedule;
        boolean readonly = readonly();
        this.dayEditor.setWeekSchedule(schedule, this.weekSchedule.getWeek());
        this.dayEditor.setReadonly(readonly);
        this.compositeEditor.scheduleSlot = schedule;
        this.compositeEditor.schedules = this.weekSchedule.getSpecialEvents();
        // Read-only state here follows canSave rather than readonly(), so an operator with write
        // permission can still edit special events in a read-only view.
        this.compositeEditor.setReadonly(!canSave(context));
        // Called only after scheduleSlot and schedules are set, since the editor works from those
        // fields.
        this.compositeEditor.selected();
        this.statusValueEditor.load(this.weekSchedule.getDefaultOutput(), this.weekSchedule.getFacets());
        this.facetsEditor.loadValue(this.weekSchedule.getFacets());
        this.cleanupEditor.loadValue(this.weekSchedule.get(BWeeklySchedule.cleanupExpiredEvents));
        this.dateRangeEditor.load(this.weekSchedule.getEffective());
        this.statusValueEditor.setReadonly(readonly);
        this.facetsEditor.setReadonly(readonly);
        this.cleanupEditor.setReadonly(readonly);
        this.dateRangeEditor.setReadonly(readonly);
        // The summary needs both the schedule and the context before it is refreshed.
        this.summary.setSchedule(this.weekSchedule);
        this.summary.setContext(context);
        this.summary.scheduleModified();
    }

    @Override
    protected BObject doSaveValue(BObject value, Context context)
    {
        // A writable view hands the whole save to the base class; the remaining steps handle only
        // the read-only case.
        if(!readonly())
            return super.doSaveValue(value, context);
        ((BComponent)getCurrentValue()).lease(2);
        // Without permission the passed value is returned unchanged and nothing is written.
        if(!canSave(context))
            return value;
        if(btnSave != null)
            btnSave.setEnabled(false);
        // Read-only view: only the special events are written back
        BAbstractSchedule saved = (BAbstractSchedule)value;
        saved.lease(10);
        BCompositeSchedule specialEvents = ((BWeeklySchedule)saved).getSpecialEvents();
        BCompositeSchedule editedEvents = compositeEditor.schedules;
        // The copy is skipped only when equivalent() holds and the dynamic property names also
        // match position by position; for example, equivalent events listed under different names
        // are still copied.
        if(specialEvents.equivalent(editedEvents) && hasSamePropertyNames(specialEvents, editedEvents));
        else
            specialEvents.copyFrom(editedEvents, context);
        return saved;
    }

    /**
     * Walks the first array's length and compares names at the same index, so it returns true when
     * the first schedule has no dynamic properties.
     */
    private boolean hasSamePropertyNames(BCompositeSchedule withProperties, BCompositeSchedule toWhich)
    {
        Property properties[] = withProperties.getDynamicPropertiesArray();
        Property otherProperties[] = toWhich.getDynamicPropertiesArray();
        for(int i = 0; i < properties.length; i++)
        {
            String name = properties[i].getName();
            String otherName = otherProperties[i].getName();
            if(!name.equals(otherName))
                return false;
        }

        return true;
    }

    /**
     * Each public method invokes its action with a null argument and context, so the work runs
     * through the framework's action dispatch into the matching do-method.
     */
    public void scheduleModified()
    {
        invoke(scheduleModified, (BValue)null, (Context)null);
    }

    public void cleanupModified()
    {
        invoke(cleanupModified, (BValue)null, (Context)null);
    }

    public void effectivePeriodModified()
    {
        invoke(effectivePeriodModified, (BValue)null, (Context)null);
    }

    public void facetsModified()
    {
        invoke(facetsModified, (BValue)null, (Context)null);
    }

    public void outModified()
    {
        invoke(outModified, (BValue)null, (Context)null);
    }

    public void tabSelectionModified()
    {
        invoke(tabSelectionModified, (BValue)null, (Context)null);
    }

    public Type getType()
    {
        return TYPE;
    }

    /**
     * Each action is dispatched to the do-method with the matching capitalised name, for example
     * facetsModified to doFacetsModified.
     */
    public static final Action scheduleModified = newAction(0, (BFacets)null);
    public static final Action cleanupModified = newAction(0, (BFacets)null);
    public static final Action effectivePeriodModified = newAction(0, (BFacets)null);
    public static final Action facetsModified = newAction(0, (BFacets)null);
    public static final Action outModified = newAction(0, (BFacets)null);
    public static final Action tabSelectionModified = newAction(0, (BFacets)null);
    public static final Type TYPE;
    /**
     * Child editors are created by the constructors and buildLayout; weekSchedule stays null until
     * doLoadValue.
     */
    BCalendarWidget calendarWidget;
    BDateRangeEd dateRangeEditor;
    BHonDayEd dayEditor;
    BStatusValueEd statusValueEditor;
    BHonCompositeEd compositeEditor;
    BSummary summary;
    BWeeklySchedule weekSchedule;
    BWbFieldEditor facetsEditor;
    BWbFieldEditor cleanupEditor;
    BTabbedPane tabbedPane;
    /**
     * Static, so the last selected tab outlives any single view instance.
     */
    private static String selectedTab = "";

    static
    {
        // Registers this class with the type system at class load; getType returns it.
        TYPE = Sys.loadType(BHonSchedulerView.class);
    }
    ////////////////////////////////////////////////////////////////
    // String Table
    ////////////////////////////////////////////////////////////////
    
    // Lexicon keys are stored XOR-encoded
    private static String decode(String s)
    {
        // Each character is XORed with one of five keys chosen by its index mod 5, so indexes 0,
        // 5, 10 and so on share a key; applying decode twice returns the input.
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(chars).intern();
    }
    
    /**
     * Indexes used above: 0 day tab, 6 special events tab, 4 properties tab, 2 summary tab, 3, 1
     * and 5 the output, facets and cleanup labels, and 7 the effective-period border label.
     */
    private static final String[] stringTable =
    {
    // lex:0
        decode(""),
    // lex:1
        decode(""),
    // lex:2
        decode(""),
    // lex:3
        decode(""),
    // lex:4
        decode(""),
    // lex:5
        decode(""),
    // lex:6
        decode(""),
    // lex:7
        decode(""),
    };
}
