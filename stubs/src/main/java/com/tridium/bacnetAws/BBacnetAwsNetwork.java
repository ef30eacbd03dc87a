/* Stand-in for the framework: a BACnet network of an advanced workstation (AWS). */
package com.tridium.bacnetAws;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAwsNetwork extends BBacnetNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsNetwork.class);
}
