/*
 * Runs a daemon loop in Workbench that follows the active Px editor and, when a Px page is saved,
 * sets the alarm-view hyperlink of the bound BACnet control points to that page's session-relative
 * ord. Once a second the loop attaches an ActiveViewListener to the current BPxEditor, or detaches
 * it when the view changes or running is off. Listener events call rebuildPanel, which decodes the
 * Px document and walks its bindings through collectBindings into addPointLink. On SAVED, points
 * with no hyperlink are set at once through applyPendingLinks, and points linked elsewhere are
 * listed in a yes/no dialog and set through applyViewLink. Editor, listener, pending list, maps
 * and grids are shared by the loop thread and the listener, and both synchronize on the listener
 * object.
 */
package com.honeywell.hon.wb.wbservice;

import com.honeywell.hon.rt.bacnetservice.BHonBacnetService;
import com.honeywell.hon.rt.helper.BHonBacnetPropertyIdentifier;
import com.honeywell.hon.rt.helper.BPropertyValue;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.point.BHonBacnetBooleanPoint;
import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumPoint;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericPoint;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.tridium.fox.sys.BFoxSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.px.editor.BPxEditor;
import javax.baja.px.editor.event.PxEditorEvent;
import javax.baja.px.editor.event.PxEvent;
import javax.baja.px.editor.event.PxListener;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.ui.BBinding;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * A daemon thread, so an endless run loop never keeps the JVM alive; start it once and switch its
 * work on or off with setRunning.
 */
public class AlarmLinkSyncThread extends Thread
{
    // XOR-encoded text used by this thread, decoded once at class load
    private static final String[] TEXT;

    // XOR-encoded text used by the Px listener, decoded once at class load
    private static final String[] LISTENER_TEXT;

    /**
     * Both tables are filled before any constructor or static field below uses them, so a TEXT
     * lookup never sees an undecoded entry.
     */
    static
    {
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", ""
        };
        // Each entry is decoded at the same index, so TEXT[n] stays in step with encoded[n] for
        // every index used in this class.
        TEXT = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
        {
            TEXT[n] = decode(encoded[n]);
        }

