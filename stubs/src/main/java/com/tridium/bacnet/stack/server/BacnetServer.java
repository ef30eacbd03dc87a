/* Stand-in for the framework: the server side of the BACnet stack: sends the station's I-Am (logged with its
   count) and holds the event handler. */
package com.tridium.bacnet.stack.server;

import java.util.logging.Logger;
import javax.baja.bacnet.BBacnetNetwork;

public class BacnetServer
{
  public BacnetServer(BBacnetNetwork network) { this.network = network; }

  /** Broadcasts the local device's I-Am. */
  public void iAm()
  {
    int n;
    synchronized (this) { n = ++iAmCount; }
    String id = network == null || network.getLocalDevice() == null ? "?" : String.valueOf(network.getLocalDevice().getObjectId());
    log.info("I-Am sent by " + id + " (" + n + ")");
  }

  public BEventHandler getEventHandler() { return eventHandler; }

  private final BBacnetNetwork network;
  private final BEventHandler eventHandler = new BEventHandler();
  private int iAmCount;
  private static final Logger log = Logger.getLogger("bacnet.server");
}
