package com.honeywell.hon.wb.wbservice;

import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

/**
 * The Workbench side's service of the module. It follows hyperlinks in
 * the current Workbench shell, runs the alarm link thread while it is
 * started and watches the drivers of the stations it is given for new
 * BACnet networks.
 */
public class BHonWbService
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHonWbService.class);

  public static final Logger log = Logger.getLogger(BHonWbService.class.getName());

  /** The shell the Workbench side works in (the current one), or null. */
  public static BWbShell getShell()
  {
    return BWbShell.getCurrent();
  }

  /** Shows the given ord in the shell; without a shell it is only logged. */
  public static void hyperlink(BOrd ord)
  {
    BWbShell shell = getShell();
    if (shell == null)
    {
      log.warning("no Workbench shell to show " + ord);
      return;
    }
    shell.hyperlink(ord);
  }

  public void started()
    throws Exception
  {
    super.started();
    synchronized (BHonWbService.class)
    {
      if (alarmLinkSync == null)
      {
        alarmLinkSync = new AlarmLinkSyncThread();
        alarmLinkSync.setRunning(true);
        alarmLinkSync.start();
      }
      else
      {
        alarmLinkSync.setRunning(true);
      }
    }
    if (networkSubscriber == null && Sys.getStation() != null)
    {
      try
      {
        watchStation(Sys.getStation());
      }
      catch (RuntimeException e)
      {
        networkSubscriber = null;
        log.warning("cannot watch the station's drivers: " + e);
      }
    }
  }

  public void stopped()
    throws Exception
  {
    if (alarmLinkSync != null)
    {
      alarmLinkSync.setRunning(false);
    }
    if (networkSubscriber != null)
    {
      networkSubscriber.detach();
      networkSubscriber = null;
    }
    super.stopped();
  }

  /** Watches the drivers of the given station for new BACnet networks (one station at a time). */
  public void watchStation(BStation station)
  {
    if (networkSubscriber != null)
    {
      networkSubscriber.detach();
    }
    networkSubscriber = new BacnetNetworkSubscriber(station);
    networkSubscriber.attachDriver();
  }

  /** One alarm link thread for the Workbench side: it tracks the active view of the current shell. */
  private static AlarmLinkSyncThread alarmLinkSync;
  private BacnetNetworkSubscriber networkSubscriber;
}
