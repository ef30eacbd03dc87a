/* Stand-in for the framework: converts between values and BACnet application-tagged encodings. */
package com.tridium.bacnet.asn;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetDeviceObjectPropertyReference;
import javax.baja.bacnet.datatypes.BBacnetNull;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.datatypes.BBacnetTimeStamp;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.datatypes.BIBacnetDataType;
import javax.baja.bacnet.enums.BBacnetBinaryPv;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.io.AsnConst;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFloat;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BIEnum;
import javax.baja.sys.BINumeric;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Type;

public final class AsnUtil implements AsnConst
{
  private static final String[] NAMES = { "Null", "Boolean", "Unsigned", "Integer", "Real", "Double", "OctetString",
    "CharacterString", "BitString", "Enumerated", "Date", "Time", "ObjectIdentifier" };

  public static String getAsnTypeName(int asnType)
  {
    return asnType >= 0 && asnType < NAMES.length ? NAMES[asnType] : "Unknown(" + asnType + ")";
  }

  /** The application tag that values of the type are written with, ASN_ANY if none. */
  public static int getAsnType(Type t)
  {
    if (t == null) return ASN_ANY;
    Class<?> c = t.getTypeClass();
    if (c == BBacnetNull.class) return ASN_NULL;
    if (BBoolean.class.isAssignableFrom(c)) return ASN_BOOLEAN;
    if (c == BBacnetUnsigned.class) return ASN_UNSIGNED;
    if (c == BInteger.class || c == BLong.class) return ASN_INTEGER;
    if (c == BFloat.class) return ASN_REAL;
    if (c == BDouble.class) return ASN_DOUBLE;
    if (c == BBacnetOctetString.class) return ASN_OCTET_STRING;
    if (c == BString.class) return ASN_CHARACTER_STRING;
    if (c == BBacnetBitString.class) return ASN_BIT_STRING;
    if (BEnum.class.isAssignableFrom(c)) return ASN_ENUMERATED;
    if (c == BBacnetDate.class) return ASN_DATE;
    if (c == BBacnetTime.class) return ASN_TIME;
    if (c == BBacnetObjectIdentifier.class) return ASN_OBJECT_IDENTIFIER;
    return ASN_ANY;
  }

  // ------------------------------------------------------------ encode

  /** Encodes a value with the tag its type suggests. */
  public static byte[] toAsn(BValue v)
  {
    AsnOutputStream out = new AsnOutputStream();
    writeValue(out, v);
    return out.toByteArray();
  }

  /** Encodes a value as the given application type (converting numbers, booleans and enums between each other). */
  public static byte[] toAsn(int asnType, BValue v)
  {
    if (v == null || v instanceof BBacnetNull || asnType < 0) return toAsn(v == null ? BBacnetNull.DEFAULT : v);
    AsnOutputStream out = new AsnOutputStream();
    switch (asnType)
    {
      case ASN_NULL: out.writeNull(); break;
      case ASN_BOOLEAN: out.writeBoolean(bool(v)); break;
      case ASN_UNSIGNED: out.writeUnsigned((long)num(v)); break;
      case ASN_INTEGER: out.writeSigned((long)num(v)); break;
      case ASN_REAL: out.writeReal((float)num(v)); break;
      case ASN_DOUBLE: out.writeDouble(num(v)); break;
      case ASN_CHARACTER_STRING: out.writeCharacterString(v.toString()); break;
      case ASN_ENUMERATED: out.writeEnumerated((int)num(v)); break;
      default: writeValue(out, v);
    }
    return out.toByteArray();
  }

