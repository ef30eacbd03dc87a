/* Stand-in for the framework: BACnet binary present value (inactive, active). */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetBinaryPv extends BFrozenEnum
{
  public static final int INACTIVE = 0;
  public static final int ACTIVE = 1;

  public static final BBacnetBinaryPv inactive = new BBacnetBinaryPv(INACTIVE);
  public static final BBacnetBinaryPv active = new BBacnetBinaryPv(ACTIVE);

  public static final BBacnetBinaryPv DEFAULT = inactive;

  public static BBacnetBinaryPv make(int ordinal) { return (BBacnetBinaryPv)inactive.getRange().get(ordinal, false); }

  public boolean isActive() { return getOrdinal() == ACTIVE; }

  private BBacnetBinaryPv(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetBinaryPv.class);
}
