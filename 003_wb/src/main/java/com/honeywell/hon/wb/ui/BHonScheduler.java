/*
 * Workbench view that edits weekly schedule components through a nested BHonSchedulerView, but
 * only when the schedule's BACnet device reports ClAx enhancement support; otherwise it hyperlinks
 * to another view of the same schedule. Loading builds the child view, binds it to the schedule's
 * handle ord and links the child's scheduleModified topic to setModifiedHandler, which marks this
 * view dirty. A periodic clock ticket fires refreshTicketProc, which reloads through the shell
 * unless there are unsaved edits. Saving pushes the binding and, for HonScheduleControl schedules,
 * writes to the device, while stopped cancels the ticket and clears the viewing flag.
 */
package com.honeywell.hon.wb.ui;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetHelper;
import com.honeywell.hon.rt.schedule.HonScheduleControl;
import com.honeywell.hon.wb.wbservice.BHonWbService;

import java.util.Objects;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.schedule.BWeeklySchedule;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;
import javax.baja.workbench.view.BWbViewBinding;

/**
 * This scheduler view is to show or update the Hon schedule objects
 *
 */

@NiagaraType(agent = @AgentOn(types = { "honBACnetUtilities:HonNumericSchedule",
		"honBACnetUtilities:HonEnumSchedule",
		"honBACnetUtilities:HonBooleanSchedule" }, requiredPermissions = "ri", defaultAgent = AgentOn.Preference.PREFERRED))
@NiagaraActions({ @NiagaraAction(name = "setModifiedHandler", parameterType = "arg:WidgetEvent", defaultValue = "new BWidgetEvent(1,null)"),
		@NiagaraAction(name = "refreshTicketProc", flags = 20) })
public class BHonScheduler extends BWbView {

	// Action fired through the link from the child view's scheduleModified topic; its default
	// argument is a fresh BWidgetEvent with no widget.
	public static final Action setModifiedHandler = newAction(0, new BWidgetEvent(1, null), null);

	/**
	 * Invoke the setModifiedHandler action.
	 *
	 * @param event
	 */
	public void setModifiedHandler(BWidgetEvent event) {
		invoke(setModifiedHandler, event, null);
	}

	// Action that the periodic clock ticket fires on each interval; doRefreshTicketProc does the
	// work.
	public static final Action refreshTicketProc = newAction(20, null);

	/**
	 * Invoke the refreshTicketProc action.
	 *
	 */
	public void refreshTicketProc() {
		invoke(refreshTicketProc, null, null);
	}

