/*
 * Defines a folder for grouping device parameters. It may sit only under a BBacnetDeviceParameters
 * or another BParameterFolder, and may hold only BParameterFolder or BParameter children. It also
 * leaves the wire sheet out of the views it offers.
 */
package com.honeywell.hon.rt.deviceconfig;

import java.util.Iterator;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.wiresheet.BWireSheet;

@NiagaraType()
public class BParameterFolder extends BFolder
{
  public Type getType()
  {
    return TYPE;
  }

  public boolean isParentLegal(BComponent component)
  {
    return component instanceof BBacnetDeviceParameters || component instanceof BParameterFolder;
  }

  public boolean isChildLegal(BComponent component)
  {
    return component instanceof BParameterFolder || component instanceof BParameter;
  }

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);
    Iterator<AgentInfo> it = super.getAgents(cx).iterator();

    // hide the wire sheet view
    while (it.hasNext())
    {
      AgentInfo info = it.next();
      // The match is by type, so a subtype of BWireSheet matches too, and the break means only the
      // first matching agent is removed.
      if (info.getAgentType().is(BWireSheet.TYPE))
      {
        agents.remove(info);
        break;
      }
    }
    return agents;
  }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BParameterFolder.class);
}
