/* Stand-in for the framework: an ordered list of agents; the first is the default. */
package javax.baja.agent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AgentList implements Iterable<AgentInfo>
{
  private final List<AgentInfo> list = new ArrayList<>();

  public AgentList() { }
  public AgentList(List<AgentInfo> agents) { list.addAll(agents); }

  public int size() { return list.size(); }
  public AgentInfo get(int i) { return list.get(i); }
  public AgentInfo get(String id) { int i = indexOf(id); return i < 0 ? null : list.get(i); }
  public AgentInfo getDefault() { return list.isEmpty() ? null : list.get(0); }
  public void add(AgentInfo a) { list.add(a); }
  public Iterator<AgentInfo> iterator() { return list.iterator(); }
  public AgentInfo[] list() { return list.toArray(new AgentInfo[0]); }

  public int indexOf(String id)
  {
    for (int i = 0; i < list.size(); i++) if (list.get(i).getAgentId().equals(id)) return i;
    return -1;
  }

  public void remove(int i) { list.remove(i); }
  public void remove(AgentInfo a) { list.remove(a); }
  public void remove(String id) { int i = indexOf(id); if (i >= 0) list.remove(i); }
  public void swap(int a, int b) { AgentInfo t = list.get(a); list.set(a, list.get(b)); list.set(b, t); }
  public void toTop(AgentInfo a) { if (list.remove(a)) list.add(0, a); }
  public void toTop(String id) { int i = indexOf(id); if (i >= 0) list.add(0, list.remove(i)); }
  public void toBottom(AgentInfo a) { if (list.remove(a)) list.add(a); }
  public void toBottom(String id) { int i = indexOf(id); if (i >= 0) list.add(list.remove(i)); }

  public String toString() { return list.toString(); }
}
