/* Stand-in for the framework: the BACnet stack of a network: client, server and network layer over the device table. */
package com.tridium.bacnet.stack;

import com.tridium.bacnet.stack.client.BacnetClient;
import com.tridium.bacnet.stack.network.BacnetNetworkLayer;
import com.tridium.bacnet.stack.server.BacnetServer;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetStack extends BBacnetComm
{
  public BBacnetStack() { this(null); }

  public BBacnetStack(BBacnetNetwork network)
  {
    client = new BacnetClient(this);
    server = new BacnetServer(network);
  }

  public BacnetClient getClient() { return client; }
  public BacnetServer getServer() { return server; }
  public BacnetNetworkLayer getNetwork() { return networkLayer; }

  private final BacnetClient client;
  private final BacnetServer server;
  private final BacnetNetworkLayer networkLayer = new BacnetNetworkLayer();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetStack.class);
}
