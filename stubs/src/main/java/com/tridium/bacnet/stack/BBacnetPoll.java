/* Stand-in for the framework: the network's poll service: reads the poll list entries of subscribed pollables
   through the comm on its own poll thread (a daemon): first soon after subscribe, then at their poll frequency. */
package com.tridium.bacnet.stack;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.util.BIBacnetPollable;
import javax.baja.bacnet.util.PollListEntry;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPoll extends BComponent
{
  public BBacnetPoll() { this(null); }
  public BBacnetPoll(BBacnetNetwork network) { this.network = network; }

  public void subscribe(BIBacnetPollable p)
  {
    synchronized (subscribed) { subscribed.put(p, 0L); }
    ensureTimer().execute(this::pollDue);
  }

  public void unsubscribe(BIBacnetPollable p)
  {
    synchronized (subscribed) { subscribed.remove(p); }
  }

  /** Reads every entry of the pollable now and hands each value (or the failure) to it. */
  public void pollNow(BIBacnetPollable p)
  {
    PollListEntry[] entries = p.getPollListEntries();
    if (entries == null) return;
    for (PollListEntry e : entries)
    {
      BBacnetDevice d = e.getDevice() != null ? e.getDevice() : p.device();
      if (d == null) { p.readFail("no device"); continue; }
      BBacnetNetwork net = network != null ? network : d.getBacnetNetwork();
      try
      {
        if (!d.isAddressValid()) d.checkAddress();
        byte[] b = net.getBacnetComm().readProperty(d.getAddress(), e.getObjectId(), e.getPropertyId(), e.getArrayIndex());
        p.fromEncodedValue(b, BStatus.ok, null);
      }
      catch (BacnetException ex) { p.readFail(ex.getMessage()); }
      catch (RuntimeException ex) { p.readFail(ex.toString()); }
    }
  }

  /** One pass: polls every subscribed pollable whose period has passed. */
  public void pollDue()
  {
    long now = System.currentTimeMillis();
    BIBacnetPollable[] due;
    synchronized (subscribed)
    {
      due = subscribed.entrySet().stream()
        .filter(en -> now - en.getValue() >= periodOf(en.getKey()))
        .map(Map.Entry::getKey).toArray(BIBacnetPollable[]::new);
      for (BIBacnetPollable p : due) subscribed.put(p, now);
    }
    for (BIBacnetPollable p : due) pollNow(p);
  }

  private static long periodOf(BIBacnetPollable p)
  {
    try { return p.getPollFrequency() == null ? 5000L : p.getPollFrequency().getMillis(); }
    catch (RuntimeException e) { return 5000L; }
  }

  private synchronized ScheduledExecutorService ensureTimer()
  {
    if (timer != null) return timer;
    timer = Executors.newSingleThreadScheduledExecutor(r -> { Thread t = new Thread(r, "BacnetPoll"); t.setDaemon(true); return t; });
    timer.scheduleWithFixedDelay(() -> { try { pollDue(); } catch (Throwable t) { } }, 1, 1, TimeUnit.SECONDS);
    return timer;
  }

  public synchronized void stop()
  {
    if (timer != null) timer.shutdownNow();
    timer = null;
    synchronized (subscribed) { subscribed.clear(); }
  }

  private final BBacnetNetwork network;
  private final Map<BIBacnetPollable, Long> subscribed = new LinkedHashMap<>();
  private ScheduledExecutorService timer;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPoll.class);
}
