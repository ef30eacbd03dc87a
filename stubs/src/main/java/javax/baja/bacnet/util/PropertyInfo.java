/* Stand-in for the framework: what is known of a standard BACnet property: name, ASN.1 type, value type. */
package javax.baja.bacnet.util;

import com.tridium.bacnet.asn.AsnUtil;
import java.util.HashMap;
import java.util.Map;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnConst;

public final class PropertyInfo implements AsnConst
{
  /** A constructed value read by a BIBacnetDataType class (type names it). */
  public static final int ASN_CONSTRUCTED = -2;
  /** An array or list of primitive values. */
  public static final int ASN_ARRAY = -3;
  /** Nothing is known of the encoding (proprietary). */
  public static final int ASN_UNKNOWN = -6;

  public PropertyInfo(int id, int asnType, String type)
  {
    this.id = id;
    this.asnType = asnType;
    this.type = type == null ? "" : type;
  }

  public String getName() { return BBacnetPropertyIdentifier.tag(id); }
  public int getAsnType() { return asnType; }
  /** Type spec of the value ("bacnet:BacnetBinaryPv"), empty for plain primitives. */
  public String getType() { return type; }
  /** Display name of the data type. */
  public String getDataType()
  {
    if (!type.isEmpty()) return type.substring(type.indexOf(':') + 1);
    if (asnType >= 0) return AsnUtil.getAsnTypeName(asnType);
    return asnType == ASN_ARRAY ? "Array" : asnType == ASN_ANY ? "Any" : "Unknown";
  }
  /** An enumerated value of a named enum type. */
  public boolean isEnum() { return asnType == ASN_ENUMERATED && !type.isEmpty(); }
  /** Whether the device may add its own values to the enum type (the stand-in knows no such list). */
  public boolean isExtensible() { return false; }
  /** How a point's facets follow the device's facets: "" = keep the point's own. */
  public String getFacetControl() { return ""; }
  public String toString() { return getName() + " (" + getDataType() + ")"; }

  /** The info of a property of an object type, null for a property this table does not know. */
  public static PropertyInfo get(int objectType, int propertyId)
  {
    if (propertyId == 85 || propertyId == 104 || propertyId == 174)
    {
      switch (objectType)
      {
        case 0: case 1: case 2: case 12: case 23: case 46: return new PropertyInfo(propertyId, ASN_REAL, null);
        case 3: case 4: case 5: return new PropertyInfo(propertyId, ASN_ENUMERATED, "bacnet:BacnetBinaryPv");
        case 13: case 14: case 19: case 48: return new PropertyInfo(propertyId, ASN_UNSIGNED, null);
        case 45: return new PropertyInfo(propertyId, ASN_INTEGER, null);
        case 40: return new PropertyInfo(propertyId, ASN_CHARACTER_STRING, null);
        case 6: return new PropertyInfo(propertyId, ASN_BOOLEAN, null);
        default: return new PropertyInfo(propertyId, ASN_ANY, null);
      }
    }
    return TABLE.get(propertyId);
  }

  private static final Map<Integer, PropertyInfo> TABLE = new HashMap<>();
  private static void put(int id, int asn, String type) { TABLE.put(id, new PropertyInfo(id, asn, type)); }
  static
  {
    for (int id : new int[] { 77, 28, 70, 121, 44, 12, 58, 4, 46, 168 }) put(id, ASN_CHARACTER_STRING, null);
    for (int id : new int[] { 120, 62, 74, 17, 113, 73, 10, 11, 98, 139, 152, 155, 126, 141, 145, 134, 167 }) put(id, ASN_UNSIGNED, null);
    for (int id : new int[] { 22, 25, 45, 59, 65, 69, 106 }) put(id, ASN_REAL, null);
    for (int id : new int[] { 0, 35, 52, 96, 97, 111 }) put(id, ASN_BIT_STRING, null);
    for (int id : new int[] { 36, 37, 72, 103, 107, 112, 84, 196, 197 }) put(id, ASN_ENUMERATED, null);
    for (int id : new int[] { 81, 1, 133, 144 }) put(id, ASN_BOOLEAN, null);
    put(75, ASN_OBJECT_IDENTIFIER, null);
    put(79, ASN_ENUMERATED, "bacnet:BacnetObjectType");
    put(117, ASN_ENUMERATED, "bacnet:BacnetEngineeringUnits");
    put(56, ASN_DATE, null);
    put(57, ASN_TIME, null);
    for (int id : new int[] { 76, 110, 86, 371, 87, 351 }) put(id, ASN_ARRAY, null);
    for (int id : new int[] { 132, 78 }) put(id, ASN_CONSTRUCTED, "bacnet:BacnetDeviceObjectPropertyReference");
    put(54, ASN_ARRAY, "bacnet:BacnetDeviceObjectPropertyReference");
    put(203, ASN_CONSTRUCTED, "bacnet:BacnetTimeStamp");
    for (int id : new int[] { 123, 38, 32, 23, 102, 130, 131 }) put(id, ASN_UNKNOWN, null);
  }

  private final int id;
  private final int asnType;
  private final String type;
}
