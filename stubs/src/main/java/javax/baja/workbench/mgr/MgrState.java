/* Stand-in for the framework: what a manager keeps between two openings of its view (saved when it stops, restored when it loads). */
package javax.baja.workbench.mgr;

public class MgrState
{
  public void save(BAbstractManager manager) { }
  public void restore(BAbstractManager manager) { }
}