	//region Type
	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BHonScheduler.class);
	//endregion Type

	private static final Logger logger;

	//region Fields
	private BWeeklySchedule schedule;
	// Child editor rebuilt on every load or reload; it holds the binding added to it under a name
	// from m3.
	private BHonSchedulerView scheduler;
	private BWbViewBinding binding;
	// Handle of the periodic refresh; kept so it can be cancelled on reload or stop and not left
	// running twice.
	Clock.Ticket refreshTicket = null;
	// Count of modification events still to ignore; the first two after construction are dropped.
	private int skipModifiedCount = 2;
	//endregion Fields

	//region Actions

	//region Legacy handlers
	/**
	 * set view when current object was changed.
	 */
	protected void doLoadValue(BObject obj, Context cx) throws Exception {
		// A non-schedule object is logged and ignored, leaving the current content and refresh
		// ticket as they were.
		if (Objects.nonNull(obj) && !(obj instanceof BWeeklySchedule)) {
			logger.warning(m3[3] + obj.getTypeDisplayName(null) + m3[2]);
			return;
		}
		schedule = (BWeeklySchedule) obj;

		//check ClAx enhancement support.
		boolean clAxEnhancement = false;
		BBacnetDevice device = BacnetHelper.findBacnetDevice(schedule);
		if (device instanceof BHonBacnetDevice) {
			clAxEnhancement = ((BHonBacnetDevice) device).isDeviceSupportedByClAxEnhancement();
		} else if (device instanceof BHonBacnetAwsDevice) {
			clAxEnhancement = ((BHonBacnetAwsDevice) device).isDeviceSupportedByClAxEnhancement();
		}
		// Without ClAx support no editor is built or ticket scheduled; the shell is sent to an ord
		// formed by appending m3[5] to the schedule's absolute ord.
		if (clAxEnhancement == false) {
			BHonWbService.hyperlink(
					BOrd.make(schedule.getAbsoluteOrd().toString() + m3[5]));
			return;
		}

		// The ordinal of the schedule's sliderTimeUnit enum sets the time unit of the new child
		// view.
		scheduler = new BHonSchedulerView(((BEnum) schedule.get("sliderTimeUnit")).getOrdinal());
		binding = new BWbViewBinding();
		binding.setOrd(schedule.getHandleOrd());
		scheduler.add(m3[4], binding);

		// Edits in the child fire scheduleModified, which invokes setModifiedHandler on this view.
		linkTo(scheduler, BHonSchedulerView.scheduleModified, setModifiedHandler);
		setContent(scheduler);

		//set refresh interval
		BRelTime interval = BRelTime.make(60 * 1000L);
		if (schedule instanceof HonScheduleControl) {
			((HonScheduleControl) schedule).setViewing(BBoolean.TRUE);
			((HonScheduleControl) schedule).readFromDevice();
			interval = ((HonScheduleControl)schedule).getRefreshInterval();
		}

		try {
			// Any exception while cancelling or scheduling is ignored, so the view stays usable
			// without periodic refresh.
			if (refreshTicket != null) refreshTicket.cancel();
			refreshTicket = Clock.schedulePeriodically(this, interval, refreshTicketProc, null);
		} catch (Exception ex) {
		}
		
		// Building the content must not count as an edit, so the dirty flag is reset last.
		this.clearModified();
	}
	

	// Rebuilds the child view and binding like doLoadValue but skips the ClAx check and leaves the
	// refresh ticket untouched; schedule must already be set.
	public void reloadView() {
		scheduler = new BHonSchedulerView(((BEnum) schedule.get("sliderTimeUnit")).getOrdinal());
		binding = new BWbViewBinding();
		binding.setOrd(schedule.getHandleOrd());
		scheduler.add(m3[6], binding);

		linkTo(scheduler, BHonSchedulerView.scheduleModified, setModifiedHandler);
		setContent(scheduler);
		this.clearModified();
		
	}
	
	// Undoes the load: the ticket is cancelled and the viewing flag set in doLoadValue is cleared.
	public void stopped() {

		if (refreshTicket != null)
			refreshTicket.cancel();
		if (schedule instanceof HonScheduleControl) {
			((HonScheduleControl) schedule).setViewing(BBoolean.FALSE);
		}
	}

	// Skipped while isModified is true so a refresh never discards unsaved edits.
	public void doRefreshTicketProc() {
		logger.finer(m3[1] + this.isModified());
		if (this.isModified())
			return;
		BWidgetShell shell = this.getShell();
		logger.finer(m3[0] + shell.getType());
		if (shell instanceof BWbShell) {
			//refresh the view through the shell's refresh command
			schedule = null;
			((BWbShell) shell).getRefreshCommand().invoke();
		}

	}

	/**
	 * set dirty flag
	 * <p>
	 * @param e
	 */
	public void doSetModifiedHandler(BWidgetEvent e, Context cx) {
		//skip the first 2 modification events
		if (skipModifiedCount > 0) {
			// For example, with the count at 2 the first event leaves 1 and the second leaves 0;
			// only the third event reaches setModified.
			skipModifiedCount--;
			return;
		}
		if (e != null) {
			BWidget targetWidget = e.getWidget();
			if (targetWidget instanceof BWbPlugin) {
				// A plugin whose modified state is locked cannot make this view dirty.
				if (((BWbPlugin) targetWidget).isModifiedStateLocked()) {
					return;
				}
			}
		}

		if (isModifiedStateLocked()) {
			return;
		}
		// Marks the view dirty through the setModified action, passing the original event and
		// context.
		invoke(setModified, e, cx);
	}

	//endregion Legacy handlers

	protected BObject doSaveValue(BObject obj, Context cx) throws CannotSaveException, Exception {
		// The saving flag stays true for the whole save and the finally block clears it even when
		// binding.save or writeToDevice throws.
		if (schedule instanceof HonScheduleControl)
			((HonScheduleControl) schedule).setSaving(BBoolean.TRUE);

		try {
			// Values are pushed to the component through the binding first, and only then written
			// to the device.
			binding.save(cx);
			if (schedule instanceof HonScheduleControl) {
				((HonScheduleControl) schedule).writeToDevice();
			}
		} finally {
			if (schedule instanceof HonScheduleControl)
				((HonScheduleControl) schedule).setSaving(BBoolean.FALSE);
		}
		// The object passed in is returned as is.
		return obj;
	}

	//endregion Actions

	private static final String[] m3;
	static {
		// Fills a seven-entry table by running the loop once per entry; the state variable goes
		// -1, then 0 to 5, storing entries at indexes 0 to 6 in order.
		String[] chars2 = new String[7];
		String[] bytes2 = chars2;
		String[] bytes3 = bytes2;
		int ch = 0;
		String string = "";
		int chars3 = -1;
		decode:
		while (true) {
			int chars5 = chars3;
			char[] chars = string.toCharArray();
			int bytes4 = chars.length;
			char[] bytes1 = chars;
			for (int i = 0; bytes4 > i; i++) {
				char[] chars1 = bytes1;
				int n = i;
				char ch1 = chars1[n];
				int key;
				// Each character is XORed with a key picked by its position modulo 5, so the key
				// cycle repeats every five characters.
				switch (i % 5) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 72;
					break;
				default:
					key = 95;
				}
				chars1[n] = (char) (ch1 ^ key);
			}
			String string2 = new String(bytes1);
			string2 = string2.intern();
			// Each state stores the result at index ch, then sets the next index and state before
			// looping.
			switch (chars5) {
			case 0:
				bytes3[ch] = string2;
				bytes3 = bytes2;
				ch = 2;
				string = "";
				chars3 = 1;
				continue;
			case 1:
				bytes3[ch] = string2;
				bytes3 = bytes2;
				ch = 3;
				string = "";
				chars3 = 2;
				continue;
			case 2:
				bytes3[ch] = string2;
				bytes3 = bytes2;
				ch = 4;
				string = "";
				chars3 = 3;
				continue;
			case 3:
				bytes3[ch] = string2;
				bytes3 = bytes2;
				ch = 5;
				string = "";
				chars3 = 4;
				continue;
			case 4:
				bytes3[ch] = string2;
				bytes3 = bytes2;
				ch = 6;
				string = "";
				chars3 = 5;
				continue;
			case 5: {
				bytes3[ch] = string2;
				// The seventh entry completes the table, which is published to m3 before the
				// logger is created.
				m3 = bytes2;
				//decode the logger name
				char[] nameChars = "".toCharArray();
				for (int i = 0; nameChars.length > i; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 50;
						break;
					case 1:
						key = 10;
						break;
					case 2:
						key = 15;
						break;
					case 3:
						key = 72;
						break;
					default:
						key = 95;
					}
					nameChars[i] = (char) (nameChars[i] ^ key);
				}
				// The logger's name comes from the same per-character XOR pass over its own
				// string.
				logger = Logger.getLogger(new String(nameChars).intern());
				break decode;
			}
			default:
				bytes3[ch] = string2;
				bytes3 = bytes2;
				ch = 1;
				string = "";
				chars3 = 0;
			}

		}
	}

}
