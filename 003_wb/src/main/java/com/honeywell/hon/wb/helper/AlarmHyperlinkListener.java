/*
 * Adds alarm view hyperlinks to BACnet control points bound in a Px view when the Px editor saves.
 * On the saved event, pxEvent decodes the Px file, and collectAlarmPoints walks the widget tree
 * depth first, resolving each binding to a control point. For each of six supported point types,
 * buildAlarmEntry reads TIME_DELAY over BACnet. It sets the point's hyperlink directly when none
 * exists, and returns an entry when a different view is already linked. Entries go to a dialog,
 * and on YES applyAlarmHyperlink writes the current view ord to the selected points. The shared
 * field active is set during the scan, read when applying, and cleared after each event.
 */
package com.honeywell.hon.wb.helper;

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
import com.honeywell.hon.wb.alarm.AlarmEntry;
import com.honeywell.hon.wb.ui.BHonAlarmHyperLinkDialog;
import com.tridium.fox.sys.BFoxSession;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.datatypes.BBacnetAddress;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.control.BControlPoint;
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
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.PxDecoder;
import javax.baja.util.Lexicon;

public class AlarmHyperlinkListener
  implements PxListener
{
  /**
   * Editor whose shell, Px file and current value space drive both the scan and the dialog.
   */
  private BPxEditor editor = null;

  /**
   * Ord of the view being linked. findAlarmPoints sets it, buildAlarmEntry overwrites it with a
   * trimmed form, applyAlarmHyperlink reads it, and pxEvent clears it.
   */
  private BOrd active = null;

  /**
   * Log and dialog strings, each built once by decode at class load and referenced by index
   * throughout.
   */
  private static final String[] text = {
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode(""),
    decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Lexicon lookup gives the dialog message a localized part, with a fallback string if the key is
   * missing.
   */
  private static final Lexicon lexicon = Lexicon.make(AlarmHyperlinkListener.class);

  private static final Logger log = Logger.getLogger(decode(""));

  /**
   * The editor must already have its shell and Px file in place by the time a save event arrives.
   */
  public AlarmHyperlinkListener(BPxEditor editor)
  {
    this.editor = editor;
  }

  // XOR with a key that cycles over five values
  private static String decode(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 96;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 63;
          break;
        case 3:
          key = 109;
          break;
        default:
          key = 41;
          break;
      }
      // The key depends on index modulo five, so characters 0 and 5 both use 96 and character 3
      // uses 109; applying the same XOR twice gives back the input.
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded strings share one instance.
    return new String(chars).intern();
  }

  public void pxEvent(PxEvent event)
  {
    List<AlarmEntry> alarmEntries = new ArrayList<AlarmEntry>();
    
    log.finer(text[12] + event);

    // Only the editor's SAVED event triggers a scan; other Px events fall through to the reset of
    // active.
    if (event.getEventType() == 0 && event instanceof PxEditorEvent && ((PxEditorEvent) event).getEventId() == PxEditorEvent.SAVED)
    {
      log.finer(text[16] +
        (alarmEntries ==  null || alarmEntries.isEmpty() ?  text[17] :  text[15]));
      // A null result means the scan failed and was logged, and it is handled the same as finding
      // no points.
      alarmEntries = findAlarmPoints(false);
      if (null != alarmEntries && !alarmEntries.isEmpty())
      {
        BHonAlarmHyperLinkDialog dialog = new BHonAlarmHyperLinkDialog(editor, alarmEntries);
        // The dialog message ends with the active view ord that findAlarmPoints and
        // buildAlarmEntry left in the field.
        int result = dialog.alarmDialog(text[19] + lexicon.get(text[13], text[18]) + text[14] + active +  "");

        // Selected points get the link only on YES; any other answer leaves them unchanged.
        if (result == BDialog.YES)
        {
          for (BControlPoint point : dialog.getSelectedPoints())
          {
            applyAlarmHyperlink(point);
          }
        }

      }
    }
    // Runs for every event, so a stale view ord never carries over to the next save.
    active = null;
  }

  private List<AlarmEntry> findAlarmPoints(boolean debug)
  {
    log.finer(text[1] + debug);
    try
    {
      // Records the shell's active view as a session-relative ord before decoding, so log lines
      // and later steps can use it.
      active = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();

      log.finer(text[0] + active +  text[3] + debug);

      // Decodes the saved Px file rather than using the live widgets, so the scan sees the stored
      // document.
      PxDecoder decoder = new PxDecoder(editor.getPxFile());
      BComponent px = decoder.decodeDocument();
      return collectAlarmPoints(px, debug);
    }
    catch (Exception e)
    {
      log.severe(text[2] + e);
    }
    // Any exception from the shell or decoder ends up here, and callers must treat null as no
    // entries.
    return null;
  }

  private List<AlarmEntry> collectAlarmPoints(BComponent component, boolean debug)
  {
    List<AlarmEntry> alarmEntries = new ArrayList<AlarmEntry>();
    log.finer(text[20] + component +  text[23] + debug);

    // Children are scanned before this component's own bindings, so nested entries come first in
    // the list.
    for (BComponent child : component.getChildComponents())
    {
      alarmEntries.addAll(collectAlarmPoints(child, debug));
    }

    try
    {
      if (component instanceof BWidget)
      {
        for (BBinding binding : ((BWidget) component).getBindings())
        {
          BOrd bindOrd = binding.getOrd();
          if (bindOrd == null || bindOrd.isNull())
          {
            continue;
          }

          BObject bindObj = null;
          try
          {
            // Resolving against the editor's current value space makes relative bindings resolve
            // against the object the view is showing.
            bindObj = bindOrd.resolve(editor.getCurrentValueSpace()).get();
          }
          catch (Exception e)
          {
            // As a fallback, the binding text is rebuilt as a slot path under the current
            // component and resolved again. If this second resolve fails, the exception goes to
            // the outer catch.
            if (editor.getCurrentValue().isComponent())
            {
              SlotPath basePath = ((BComponent) editor.getCurrentValue()).getSlotPath();
              String bindPath = bindOrd.toString();
              if (bindPath.endsWith("") && !bindPath.endsWith(text[24]))
              {
                bindPath = bindPath.substring(0, bindPath.length() - 2);
              }
              if (bindPath.startsWith(text[22]))
              {
                // Drops the first five characters when the string starts with the prefix in
                // text[22], leaving a plain slot path to merge.
                bindPath = bindPath.substring(5);
              }
              bindObj = BOrd.make(basePath.merge(new SlotPath(bindPath))).resolve(editor.getCurrentValueSpace()).get();
              log.severe(text[21] + e);
            }
            else
            {
              log.warning(e.getMessage());
              // Returns the entries gathered from children so far and skips this widget's
              // remaining bindings.
              return alarmEntries;
            }
          }

          if (bindObj instanceof BControlPoint)
          {
            // Only control points are considered; buildAlarmEntry returns null for points that
            // need no user decision.
            AlarmEntry entry = buildAlarmEntry((BControlPoint) bindObj, debug);
            if (null != entry)
            {
              alarmEntries.add(entry);
            }
          }
        }
      }

      return alarmEntries;
    }
    catch (Exception e)
    {
      log.severe(text[25] + e);
      // Any failure still returns the partial list, so one bad widget does not discard the entries
      // from earlier siblings.
      return alarmEntries;
    }
  }

  private AlarmEntry buildAlarmEntry(BControlPoint point, boolean debug)
  {
    log.finer(text[4]);
    // Loads slots and leases the point so its slots, proxy extension and current values can be
    // read on this side.
    point.loadSlots();
    point.lease();

    // first check if this is one of the supported points
    if (!isSupportedPoint(point))
    {
      return null;
    }

    boolean resetDetected = false;
    BHonBacnetService service =
        (BHonBacnetService) (BOrd.make(text[5] + BHonBacnetService.TYPE.getTypeSpec().toString()).get((BFoxSession) point
            .getSession()));

    if(service == null)
    {
      log.finer(text[11]);
      return null;
    }

    BBacnetProxyExt proxy = (BBacnetProxyExt) point.getProxyExt();
    proxy.lease();
    // The device and the proxy's object id address the TIME_DELAY read on the real BACnet object.
    BBacnetDevice device = BacnetHelper.findBacnetDevice(point);
    BBacnetAddress address = device.getAddress();
    BHonBacnetPropertyIdentifier prop =
        new BHonBacnetPropertyIdentifier(address, proxy.getObjectId(), BBacnetPropertyIdentifier.TIME_DELAY, -1);
    BValue value = null;

    // The read is skipped when the device is down or reports an error, leaving value null so no
    // reset is flagged.
    if (!device.isDown())
    {
      BPropertyValue propertyValue = service.readPointProperty(prop);

      if (!propertyValue.getErrorOccured())
      {
        value = propertyValue.getValue();
      }
    }

    // unsigned value of 100000 or more
    if (value != null)
    {
      // For example, a TIME_DELAY of 100000 sets the flag, while 99999 does not; the flag only
      // affects logging.
      if (((BBacnetUnsigned) value).getUnsigned() >= 100000L)
      {
        resetDetected = true;
      }
    }

    if(resetDetected)
       log.finer(text[6]);

    BOrd alarmOrd = getAlarmHyperlink(point);

    // link to the currently active view
    active = editor.getWbShell().getActiveOrd().getOrd().relativizeToSession();

    String activeOrd = active.toString();
    // Strips a trailing suffix from the ord text when one of two endings matches, cutting by the
    // length of the matching companion string.
    if (activeOrd.endsWith(text[9]))
    {
      activeOrd = activeOrd.substring(0, activeOrd.length()
          - text[10].length());
    }
    else
      if (activeOrd.endsWith(text[8]))
      {
        activeOrd = activeOrd.substring(0, activeOrd.length()
            - text[7].length());
      }

    active = BOrd.make(activeOrd);

    if (alarmOrd == null || BOrd.NULL.equals(alarmOrd))
    {
      // A point with no link gets the view ord at once and is not shown in the dialog.
      setAlarmHyperlink(point, active);
    }
    else
    {
      // there is already a linked alarm view, so don't return it
      if (alarmOrd.equals(active))
        return null;

      return new AlarmEntry(alarmOrd, point);
    }
    return null;
  }

  void applyAlarmHyperlink(BControlPoint point)
  {
    log.finer(text[27]);
    // Uses whatever active holds after the scan, which is the trimmed view ord if any point
    // reached that step. After pxEvent clears it, this call does nothing.
    BOrd alarmHyperLinkPointOrd = active;
    if (alarmHyperLinkPointOrd != null && !BOrd.NULL.equals(alarmHyperLinkPointOrd))
    {
      log.finer(text[26] + alarmHyperLinkPointOrd.toString());
      // The same six point types appear in the same order in all four type chains, and the first
      // match wins. A new type must be added to each chain.
      if (point instanceof BHonBacnetBooleanWritable)
      {
        ((BHonBacnetBooleanWritable) point).setAlarmViewHyperlink(alarmHyperLinkPointOrd);
      }
      else if (point instanceof BHonBacnetBooleanPoint)
      {
        ((BHonBacnetBooleanPoint) point).setAlarmViewHyperlink(alarmHyperLinkPointOrd);
      }
      else if (point instanceof BHonBacnetEnumWritable)
      {
        ((BHonBacnetEnumWritable) point).setAlarmViewHyperlink(alarmHyperLinkPointOrd);
      }
      else if (point instanceof BHonBacnetEnumPoint)
      {
        ((BHonBacnetEnumPoint) point).setAlarmViewHyperlink(alarmHyperLinkPointOrd);
      }
      else if (point instanceof BHonBacnetNumericWritable)
      {
        ((BHonBacnetNumericWritable) point).setAlarmViewHyperlink(alarmHyperLinkPointOrd);
      }
      else if (point instanceof BHonBacnetNumericPoint)
      {
        ((BHonBacnetNumericPoint) point).setAlarmViewHyperlink(alarmHyperLinkPointOrd);
      }
    }
  }

  private BOrd getAlarmHyperlink(BControlPoint point)
  {
    // Returns null for any other type, which buildAlarmEntry treats the same as having no link.
    if (point instanceof BHonBacnetBooleanWritable)
    {
      return ((BHonBacnetBooleanWritable) point).getAlarmViewHyperlink();
    }
    else if (point instanceof BHonBacnetBooleanPoint)
    {
      return ((BHonBacnetBooleanPoint) point).getAlarmViewHyperlink();
    }
    else if (point instanceof BHonBacnetEnumWritable)
    {
      return ((BHonBacnetEnumWritable) point).getAlarmViewHyperlink();
    }
    else if (point instanceof BHonBacnetEnumPoint)
    {
      return ((BHonBacnetEnumPoint) point).getAlarmViewHyperlink();
    }
    else if (point instanceof BHonBacnetNumericWritable)
    {
      return ((BHonBacnetNumericWritable) point).getAlarmViewHyperlink();
    }
    else if (point instanceof BHonBacnetNumericPoint)
    {
      return ((BHonBacnetNumericPoint) point).getAlarmViewHyperlink();
    }
    else
    {
      return null;
    }
  }

  private void setAlarmHyperlink(BControlPoint point, BOrd ord)
  {
    // Points of any other type are left unchanged.
    if (point instanceof BHonBacnetBooleanWritable)
    {
      ((BHonBacnetBooleanWritable) point).setAlarmViewHyperlink(ord);
    }
    else if (point instanceof BHonBacnetBooleanPoint)
    {
      ((BHonBacnetBooleanPoint) point).setAlarmViewHyperlink(ord);
    }
    else if (point instanceof BHonBacnetEnumWritable)
    {
      ((BHonBacnetEnumWritable) point).setAlarmViewHyperlink(ord);
    }
    else if (point instanceof BHonBacnetEnumPoint)
    {
      ((BHonBacnetEnumPoint) point).setAlarmViewHyperlink(ord);
    }
    else if (point instanceof BHonBacnetNumericWritable)
    {
      ((BHonBacnetNumericWritable) point).setAlarmViewHyperlink(ord);
    }
    else if (point instanceof BHonBacnetNumericPoint)
    {
      ((BHonBacnetNumericPoint) point).setAlarmViewHyperlink(ord);
    }
  }

  private boolean isSupportedPoint(BControlPoint point)
  {
    // True for exactly the six types the get and set chains handle, so buildAlarmEntry never
    // reaches their fallthrough cases.
    if (point instanceof BHonBacnetBooleanWritable)
    {
      return true;
    }
    else if (point instanceof BHonBacnetBooleanPoint)
    {
      return true;
    }
    else if (point instanceof BHonBacnetEnumWritable)
    {
      return true;
    }
    else if (point instanceof BHonBacnetEnumPoint)
    {
      return true;
    }
    else if (point instanceof BHonBacnetNumericWritable)
    {
      return true;
    }
    else if (point instanceof BHonBacnetNumericPoint)
    {
      return true;
    }
    else
    {
      return false;

    }

  }
}
