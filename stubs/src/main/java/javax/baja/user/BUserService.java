/* Stand-in for the framework: the service that holds the station's users. */
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BComponent implements BIService
{
  public static final Type TYPE = Sys.loadType(BUserService.class);
  public Type getType() { return TYPE; }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }
  public void serviceStarted() { }
  public void serviceStopped() { }

  public BUser[] getUsers() { return getChildren(BUser.class); }

  public BUser getUser(String name)
  {
    for (BUser u : getUsers()) if (u.getName().equals(name)) return u;
    return null;
  }
}
