/* Stand-in for the framework: a view or editor registered as an agent on a type. */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;

public class AgentInfo
{
  private final TypeInfo agentType;
  private final String[] on;
  private final String requiredPermissions;
  private final boolean preferred;

  public AgentInfo(TypeInfo agentType, String[] on, String requiredPermissions, boolean preferred)
  {
    this.agentType = agentType; this.on = on; this.requiredPermissions = requiredPermissions; this.preferred = preferred;
  }

  public TypeInfo getAgentType() { return agentType; }
  public String getAgentId() { return agentType.toString(); }
  public String[] getAgentOn() { return on; }
  public boolean isPreferred() { return preferred; }
  public String toString() { return getAgentId(); }
}
