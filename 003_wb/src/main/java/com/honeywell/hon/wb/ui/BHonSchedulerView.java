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
    public BHonSchedulerView()
    {
        this.tabbedPane = new BTabbedPane();
        this.tabbedPane.setTabPlacement(BAlign.bottom);
        this.dayEditor = new BHonDayEd(false);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.dayIcon, lex(stringTable[0])), new BBorderPane(this.dayEditor, 10D, 10D, 10D, 10D));
        buildLayout();
    }

    public BHonSchedulerView(int s)
    {
        this.tabbedPane = new BTabbedPane();
        this.tabbedPane.setTabPlacement(BAlign.bottom);
        this.dayEditor = new BHonDayEd(false, s);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.dayIcon, lex(stringTable[0])), new BBorderPane(this.dayEditor, 10D, 10D, 10D, 10D));
        buildLayout();
    }
    
    private void buildLayout()
    {
        this.compositeEditor = new BHonCompositeEd(true);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.specialEventsIcon, lex(stringTable[6])), new BBorderPane(this.compositeEditor, 10D, 10D, 10D, 10D));
        this.statusValueEditor = new BStatusValueEd();
        this.facetsEditor = BWbFieldEditor.makeFor(BFacets.NULL);
        this.cleanupEditor = BWbFieldEditor.makeFor(BBoolean.DEFAULT);
        BGridPane bgridpane = new BGridPane(2);
        bgridpane.setHalign(BHalign.left);
        bgridpane.setValign(BValign.top);
        bgridpane.add(null, new BLabel(lex(stringTable[3])));
        bgridpane.add(null, this.statusValueEditor);
        bgridpane.add(null, new BLabel(lex(stringTable[1])));
        bgridpane.add(null, this.facetsEditor);
        bgridpane.add(null, new BLabel(lex(stringTable[5])));
        bgridpane.add(null, this.cleanupEditor);
        BEdgePane bedgepane1 = new BEdgePane();
        BBorderPane bborderpane = new BBorderPane(bedgepane1);
        bborderpane.setLabel(new BLabel(lex(stringTable[7])));
        bborderpane.setBorder(BBorder.groove);
        this.calendarWidget = new BCalendarWidget(false);
        bedgepane1.setTop(this.calendarWidget);
        this.dateRangeEditor = new BDateRangeEd(true);
        bedgepane1.setCenter(this.dateRangeEditor);
        BEdgePane bedgepane = new BEdgePane();
        bedgepane.setTop(new BBorderPane(bborderpane, 0D, 0D, 10D, 0D));
        bedgepane.setCenter(bgridpane);
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.propertiesIcon, lex(stringTable[4])), new BBorderPane(bedgepane, 10D, 10D, 10D, 10D));
        this.summary = new BSummary();
        this.tabbedPane.addPane(new BLabel(ScheduleIcons.summaryIcon, lex(stringTable[2])), new BBorderPane(this.summary, 10D, 10D, 10D, 10D));
        BEdgePane bedgepane2 = new BEdgePane();
        bedgepane2.setCenter(new BBorderPane(this.tabbedPane, 0D, 0D, 10D, 0D));
        BGridPane bgridpane1 = new BGridPane(2);
        bgridpane1.setRowAlign(BValign.fill);
        bgridpane1.setColumnAlign(BHalign.fill);
        bgridpane1.setUniformColumnWidth(true);
        bgridpane1.setUniformRowHeight(true);
        bgridpane1.add(null, makeSaveBtn());
        bgridpane1.add(null, makeRefreshBtn());
        bedgepane2.setBottom(bgridpane1);
        linkTo(this.dayEditor, BDayEd.modified, scheduleModified);
        linkTo(this.compositeEditor, BCompositeEd.modified, scheduleModified);
        linkTo(this.statusValueEditor, BStatusValueEd.modified, outModified);
        linkTo(this.facetsEditor, BWbFieldEditor.pluginModified, facetsModified);
        linkTo(this.cleanupEditor, BWbFieldEditor.pluginModified, cleanupModified);
        linkTo(this.dateRangeEditor, BDateRangeEd.modified, effectivePeriodModified);
        linkTo(this.tabbedPane, BTabbedPane.selectionModified, tabSelectionModified);
        setContent(bedgepane2);
        // Restore the tab that was selected last time
        BLabelPane blabelpane = (BLabelPane)this.tabbedPane.get(selectedTab);
        if(blabelpane != null)
            this.tabbedPane.selectLabelPane(blabelpane);
    }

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
        this.calendarWidget.setSchedule(this.weekSchedule.getEffective());
        scheduleModified();
    }

    public void doFacetsModified()
    {
        try
        {
            BFacets bfacets = (BFacets)this.facetsEditor.saveValue();
            this.weekSchedule.setFacets(bfacets);
            this.statusValueEditor.load(this.weekSchedule.getDefaultOutput(), this.weekSchedule.getFacets());
            scheduleModified();
            BWidget bwidget = getContent();
            setContent(new BLabel());
            setContent(bwidget);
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

    public void doScheduleModified()
    {
        this.summary.scheduleModified();
        setModified();
    }

    public void doTabSelectionModified()
    {
        if(this.tabbedPane == null)
            return;
        if(this.tabbedPane.getSelectedLabelPane() != null)
            selectedTab = this.tabbedPane.getSelectedLabelPane().getName();
    }

    private boolean canSave(Context context)
    {
        if(readonly() && !((BWeeklySchedule)getCurrentValue()).getSpecialEvents().getPermissions(context).hasOperatorWrite())
            return false;
        return true;
    }

    public void doEnableSave()
    {
        if(readonly() && !canSave(context))
            return;
        if(btnSave != null)
            btnSave.setEnabled(true);
    }

    @Override
    protected void doLoadValue(BObject bobject, Context context)
        throws Exception
    {
        super.doLoadValue(bobject, context);
        if(readonly())
            ((BComponent)getCurrentValue()).lease(2);
        this.weekSchedule = (BWeeklySchedule)schedule;
        boolean flag = readonly();
        this.dayEditor.setWeekSchedule(schedule, this.weekSchedule.getWeek());
        this.dayEditor.setReadonly(flag);
        this.compositeEditor.scheduleSlot = schedule;
        this.compositeEditor.schedules = this.weekSchedule.getSpecialEvents();
        this.compositeEditor.setReadonly(!canSave(context));
        this.compositeEditor.selected();
        this.statusValueEditor.load(this.weekSchedule.getDefaultOutput(), this.weekSchedule.getFacets());
        this.facetsEditor.loadValue(this.weekSchedule.getFacets());
        this.cleanupEditor.loadValue(this.weekSchedule.get(BWeeklySchedule.cleanupExpiredEvents));
        this.dateRangeEditor.load(this.weekSchedule.getEffective());
        this.statusValueEditor.setReadonly(flag);
        this.facetsEditor.setReadonly(flag);
        this.cleanupEditor.setReadonly(flag);
        this.dateRangeEditor.setReadonly(flag);
        this.summary.setSchedule(this.weekSchedule);
        this.summary.setContext(context);
        this.summary.scheduleModified();
    }

    @Override
    protected BObject doSaveValue(BObject bobject, Context context)
    {
        if(!readonly())
            return super.doSaveValue(bobject, context);
        ((BComponent)getCurrentValue()).lease(2);
        if(!canSave(context))
            return bobject;
        if(btnSave != null)
            btnSave.setEnabled(false);
        // Read-only view: only the special events are written back
        BAbstractSchedule blob = (BAbstractSchedule)bobject;
        blob.lease(10);
        BCompositeSchedule bcompositeschedule = ((BWeeklySchedule)blob).getSpecialEvents();
        BCompositeSchedule bcompositeschedule1 = compositeEditor.schedules;
        if(bcompositeschedule.equivalent(bcompositeschedule1) && hasSamePropertyNames(bcompositeschedule, bcompositeschedule1));
        else
            bcompositeschedule.copyFrom(bcompositeschedule1, context);
        return blob;
    }

    private boolean hasSamePropertyNames(BCompositeSchedule withProperties, BCompositeSchedule toWhich)
    {
        Property aproperty[] = withProperties.getDynamicPropertiesArray();
        Property aproperty1[] = toWhich.getDynamicPropertiesArray();
        for(int j = 0; j < aproperty.length; j++)
        {
            String s = aproperty[j].getName();
            String s2 = aproperty1[j].getName();
            if(!s.equals(s2))
                return false;
        }

        return true;
    }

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

    public static final Action scheduleModified = newAction(0, (BFacets)null);
    public static final Action cleanupModified = newAction(0, (BFacets)null);
    public static final Action effectivePeriodModified = newAction(0, (BFacets)null);
    public static final Action facetsModified = newAction(0, (BFacets)null);
    public static final Action outModified = newAction(0, (BFacets)null);
    public static final Action tabSelectionModified = newAction(0, (BFacets)null);
    public static final Type TYPE;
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
    private static String selectedTab = "";

    static
    {
        TYPE = Sys.loadType(BHonSchedulerView.class);
    }
    ////////////////////////////////////////////////////////////////
    // String Table
    ////////////////////////////////////////////////////////////////
    
    // Lexicon keys are stored XOR-encoded
    private static String decode(String s)
    {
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
        return new String(chars).intern();
    }
    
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
