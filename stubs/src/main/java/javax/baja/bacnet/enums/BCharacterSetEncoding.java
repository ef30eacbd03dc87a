/* Stand-in for the framework: BACnet character set of character strings. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCharacterSetEncoding extends BFrozenEnum
{
  public static final int ANSI_X34 = 0;
  public static final int IBM_MS_DBCS = 1;
  public static final int JIS_C6226 = 2;
  public static final int ISO10646_UCS4 = 3;
  public static final int ISO10646_UCS2 = 4;
  public static final int ISO8859_1 = 5;

  public static final BCharacterSetEncoding ansiX34 = new BCharacterSetEncoding(ANSI_X34);
  public static final BCharacterSetEncoding ibmMsDbcs = new BCharacterSetEncoding(IBM_MS_DBCS);
  public static final BCharacterSetEncoding jisC6226 = new BCharacterSetEncoding(JIS_C6226);
  public static final BCharacterSetEncoding iso10646_UCS4 = new BCharacterSetEncoding(ISO10646_UCS4);
  public static final BCharacterSetEncoding iso10646_UCS2 = new BCharacterSetEncoding(ISO10646_UCS2);
  public static final BCharacterSetEncoding iso8859_1 = new BCharacterSetEncoding(ISO8859_1);

  public static final BCharacterSetEncoding DEFAULT = ansiX34;

  private BCharacterSetEncoding(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCharacterSetEncoding.class);
}
