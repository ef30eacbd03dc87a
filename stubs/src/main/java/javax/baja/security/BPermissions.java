/* Stand-in for the framework: a set of permissions (operator/admin read, write, invoke). */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple
{
  public static final int OPERATOR_READ = 0x1, OPERATOR_WRITE = 0x2, OPERATOR_INVOKE = 0x4;
  public static final int ADMIN_READ = 0x10, ADMIN_WRITE = 0x20, ADMIN_INVOKE = 0x40;

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions adminWrite = new BPermissions(ADMIN_WRITE);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BPermissions.class);
  public Type getType() { return TYPE; }

  private final int mask;
  private BPermissions(int mask) { this.mask = mask; }

  /** Letters r w i (operator) and R W I (admin); admin rights imply operator rights. */
  public static BPermissions make(String s)
  {
    int m = 0;
    for (char c : s.toCharArray())
    {
      switch (c)
      {
        case 'r': m |= OPERATOR_READ; break;
        case 'w': m |= OPERATOR_WRITE; break;
        case 'i': m |= OPERATOR_INVOKE; break;
        case 'R': m |= ADMIN_READ | OPERATOR_READ; break;
        case 'W': m |= ADMIN_WRITE | OPERATOR_WRITE; break;
        case 'I': m |= ADMIN_INVOKE | OPERATOR_INVOKE; break;
        default:
      }
    }
    return new BPermissions(m);
  }

  public boolean has(BPermissions p) { return (mask & p.mask) == p.mask; }
  public boolean hasOperatorWrite() { return (mask & OPERATOR_WRITE) != 0; }

  public String encodeToString()
  {
    StringBuilder sb = new StringBuilder();
    if ((mask & OPERATOR_READ) != 0) sb.append('r');
    if ((mask & OPERATOR_WRITE) != 0) sb.append('w');
    if ((mask & OPERATOR_INVOKE) != 0) sb.append('i');
    if ((mask & ADMIN_READ) != 0) sb.append('R');
    if ((mask & ADMIN_WRITE) != 0) sb.append('W');
    if ((mask & ADMIN_INVOKE) != 0) sb.append('I');
    return sb.toString();
  }
  public BObject decodeFromString(String s) { return make(s); }
}
