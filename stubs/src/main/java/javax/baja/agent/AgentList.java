/* Stand-in for the framework: an ordered list of agents; the first is the default. */
package javax.baja.agent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AgentList implements Iterable<AgentInfo>
{
  private final List<AgentInfo> list = new ArrayList<>();

  public AgentList(List<AgentInfo> agents) { list.addAll(agents); }

  public int size() { return list.size(); }
  public AgentInfo get(int i) { return list.get(i); }
  public Iterator<AgentInfo> iterator() { return list.iterator(); }

  public int indexOf(String id)
  {
    for (int i = 0; i < list.size(); i++) if (list.get(i).getAgentId().equals(id)) return i;
    return -1;
  }

  public void remove(AgentInfo a) { list.remove(a); }
  public void remove(String id) { int i = indexOf(id); if (i >= 0) list.remove(i); }
  public void swap(int a, int b) { AgentInfo t = list.get(a); list.set(a, list.get(b)); list.set(b, t); }
  public void toTop(String id) { int i = indexOf(id); if (i >= 0) list.add(0, list.remove(i)); }
  public void toBottom(String id) { int i = indexOf(id); if (i >= 0) list.add(list.remove(i)); }

  public String toString() { return list.toString(); }
}