        String[] listenerEncoded = {
            "", "", "", "", "", "", "", "", "", ""
        };
        // Same scheme as TEXT, but decodeListenerText applies its own key cycle, so the two tables
        // must not share a decoder.
        LISTENER_TEXT = new String[listenerEncoded.length];
        for (int n = 0; n < listenerEncoded.length; n++)
        {
            LISTENER_TEXT[n] = decodeListenerText(listenerEncoded[n]);
        }
    }

    /**
     * Volatile because the flag can be written by a thread other than this loop, and the loop must
     * see the change on its next one-second pass.
     */
    private volatile boolean running = false;

    private static final Lexicon lexicon = Lexicon.make(AlarmLinkSyncThread.class);
    /**
     * Editor currently being followed; it is null whenever no listener is attached, and it is set
     * and cleared together with listener.
     */
    private BPxEditor editor = null;
    private ActiveViewListener listener = null;
    /**
     * Points found on a loading pass whose hyperlink is still unset; applyPendingLinks drains the
     * list and a non-loading pass removes points from it.
     */
    private List pendingPoints = new ArrayList();
    /**
     * Set after the first rebuild for an editor, so LOADED and other events do not rebuild again;
     * only detachEditor clears it.
     */
    private boolean dirty = false;
    private static Logger log = Logger.getLogger(decode(""));
    /**
     * Dialog content pane; it is created at the start of each listener event and nulled at its
     * end, so addPointLink adds rows only during an event.
     */
    private BGridPane panelGrid = null;
    private BOrd sessionOrd = null;
    /**
     * Maps each control point to its dialog checkbox; keyed by point, so a point bound twice keeps
     * only its last checkbox, although both rows are added to the grid.
     */
    private HashMap checkBoxes = null;
    /**
     * Maps each listed point to the hyperlink it had before any change; it is read for log text
     * when the user accepts the dialog.
     */
    private HashMap linkedPoints = null;
    /**
     * Number of rows added to linkGrid since the last rebuild; zero means the header row must be
     * created first.
     */
    private int linkCount = 0;
    private BGridPane linkGrid = null;

    /**
     * Each character is XORed with a key picked by its position mod 5, so the key cycle repeats
     * every five characters; an empty input gives an empty string, and the result is interned.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Same position-mod-5 XOR as decode, but with a different five-key cycle; it is used only for
     * LISTENER_TEXT.
     */
    private static String decodeListenerText(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 9;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    public AlarmLinkSyncThread()
    {
        super();
        // Must be set before start; a daemon thread cannot be switched after it has started.
        this.setDaemon(true);
        log.finer(TEXT[4]);
    }

    public void start()
    {
        log.finer(TEXT[38]);
        super.start();
    }

    boolean isRunning()
    {
        log.finer(TEXT[37] + running);
        return running;
    }

    void setRunning(boolean running)
    {
        // Logs the value before the change, then stores the new one.
        log.finer(TEXT[36] + this.running);
        this.running = running;
    }

    public void run()
    {
        String LOG_NAME = TEXT[2];
        BHonWbService.log.finer(LOG_NAME);
        log.finer(TEXT[3] + LOG_NAME);
        // The loop never exits; it only changes what it does through the running flag.
        for (;;)
        {
            try {
                if (isRunning()) {
                    trackActiveEditor();
                } else {
                    // When running is off, the listener is removed right away, without
                    // detachEditor, so dirty and pendingPoints keep their values.
                    if (editor != null)
                    {
                        editor.removePxListener(listener);
                        editor = null;
                        listener = null;
                    }
                }
                // Polling interval of 1000 ms; the active view is checked at most once a second.
                Thread.sleep(1000);
            } catch (Throwable t) {
                BHonWbService.log.warning(t.getMessage());
            }
    
        }
    }

    /**
     * Keep the editor reference up-to-date with
     * active Workbench view.
     */
    private void trackActiveEditor()
    {
        log.finer(TEXT[5]);

        // No shell means no Workbench window yet; the pass does nothing and the next pass tries
        // again.
        BWbShell shell = BHonWbService.getShell();
        if (shell == null)
        {
            return;
        }
        if (shell.getActiveView() instanceof BPxEditor)
        {
            BPxEditor ed = (BPxEditor)shell.getActiveView();

            // Compared by reference: the same editor instance keeps its listener, so events are
            // not handled twice.
            if (editor == ed)
            {
                // unchanged

            }
            else // new editor
            {
                // Before a new editor is attached, the old one is detached, which also clears
                // dirty so the new page gets its first rebuild.
                if (editor != null)
                {
                    detachEditor();
                }

                // publish new editor
                editor = ed;

                // Each editor gets a new listener object; detachEditor locks that object, so the
                // old lock is released with the old editor.
                listener = new ActiveViewListener();
                editor.addPxListener(listener);

            }
        }
        else  // non-editor view
        {
            // Leaving the Px editor for any other view drops the listener so no stale editor
            // events are handled.
            if (editor != null)
            {
                detachEditor();
            }
        }

    }

    /**
     * Locks the same monitor as the synchronized pxEvent, so shared state is cleared only after
     * any running event handler has returned.
     */
    private void detachEditor()
    {
        // forget last editor, once its listener is done with an event
        synchronized (listener)
        {
            // Resetting dirty lets the next editor run its first rebuild on its first event.
            dirty = false;
            pendingPoints.clear();
            editor.removePxListener(listener);
            editor = null;
            listener = null;
        }
    }

    /**
     * Process all hyperlink bindings in the document, and build
     * a panel grid with checkbox to allow the user to synchronize
     * the referenced point hyperlink to this screen.
     */
    void rebuildPanel(boolean loading)
    {
        log.finer(TEXT[8] + loading);

        try {
            // Counters and maps are reset on every pass, so rows and entries from an earlier pass
            // are not kept; the maps are created only the first time.
            linkCount = 0;
            if (checkBoxes != null && linkedPoints != null) {
                checkBoxes.clear();
                linkedPoints.clear();
            } else {
                checkBoxes = new HashMap();
                linkedPoints = new HashMap();
            }

            // The ord of the active view, made relative to the session; addPointLink later
            // recomputes it and trims a trailing part.
            sessionOrd = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();
            log.finer(TEXT[6] + sessionOrd + TEXT[7] + loading);
            // The Px file is decoded again into a new widget tree instead of using the live view,
            // so bindings are read as stored in the document.
            BWidget root = (BWidget) new PxDecoder(editor.getPxFile()).decodeDocument();

            collectBindings(root, loading);

       } catch (Exception e) {
            BHonWbService.log.warning(e.getMessage());
        }
    }

    /**
     * Walk the Px document looking at all BValue widgets
     * to find the BBinding objects.
     */
    void collectBindings(BComponent obj, boolean loading)
    {
        log.finer(TEXT[39] + obj + TEXT[40] + loading);
        // Children are visited before the node itself, so links deep in the tree are added to the
        // grid before those of their containers.
        BComponent[] kids = obj.getChildComponents();
        for (int i = 0; i < kids.length; i++)
        {
            // depth-first iteration to get tree leaf
            // nodes first
            collectBindings(kids[i], loading);
        }

        try {
            if (obj instanceof BWidget)
            {
                BWidget widget = (BWidget)obj;
                BBinding[] list = widget.getBindings();
                for (int i = 0; i < list.length; i++)
                {
                    BOrd ord = list[i].getOrd();
                    // Bindings without an ord cannot point at a control point and are skipped.
                    if (ord == null || ord.isNull())
                    {
                        continue;
                    }
                    // try to resolve ord to a component to work with
                    BObject target = null;
                    try
                    {
                        // First try: resolve the ord in the editor's current value space; this
                        // works for absolute ords.
                        target = ord.resolve(editor.getCurrentValueSpace()).get();
                    }
                    catch (Exception e)
                    {

                        // ord might be a local property, resolve remotely
                        if (!editor.getCurrentValue().isComponent()) {
                            BHonWbService.log.warning(e.getMessage());
                            return;
                        }
                        SlotPath base = ((BComponent)editor.getCurrentValue()).getSlotPath();
                        String path = ord.toString();
                        if (path.endsWith("") && !path.endsWith(TEXT[41]))
                        {
                            path = path.substring(0,path.length()-2);
                        }
                        // A five-character prefix matched by TEXT[42] is dropped so the rest
                        // parses as a plain SlotPath.
                        if(path.startsWith(TEXT[42]))
                        {
                            path = path.substring(5);
                        }
                        SlotPath add = new SlotPath(path);
                        // merge joins the relative binding path onto the edited component's slot
                        // path, and the result is resolved in the same space as the first try.
                        SlotPath merge = base.merge(add);
                        BOrd targetOrd = BOrd.make(merge);
                        target = targetOrd.resolve(editor.getCurrentValueSpace()).get();

                    }

                    // Only control points can carry an alarm-view hyperlink; other targets are
                    // ignored.
                    if (target instanceof BControlPoint)
                    {
                        addPointLink((BControlPoint)target, loading);
                    }
                }


                // add panel to page, once the first link is found
                if (linkGrid != null && linkGrid.getParent() == null)
                {
                    BBorderPane borderPane = new BBorderPane(linkGrid);
                    borderPane.setBorder(BBorder.none);
                    borderPane.setMargin(BInsets.make(1,1,1,1));
                    panelGrid.add(null, borderPane);
                }

            }

        } catch (Exception e) {
            // A failure on one node is logged without stopping the walk, since the recursive
            // caller goes on with the next sibling.
            BHonWbService.log.warning(e.getMessage());
        }

    }

    /**
     * Handle adding a control point to the link grid
     */
    void addPointLink(BControlPoint cp, boolean loading)
    {
        log.finer(TEXT[18]);
        // Slots are loaded and the point leased before the type check, so the hyperlink and proxy
        // data read below are present.
        cp.loadSlots();
        cp.lease();
         // Only these six point types have alarm-view hyperlink accessors; every other control
         // point returns here.
         if ( !((cp instanceof BHonBacnetBooleanWritable) ||
               (cp instanceof BHonBacnetBooleanPoint) ||
               (cp instanceof BHonBacnetEnumWritable) ||
               (cp instanceof BHonBacnetEnumPoint) ||
               (cp instanceof BHonBacnetNumericWritable) ||
               (cp instanceof BHonBacnetNumericPoint)) )
        {
            // nothing to do for non-HON points
            return;
        }

        // The BACnet service is looked up through an ord resolved against the point's own Fox
        // session, so it is found on the station that owns the point.
        BHonBacnetService  service = (BHonBacnetService) BOrd.make(TEXT[28]+BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession)cp.getSession());

        boolean resetDetected = false;
        if (service == null)
        {
            log.finer(TEXT[24]);
            return;
        }

        BBacnetProxyExt ext = (BBacnetProxyExt)cp.getProxyExt();
        ext.lease();
        BBacnetDevice bacnetDevice = BacnetHelper.findBacnetDevice(cp);
        BBacnetAddress address = bacnetDevice.getAddress();
        // no array index
        BHonBacnetPropertyIdentifier propId = new BHonBacnetPropertyIdentifier(address,
                ext.getObjectId(), BBacnetPropertyIdentifier.TIME_DELAY, -1);
        BValue oldValue = null;

        // A device marked down is not read, so oldValue stays null and no reset is checked.
        if(!bacnetDevice.isDown())
        {
            BPropertyValue pval = service.readPointProperty(propId);
            if (pval.getErrorOccured())
            {
                oldValue = null;
            }
            else
            {
                oldValue = pval.getValue();
            }
        }

        //if this is true, there was some sort of reset
        if (oldValue!=null)
        {
            // A time delay of 100000 or more counts as a reset: 100000 sets the flag, 99999 does
            // not. The flag is only logged and does not change what happens next.
            if(((BBacnetUnsigned)oldValue).getUnsigned()>=100000)
            {
                resetDetected=true;
            }
        }

        if (resetDetected)
        {
            log.finer(TEXT[19]);
        }

        BOrd currentOrd = null;

        // The branch order matches the six types in the type check above, so currentOrd is set for
        // every point that reaches this point in the code.
        if(cp instanceof BHonBacnetBooleanWritable)
        {
            currentOrd = ((BHonBacnetBooleanWritable)cp).getAlarmViewHyperlink();
        }
        else if(cp instanceof BHonBacnetBooleanPoint)
        {
            currentOrd = ((BHonBacnetBooleanPoint)cp).getAlarmViewHyperlink();
        }
        else if(cp instanceof BHonBacnetEnumWritable)
        {
            currentOrd = ((BHonBacnetEnumWritable)cp).getAlarmViewHyperlink();
        }
        else if(cp instanceof BHonBacnetEnumPoint)
        {
            currentOrd = ((BHonBacnetEnumPoint)cp).getAlarmViewHyperlink();
        }
        else if(cp instanceof BHonBacnetNumericWritable)
        {
            currentOrd = ((BHonBacnetNumericWritable)cp).getAlarmViewHyperlink();
        }
        else if(cp instanceof BHonBacnetNumericPoint)
        {
            currentOrd = ((BHonBacnetNumericPoint)cp).getAlarmViewHyperlink();
        }

        // locate session ord for workbench, do this every time
        sessionOrd = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();
        String sessionPath = sessionOrd.toString();
        // A trailing part of the session path is cut by the length of a paired string, so the ord
        // compared with and written to points has no such suffix.
        if (sessionPath.endsWith(TEXT[22]))
        {
            sessionPath = sessionPath.substring(0,sessionPath.length()-TEXT[25].length());
        }
        else if(sessionPath.endsWith(TEXT[34]))
        {
            sessionPath = sessionPath.substring(0,sessionPath.length()-TEXT[10].length());
        }
        sessionOrd = BOrd.make(sessionPath);

        // Loading pass: only points whose hyperlink is the shared BOrd.NULL instance are queued,
        // each at most once, and no grid rows are built.
        if (loading)
        {
            log.finer(TEXT[20]);
            if (currentOrd != null && currentOrd == BOrd.NULL)
            {
                if (!pendingPoints.contains(cp))
                {
                    log.finer(TEXT[26] + currentOrd.toString());
                    pendingPoints.add(cp);
                }
            }
            return;
        }

        // On a non-loading pass a point listed here is no longer pending, so applyPendingLinks
        // will not set it again.
        if (pendingPoints.contains(cp)) {
            log.finer(TEXT[31] + currentOrd.toString());
            pendingPoints.remove(cp);
        }


        // Points without a hyperlink are not offered in the dialog; applyPendingLinks handles
        // them.
        if (currentOrd == null || currentOrd == BOrd.NULL) {
            return;
        } else {
            // hyperlink already points to this screen
            if(currentOrd.equals(sessionOrd))
            {
                return;
            }
            else
            {
                if (panelGrid != null)
                {
                    // The first row of an event creates a two-column grid whose first row is two
                    // header labels.
                    if (linkCount <= 0)
                    {
                        linkGrid = new BGridPane(2);
                        linkGrid.setHalign(BHalign.left);
                        linkGrid.setValign(BValign.center);
                        linkGrid.setColumnGap(20.0);
                        linkGrid.setRowGap(10.0);
                        linkGrid.add(TEXT[21], new BLabel(lexicon.get(TEXT[32], TEXT[16])));
                        linkGrid.add(TEXT[9], new BLabel(lexicon.get(TEXT[14], TEXT[23])));
                    }
                    // linkCount numbers each row's widget names; for the second listed point the
                    // names end in 2, which keeps slot names unique in the grid.
                    linkCount++;
                    linkGrid.setRowGap(2.0);
                    linkGrid.setColumnGap(10.0);
                    // The checkbox starts unticked, so a point changes only when the user ticks
                    // it.
                    BCheckBox box = new BCheckBox("", false);
                    linkedPoints.put(cp, currentOrd);
                    checkBoxes.put(cp, box);
                    linkGrid.add(TEXT[17] + linkCount, box);
                    linkGrid.add(TEXT[29] + linkCount, new BLabel(lexicon.get(TEXT[27], TEXT[12]) + TEXT[13] + cp.getDisplayName(null) + TEXT[15] + lexicon.get(TEXT[30], TEXT[33]) + TEXT[11] + currentOrd.toString()));

                }
                return;
            }

        }

    }



    /**
     * Apply the pending editor hyperlinks previously found when
     * the document was first loaded.
     */
    void applyPendingLinks()
    {
        log.finer(TEXT[35]);
        for (int i = 0; i < pendingPoints.size(); i++)
        {
            BControlPoint cp = (BControlPoint)pendingPoints.get(i);
            if(cp instanceof BHonBacnetBooleanWritable)
            {
                ((BHonBacnetBooleanWritable)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetBooleanPoint)
            {
                ((BHonBacnetBooleanPoint)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetEnumWritable)
            {
                ((BHonBacnetEnumWritable)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetEnumPoint)
            {
                ((BHonBacnetEnumPoint)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetNumericWritable)
            {
                ((BHonBacnetNumericWritable)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetNumericPoint)
            {
                ((BHonBacnetNumericPoint)cp).setAlarmViewHyperlink(sessionOrd);
            }
        }
        pendingPoints.clear();
    }

    /**
     * Sets one point's hyperlink to sessionOrd; nothing happens when sessionOrd is null or the
     * shared BOrd.NULL instance.
     */
    void applyViewLink(BControlPoint cp)
    {
        log.finer(TEXT[1]);
        if (sessionOrd!=null && sessionOrd != BOrd.NULL)
        {
            log.finer(TEXT[0] + sessionOrd.toString());
            if(cp instanceof BHonBacnetBooleanWritable)
            {
                ((BHonBacnetBooleanWritable)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetBooleanPoint)
            {
                ((BHonBacnetBooleanPoint)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetEnumWritable)
            {
                ((BHonBacnetEnumWritable)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetEnumPoint)
            {
                ((BHonBacnetEnumPoint)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetNumericWritable)
            {
                ((BHonBacnetNumericWritable)cp).setAlarmViewHyperlink(sessionOrd);
            }
            else if(cp instanceof BHonBacnetNumericPoint)
            {
                ((BHonBacnetNumericPoint)cp).setAlarmViewHyperlink(sessionOrd);
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    // AlarmView Listener
    ///////////////////////////////////////////////////////////////

    class ActiveViewListener
        implements PxListener
    {
        /**
         * Synchronized on the listener so detachEditor on the loop thread cannot clear state while
         * an event is being handled.
         */
        public synchronized void pxEvent(PxEvent event)
        {
            log.finer(LISTENER_TEXT[5] + event);
            // A new one-column pane per event; rows added during this event end up in the dialog
            // shown below.
            panelGrid = new BGridPane(1);

            if (event.getEventType() == 0)
            {
                if (event instanceof PxEditorEvent)
                {
                    PxEditorEvent ev = (PxEditorEvent)event;

                    if (ev.getEventId() == PxEditorEvent.LOADED)
                    {
                        // The first event for an editor queues points with no hyperlink without
                        // touching them; later LOADED events are ignored until the editor is
                        // detached.
                        if (!dirty)
                        {
                            // else force a rebuild, this assumes a save will always be done
                            // so when the save actually happens, we're still good
                            // to avoid recalculations, the dirty flag can be used
                            pendingPoints.clear();
                            rebuildPanel(true);

                            dirty = true;
                        }

                    }
                    else if (ev.getEventId() == PxEditorEvent.SAVED)
                    {
                        // now scan again and get all the proper
                        // bindings set (this should be pretty efficient)
                        // since this occurs fairly rare
                        pendingPoints.clear();
                        rebuildPanel(true);
                        // Must run before the second rebuild, which would otherwise see these
                        // points as unset and skip them.
                        applyPendingLinks();

                        // re-collect after links are applied
                        rebuildPanel(false);

                        // ask the user what points to include as links to the alarming tool
                        if (!checkBoxes.isEmpty())
                        {
                            if (BDialog.open(editor, lexicon.get(LISTENER_TEXT[8], LISTENER_TEXT[7]) + LISTENER_TEXT[2] + sessionOrd + "", panelGrid, BDialog.YES_NO, BDialog.QUESTION_ICON) == BDialog.YES)
                            {
                                if (checkBoxes != null && linkedPoints != null)
                                {
                                    Object pointKeys[] = checkBoxes.keySet().toArray();
                                    // apply all ord values accordingly
                                    for (int i = 0; i < pointKeys.length; i++)
                                    {
                                        // Only ticked checkboxes whose key is a control point are
                                        // changed; other points keep their old link.
                                        if (checkBoxes.get(pointKeys[i]) instanceof BCheckBox)
                                        {
                                            BCheckBox box = (BCheckBox) checkBoxes.get(pointKeys[i]);
                                            if (box.getSelected() && pointKeys[i] instanceof BControlPoint)
                                            {
                                                BOrd origOrd = null;
                                                try {
                                                    origOrd = (BOrd) linkedPoints.get(pointKeys[i]);
                                                    BControlPoint cp = (BControlPoint) pointKeys[i];
                                                    log.info(LISTENER_TEXT[6] + cp.getDisplayName(null) + LISTENER_TEXT[9] + origOrd.toString() + LISTENER_TEXT[0] + sessionOrd.toString());
                                                    applyViewLink(cp);
                                                } catch (Exception e)
                                                {
                                                    log.warning(LISTENER_TEXT[4] + origOrd.toString() + LISTENER_TEXT[1] + sessionOrd.toString() + LISTENER_TEXT[3] + e);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // set flag so that the next eventId can occur
                        dirty = true;
                    }

                } else // not an editor event: rebuild once and mark dirty
                {
                    // Editor events other than LOADED and SAVED also trigger the one-time rebuild.
                    if (!dirty)
                    {
                        pendingPoints.clear();
                        rebuildPanel(true);
                        dirty = true;
                    }
                }
            } else {
                // Events of any type other than 0 are handled the same way: one rebuild per
                // editor, then dirty is set.
                if (!dirty)
                {
                    pendingPoints.clear();
                    rebuildPanel(true);
                    dirty = true;
                }
            }
            // clean up
            panelGrid = null;
            linkGrid = null;
            sessionOrd = null;

        }
    }

}
