/* Stand-in for the framework: a BACnet network of an advanced workstation (AWS); its devices are AWS devices. */
package com.tridium.bacnetAws;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAwsNetwork extends BBacnetNetwork
{
  protected BBacnetDevice makeDevice() { return new BBacnetAwsDevice(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsNetwork.class);
}
