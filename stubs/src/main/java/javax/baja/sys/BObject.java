/* Stand-in for the framework: root of the component model's object hierarchy. */
package javax.baja.sys;

public abstract class BObject
{
  public abstract Type getType();

  public boolean isComponent() { return false; }
  public boolean isValue() { return this instanceof BValue; }

  public BComponent asComponent() { return (BComponent)this; }
  public BValue asValue() { return (BValue)this; }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public String toString(Context cx) { return toString(); }
  public String toDebugString() { return getType() + " " + toString(); }

  public String getTypeDisplayName(Context cx) { return getType().getTypeName(); }

  /** Agents of this object's type, as the registry lists them. */
  public javax.baja.agent.AgentList getAgents() { return getAgents(null); }

  public javax.baja.agent.AgentList getAgents(Context cx)
  {
    return Sys.getRegistry().getAgents(getType().getTypeInfo());
  }

  public boolean equivalent(Object o) { return equals(o); }
}
