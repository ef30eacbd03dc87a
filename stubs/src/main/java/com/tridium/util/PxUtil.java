/* Stand-in for the framework: px view helpers. */
package com.tridium.util;

import javax.baja.agent.AgentList;

public final class PxUtil
{
  /** Expands the px views of an agent list in place; the stand-in has no px files, so the list stays as it is. */
  public static AgentList explode(AgentList list) { return list; }

  private PxUtil() { }
}
