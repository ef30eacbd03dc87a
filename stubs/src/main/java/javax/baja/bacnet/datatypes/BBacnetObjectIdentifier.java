/* Stand-in for the framework: BACnet object identifier (object type and instance), encoded "type:instance". */
package javax.baja.bacnet.datatypes;

import java.io.IOException;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetObjectIdentifier extends BSimple
{
  public static final int UNCONFIGURED_INSTANCE = 0x3FFFFF;

  public static BBacnetObjectIdentifier make(int objectType, int instance) { return new BBacnetObjectIdentifier(objectType, instance); }
  public static BBacnetObjectIdentifier make(int id) { return new BBacnetObjectIdentifier(id >>> 22, id & 0x3FFFFF); }

  public static final BBacnetObjectIdentifier DEFAULT = new BBacnetObjectIdentifier(BBacnetObjectType.DEVICE, UNCONFIGURED_INSTANCE);

  private BBacnetObjectIdentifier(int objectType, int instance)
  {
    this.objectType = objectType & 0x3FF;
    this.instance = instance & 0x3FFFFF;
  }

  public int getObjectType() { return objectType; }
  public int getInstanceNumber() { return instance; }
  public int getId() { return (objectType << 22) | instance; }
  public boolean isValid() { return instance != UNCONFIGURED_INSTANCE; }

  public String encodeToString() { return BBacnetObjectType.tag(objectType) + ":" + instance; }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      int c = s.lastIndexOf(':');
      String t = s.substring(0, c).trim();
      int type = BBacnetObjectType.ordinalOf(t);
      if (type < 0) throw new IOException("unknown object type " + t);
      return make(type, Integer.parseInt(s.substring(c + 1).trim()));
    }
    catch (RuntimeException e) { throw new IOException("bad object identifier " + s); }
  }

  public boolean equals(Object o) { return o instanceof BBacnetObjectIdentifier && ((BBacnetObjectIdentifier)o).getId() == getId(); }
  public int hashCode() { return getId(); }
  public String toString() { return encodeToString(); }

  private final int objectType;
  private final int instance;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetObjectIdentifier.class);
}
