/* Stand-in for the framework: a BACnet network of an operator workstation (OWS). */
package com.tridium.bacnetOws;

import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetOwsNetwork extends BBacnetNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOwsNetwork.class);
}