  public static void writeValue(AsnOutputStream out, BValue v)
  {
    if (v == null || v instanceof BBacnetNull) out.writeNull();
    else if (v instanceof BIBacnetDataType) ((BIBacnetDataType)v).writeAsn(out);
    else if (v instanceof BBoolean) out.writeBoolean(((BBoolean)v).getBoolean());
    else if (v instanceof BBacnetUnsigned) out.writeUnsigned(((BBacnetUnsigned)v).getUnsigned());
    else if (v instanceof BInteger || v instanceof BLong) out.writeSigned(((BNumber)v).getLong());
    else if (v instanceof BFloat) out.writeReal(((BFloat)v).getFloat());
    else if (v instanceof BDouble) out.writeReal((float)((BDouble)v).getDouble());
    else if (v instanceof BBacnetOctetString) out.writeOctetString(((BBacnetOctetString)v).getBytes());
    else if (v instanceof BString) out.writeCharacterString(v.toString());
    else if (v instanceof BBacnetBitString) out.writeBitString((BBacnetBitString)v);
    else if (v instanceof BEnum) out.writeEnumerated(((BEnum)v).getOrdinal());
    else if (v instanceof BBacnetDate) out.writeDate((BBacnetDate)v);
    else if (v instanceof BBacnetTime) out.writeTime((BBacnetTime)v);
    else if (v instanceof BBacnetObjectIdentifier) out.writeObjectIdentifier((BBacnetObjectIdentifier)v);
    else if (v instanceof BBacnetArray)
    {
      BBacnetArray a = (BBacnetArray)v;
      for (int i = 1; i <= a.getSize(); i++) writeValue(out, a.getElement(i));
    }
    else if (v instanceof BINumeric) out.writeReal((float)((BINumeric)v).getNumeric());
    else if (v instanceof BIBoolean) out.writeBoolean(((BIBoolean)v).getBoolean());
    else if (v instanceof BIEnum) out.writeEnumerated(((BIEnum)v).getEnum().getOrdinal());
    else out.writeCharacterString(v.toString());
  }

  private static double num(BValue v)
  {
    if (v instanceof BBacnetUnsigned) return ((BBacnetUnsigned)v).getUnsigned();
    if (v instanceof BBoolean) return ((BBoolean)v).getBoolean() ? 1 : 0;
    if (v instanceof BEnum) return ((BEnum)v).getOrdinal();
    if (v instanceof BINumeric) return ((BINumeric)v).getNumeric();
    if (v instanceof BIBoolean) return ((BIBoolean)v).getBoolean() ? 1 : 0;
    if (v instanceof BIEnum) return ((BIEnum)v).getEnum().getOrdinal();
    try { return Double.parseDouble(v.toString()); }
    catch (NumberFormatException e) { throw new IllegalArgumentException("not a number: " + v); }
  }

  private static boolean bool(BValue v)
  {
    if (v instanceof BIBoolean) return ((BIBoolean)v).getBoolean();
    return num(v) != 0;
  }

  // ------------------------------------------------------------ decode

  /** Decodes an encoding: one element gives its value, several a BBacnetArray of them. */
  public static BValue asnToValue(byte[] encoded) throws AsnException
  {
    AsnInputStream in = new AsnInputStream(encoded);
    BValue first = asnToValue(in, ASN_ANY);
    if (in.available() == 0) return first;
    BBacnetArray a = new BBacnetArray();
    a.addElement(first);
    while (in.available() > 0) a.addElement(asnToValue(in, ASN_ANY));
    return a;
  }

  /** Decodes an encoding as the property info says (enum types, constructed types, arrays). */
  public static BValue asnToValue(PropertyInfo info, byte[] encoded) throws AsnException
  {
    if (info == null) return asnToValue(encoded);
    String type = info.getType();
    if (info.getAsnType() == PropertyInfo.ASN_CONSTRUCTED || info.getAsnType() == PropertyInfo.ASN_ARRAY && !type.isEmpty() && !type.endsWith("Type"))
    {
      BIBacnetDataType proto = constructed(type);
      if (proto != null)
      {
        AsnInputStream in = new AsnInputStream(encoded);
        if (info.getAsnType() == PropertyInfo.ASN_CONSTRUCTED) { proto.readAsn(in); return (BValue)proto; }
        BBacnetArray a = new BBacnetArray();
        while (in.available() > 0) { BIBacnetDataType e = constructed(type); e.readAsn(in); a.addElement((BValue)e); }
        return a;
      }
    }
    if (info.getAsnType() == PropertyInfo.ASN_ARRAY)
    {
      AsnInputStream in = new AsnInputStream(encoded);
      BBacnetArray a = new BBacnetArray();
      while (in.available() > 0) a.addElement(asnToValue(in, ASN_ANY));
      return a;
    }
    BValue v = asnToValue(encoded);
    if (v instanceof BEnum && !(v instanceof BBoolean))
    {
      int o = ((BEnum)v).getOrdinal();
      if (type.equals("bacnet:BacnetBinaryPv")) return BBacnetBinaryPv.make(o);
      if (type.equals("bacnet:BacnetObjectType")) return BBacnetObjectType.make(o);
      if (type.equals("bacnet:BacnetEngineeringUnits")) return BBacnetEngineeringUnits.make(o);
    }
    return v;
  }

