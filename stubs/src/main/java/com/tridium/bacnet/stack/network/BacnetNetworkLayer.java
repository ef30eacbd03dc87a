/* Stand-in for the framework: the network layer of the BACnet stack (its IP port, no socket). */
package com.tridium.bacnet.stack.network;

public class BacnetNetworkLayer
{
  public IpPort getIpPort() { return ipPort; }

  /** The IP port: an enabled flag and a fault cause. */
  public static class IpPort
  {
    public synchronized boolean getEnabled() { return enabled; }
    public synchronized void enable() { enabled = true; }
    public synchronized void disable() { enabled = false; }
    public synchronized String getFaultCause() { return faultCause; }

    private boolean enabled = true;
    private String faultCause = "";
  }

  private final IpPort ipPort = new IpPort();
}
