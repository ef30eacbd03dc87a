/* Stand-in for the framework: a user of the station; the current user is the one the host set on the thread. */
package javax.baja.user;

import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent
{
  public static final Property fullName = newProperty(0, "", null);
  public static final Property superUser = newProperty(0, false, null);
  /** What the user may do on every component: letters r w i R W I. */
  public static final Property permissions = newProperty(0, BPermissions.make("rwi"), null);

  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }

  private static final ThreadLocal<BUser> current = new ThreadLocal<>();
  private static volatile BUser defaultUser;

  public static BUser getCurrentAuthenticatedUser() { BUser u = current.get(); return u != null ? u : defaultUser; }
  /** The host sets the user that acts (the console's user command). */
  public static void setCurrentUser(BUser u) { current.set(u); defaultUser = u; }

  public String getUsername() { return getName(); }
  public boolean isSuperUser() { return getBoolean(superUser); }
  public BPermissions getPermissions() { return (BPermissions)get(permissions); }
  public BPermissions getPermissionsFor(BObject target) { return isSuperUser() ? BPermissions.all : getPermissions(); }

  /** A super user has all permissions; others what their permissions property grants. Lacking one throws. */
  public boolean check(BObject target, BPermissions required)
  {
    if (!getPermissionsFor(target).has(required)) throw new javax.baja.security.PermissionException(getName() + " lacks " + required.encodeToString());
    return true;
  }
}
