/* Stand-in for the framework: encodes BACnet application- and context-tagged values into bytes. */
package com.tridium.bacnet.asn;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.io.AsnOutput;

public class AsnOutputStream implements AsnOutput
{
  public void reset() { out.reset(); }
  public byte[] toByteArray() { return out.toByteArray(); }

  private void tag(int number, boolean context, int length)
  {
    int first = (context ? 0x08 : 0);
    int lvt = length < 5 ? length : 5;
    if (number < 15) out.write((number << 4) | first | lvt);
    else { out.write(0xF0 | first | lvt); out.write(number); }
    if (lvt == 5)
    {
      if (length < 254) out.write(length);
      else if (length < 65536) { out.write(254); out.write(length >> 8); out.write(length); }
      else { out.write(255); for (int i = 3; i >= 0; i--) out.write(length >> (i * 8)); }
    }
  }

  private static byte[] unsignedBytes(long v)
  {
    int n = 1;
    while (n < 8 && (v >>> (n * 8)) != 0) n++;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >>> ((n - 1 - i) * 8));
    return b;
  }

  private static byte[] signedBytes(long v)
  {
    int n = 1;
    while (n < 8 && (v < -(1L << (n * 8 - 1)) || v >= (1L << (n * 8 - 1)))) n++;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >>> ((n - 1 - i) * 8));
    return b;
  }

  private void content(int number, boolean context, byte[] b) { tag(number, context, b.length); out.write(b, 0, b.length); }

  public void writeNull() { tag(ASN_NULL, false, 0); }
  public void writeBoolean(boolean v) { out.write((ASN_BOOLEAN << 4) | (v ? 1 : 0)); }
  public void writeUnsigned(long v) { content(ASN_UNSIGNED, false, unsignedBytes(v)); }
  public void writeSigned(long v) { content(ASN_INTEGER, false, signedBytes(v)); }
  public void writeReal(float v) { content(ASN_REAL, false, fixed(Float.floatToIntBits(v), 4)); }
  public void writeDouble(double v) { content(ASN_DOUBLE, false, fixed(Double.doubleToLongBits(v), 8)); }
  public void writeOctetString(byte[] v) { content(ASN_OCTET_STRING, false, v); }
  public void writeCharacterString(String s) { writeCharacterString(s, 0); }

  public void writeCharacterString(String s, int charset)
  {
    byte[] text = charset == 4 ? s.getBytes(StandardCharsets.UTF_16BE)
      : charset == 5 ? s.getBytes(StandardCharsets.ISO_8859_1) : s.getBytes(StandardCharsets.UTF_8);
    byte[] b = new byte[text.length + 1];
    b[0] = (byte)(charset == 4 || charset == 5 ? charset : 0);
    System.arraycopy(text, 0, b, 1, text.length);
    content(ASN_CHARACTER_STRING, false, b);
  }

  public void writeBitString(BBacnetBitString bits) { content(ASN_BIT_STRING, false, bitBytes(bits.getBits())); }
  public void writeEnumerated(int v) { content(ASN_ENUMERATED, false, unsignedBytes(v & 0xFFFFFFFFL)); }
  public void writeDate(BBacnetDate d) { content(ASN_DATE, false, dateBytes(d)); }
  public void writeTime(BBacnetTime t)
  {
    content(ASN_TIME, false, new byte[] { (byte)t.getHour(), (byte)t.getMinute(), (byte)t.getSecond(), (byte)t.getHundredth() });
  }
  public void writeObjectIdentifier(BBacnetObjectIdentifier oid) { content(ASN_OBJECT_IDENTIFIER, false, fixed(oid.getId(), 4)); }

  public void writeOpeningTag(int tag) { if (tag < 15) out.write((tag << 4) | 0x0E); else { out.write(0xFE); out.write(tag); } }
  public void writeClosingTag(int tag) { if (tag < 15) out.write((tag << 4) | 0x0F); else { out.write(0xFF); out.write(tag); } }
  public void writeContextUnsigned(int tag, long v) { content(tag, true, unsignedBytes(v)); }
  public void writeContextEnumerated(int tag, int v) { content(tag, true, unsignedBytes(v & 0xFFFFFFFFL)); }
  public void writeContextDate(int tag, BBacnetDate d) { content(tag, true, dateBytes(d)); }
  public void writeContextOctets(int tag, byte[] v) { content(tag, true, v); }
  public void writeEncoded(byte[] encoded) { out.write(encoded, 0, encoded.length); }

  private static byte[] fixed(long v, int n)
  {
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >>> ((n - 1 - i) * 8));
    return b;
  }

  private static byte[] dateBytes(BBacnetDate d)
  {
    return new byte[] { (byte)d.getYearByte(), (byte)d.getMonth(), (byte)d.getDay(), (byte)d.getDayOfWeek() };
  }

  private static byte[] bitBytes(boolean[] bits)
  {
    int n = (bits.length + 7) / 8;
    byte[] b = new byte[n + 1];
    b[0] = (byte)(n * 8 - bits.length);
    for (int i = 0; i < bits.length; i++) if (bits[i]) b[1 + i / 8] |= (byte)(0x80 >> (i % 8));
    return b;
  }

  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
}
