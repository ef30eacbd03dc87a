/* Stand-in for the framework: a web view backed by a script; gives the script's JsInfo. */
package javax.baja.web.js;

import javax.baja.sys.Context;

public interface BIJavaScript
{
  JsInfo getJsInfo(Context cx);
}