  private static BIBacnetDataType constructed(String type)
  {
    switch (type)
    {
      case "bacnet:BacnetDeviceObjectPropertyReference": return new BBacnetDeviceObjectPropertyReference();
      case "bacnet:BacnetDateTime": return new BBacnetDateTime();
      case "bacnet:BacnetTimeStamp": return new BBacnetTimeStamp();
      default: return null;
    }
  }

  /** Decodes the next element: by its own tag (ASN_ANY or a negative type) or checked against asnType. */
  public static BValue asnToValue(AsnInputStream in, int asnType) throws AsnException
  {
    int tag = in.peekTag();
    if (tag < 0) throw new AsnException("no data");
    if (in.isContextTag())
    {
      if (in.isOpeningTag(tag)) return BBacnetOctetString.make(in.readEncodedElement());
      throw new AsnException("context tag " + tag + " where an application tag was expected");
    }
    if (asnType >= 0 && asnType != tag) throw new AsnException("expected " + getAsnTypeName(asnType) + " but found " + getAsnTypeName(tag));
    switch (tag)
    {
      case ASN_NULL: in.readNull(); return BBacnetNull.DEFAULT;
      case ASN_BOOLEAN: return BBoolean.make(in.readBoolean());
      case ASN_UNSIGNED: return BBacnetUnsigned.make(in.readUnsigned());
      case ASN_INTEGER: return BInteger.make(in.readSigned());
      case ASN_REAL: return BFloat.make(in.readReal());
      case ASN_DOUBLE: return BDouble.make(in.readDouble());
      case ASN_OCTET_STRING: return BBacnetOctetString.make(in.readOctetString());
      case ASN_CHARACTER_STRING: return BString.make(in.readCharacterString());
      case ASN_BIT_STRING: return in.readBitString();
      case ASN_ENUMERATED: return BDynamicEnum.make(in.readEnumerated());
      case ASN_DATE: return in.readDate();
      case ASN_TIME: return in.readTime();
      case ASN_OBJECT_IDENTIFIER: return in.readObjectIdentifier();
      default: throw new AsnException("unknown application tag " + tag);
    }
  }

  /** Decodes an encoding into the kind of the given value: a BIBacnetDataType reads itself, others convert. */
  public static BValue fromAsn(byte[] encoded, BValue template) throws AsnException
  {
    if (template instanceof BIBacnetDataType)
    {
      AsnInputStream in = new AsnInputStream(encoded);
      ((BIBacnetDataType)template).readAsn(in);
      return template;
    }
    BValue v = asnToValue(encoded);
    if (template == null || v.getClass() == template.getClass()) return v;
    if (template instanceof BDouble && v instanceof BINumeric) return BDouble.make(((BINumeric)v).getNumeric());
    if (template instanceof BFloat && v instanceof BINumeric) return BFloat.make((float)((BINumeric)v).getNumeric());
    if (template instanceof BInteger && v instanceof BINumeric) return BInteger.make((int)((BINumeric)v).getNumeric());
    if (template instanceof BBoolean && v instanceof BIBoolean) return BBoolean.make(((BIBoolean)v).getBoolean());
    if (template instanceof BString) return BString.make(v.toString());
    if (template instanceof BEnum && v instanceof BEnum)
    {
      BEnum t = (BEnum)template;
      return t.getRange().get(((BEnum)v).getOrdinal());
    }
    throw new AsnException("cannot read " + v.getType() + " as " + template.getType());
  }

  private AsnUtil() {}
}
