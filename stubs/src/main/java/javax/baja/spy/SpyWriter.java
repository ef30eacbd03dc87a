/* Stand-in for the framework: writes a diagnostics page as plain text. */
package javax.baja.spy;

import java.io.PrintWriter;
import java.io.Writer;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer w) { super(w); }

  public void trTitle(Object title, int span) { println("== " + title); }
  public void startProps() { }
  public void startProps(String title) { println("== " + title); }
  public void prop(Object name, Object value) { println(name + ": " + value); }
  public void endProps() { }
}
