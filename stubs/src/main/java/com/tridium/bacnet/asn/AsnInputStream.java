/* Stand-in for the framework: decodes BACnet application- and context-tagged values from a byte buffer. */
package com.tridium.bacnet.asn;

import java.nio.charset.StandardCharsets;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;

public class AsnInputStream implements AsnInput
{
  public AsnInputStream() { this(new byte[0]); }
  public AsnInputStream(byte[] buf) { setBuffer(buf); }

  public void setBuffer(byte[] buf) { setBuffer(buf, 0, buf == null ? 0 : buf.length); }
  public void setBuffer(byte[] buf, int off, int len)
  {
    this.buf = buf == null ? new byte[0] : buf;
    this.pos = off;
    this.end = off + len;
  }

  public int available() { return end - pos; }

  // tag header

  private static final class Tag
  {
    int number; boolean context; int lvt; int length; int headerLength;
    boolean opening() { return context && lvt == 6; }
    boolean closing() { return context && lvt == 7; }
  }

  private Tag header(int at) throws AsnException
  {
    if (at >= end) throw new AsnException("end of data");
    Tag t = new Tag();
    int b = buf[at] & 0xFF;
    int p = at + 1;
    t.number = b >> 4;
    t.context = (b & 0x08) != 0;
    t.lvt = b & 0x07;
    if (t.number == 15) { need(p, 1); t.number = buf[p++] & 0xFF; }
    if (t.context && (t.lvt == 6 || t.lvt == 7)) t.length = 0;
    else if (!t.context && t.number == ASN_BOOLEAN) t.length = 0;
    else if (t.lvt < 5) t.length = t.lvt;
    else
    {
      need(p, 1);
      int l = buf[p++] & 0xFF;
      if (l == 254) { need(p, 2); l = ((buf[p] & 0xFF) << 8) | (buf[p + 1] & 0xFF); p += 2; }
      else if (l == 255) { need(p, 4); l = (int)uint(p, 4); p += 4; }
      t.length = l;
    }
    t.headerLength = p - at;
    need(p, t.length);
    return t;
  }

  private void need(int at, int n) throws AsnException
  {
    if (at + n > end) throw new AsnException("truncated data");
  }

  private long uint(int at, int n)
  {
    long v = 0;
    for (int i = 0; i < n; i++) v = (v << 8) | (buf[at + i] & 0xFF);
    return v;
  }

  public int peekTag() throws AsnException
  {
    if (pos >= end) return -1;
    return header(pos).number;
  }

  public boolean isContextTag() throws AsnException { return pos < end && header(pos).context; }
  public boolean isOpeningTag(int tag) throws AsnException { if (pos >= end) return false; Tag t = header(pos); return t.opening() && t.number == tag; }
  public boolean isClosingTag(int tag) throws AsnException { if (pos >= end) return false; Tag t = header(pos); return t.closing() && t.number == tag; }

  public void readOpeningTag(int tag) throws AsnException
  {
    if (!isOpeningTag(tag)) throw new AsnException("expected opening tag " + tag);
    pos += header(pos).headerLength;
  }

  public void readClosingTag(int tag) throws AsnException
  {
    if (!isClosingTag(tag)) throw new AsnException("expected closing tag " + tag);
    pos += header(pos).headerLength;
  }

  /** Skips the next tag with its content; an opening or closing tag is skipped alone. */
  public void skipTag() throws AsnException
  {
    Tag t = header(pos);
    pos += t.headerLength + t.length;
  }

  /** Skips the next complete element: a primitive, or a construct from its opening to its closing tag. */
  public void skipElement() throws AsnException
  {
    Tag t = header(pos);
    if (t.opening())
    {
      int depth = 0;
      do
      {
        Tag n = header(pos);
        if (n.opening()) depth++;
        else if (n.closing()) depth--;
        pos += n.headerLength + n.length;
      }
      while (depth > 0);
    }
    else pos += t.headerLength + t.length;
  }

  /** Returns the bytes of the next complete element (tag included) and moves past it. */
  public byte[] readEncodedElement() throws AsnException
  {
    int start = pos;
    skipElement();
    byte[] r = new byte[pos - start];
    System.arraycopy(buf, start, r, 0, r.length);
    return r;
  }

  // application tags

  private Tag app(int expected) throws AsnException
  {
    Tag t = header(pos);
    if (t.context || t.number != expected)
      throw new AsnException("expected application tag " + expected + " but found " + (t.context ? "context tag " : "tag ") + t.number);
    pos += t.headerLength;
    return t;
  }

  private Tag ctx(int expected) throws AsnException
  {
    Tag t = header(pos);
    if (!t.context || t.number != expected || t.opening() || t.closing())
      throw new AsnException("expected context tag " + expected);
    pos += t.headerLength;
    return t;
  }

  public void readNull() throws AsnException { app(ASN_NULL); }

  public boolean readBoolean() throws AsnException { return app(ASN_BOOLEAN).lvt != 0; }

  public long readUnsigned() throws AsnException { Tag t = app(ASN_UNSIGNED); return content(t.length); }
  public int readUnsignedInt() throws AsnException { return (int)readUnsigned(); }

  public int readSigned() throws AsnException { Tag t = app(ASN_INTEGER); return (int)signed(t.length); }

  public float readReal() throws AsnException
  {
    Tag t = app(ASN_REAL);
    if (t.length != 4) throw new AsnException("bad REAL length");
    return Float.intBitsToFloat((int)content(4));
  }

  public double readDouble() throws AsnException
  {
    Tag t = app(ASN_DOUBLE);
    if (t.length != 8) throw new AsnException("bad DOUBLE length");
    return Double.longBitsToDouble(content(8));
  }

  public byte[] readOctetString() throws AsnException { Tag t = app(ASN_OCTET_STRING); return bytes(t.length); }

  public String readCharacterString() throws AsnException
  {
    Tag t = app(ASN_CHARACTER_STRING);
    if (t.length == 0) return "";
    int charset = buf[pos] & 0xFF;
    byte[] b = new byte[t.length - 1];
    System.arraycopy(buf, pos + 1, b, 0, b.length);
    pos += t.length;
    switch (charset)
    {
      case 4: return new String(b, StandardCharsets.UTF_16BE);
      case 5: return new String(b, StandardCharsets.ISO_8859_1);
      default: return new String(b, StandardCharsets.UTF_8);
    }
  }

  public BBacnetBitString readBitString() throws AsnException
  {
    Tag t = app(ASN_BIT_STRING);
    return bits(t.length);
  }

  public int readEnumerated() throws AsnException { Tag t = app(ASN_ENUMERATED); return (int)content(t.length); }

  public BBacnetDate readDate() throws AsnException
  {
    Tag t = app(ASN_DATE);
    if (t.length != 4) throw new AsnException("bad DATE length");
    return date();
  }

  public BBacnetTime readTime() throws AsnException
  {
    Tag t = app(ASN_TIME);
    if (t.length != 4) throw new AsnException("bad TIME length");
    BBacnetTime r = BBacnetTime.make(buf[pos] & 0xFF, buf[pos + 1] & 0xFF, buf[pos + 2] & 0xFF, buf[pos + 3] & 0xFF);
    pos += 4;
    return r;
  }

  public BBacnetObjectIdentifier readObjectIdentifier() throws AsnException
  {
    Tag t = app(ASN_OBJECT_IDENTIFIER);
    if (t.length != 4) throw new AsnException("bad OBJECT IDENTIFIER length");
    return BBacnetObjectIdentifier.make((int)content(4));
  }

  public long readContextUnsigned(int tag) throws AsnException { Tag t = ctx(tag); return content(t.length); }
  public int readContextEnumerated(int tag) throws AsnException { Tag t = ctx(tag); return (int)content(t.length); }
  public byte[] readContextOctets(int tag) throws AsnException { Tag t = ctx(tag); return bytes(t.length); }

  // content helpers

  private long content(int n) { long v = uint(pos, n); pos += n; return v; }

  private long signed(int n)
  {
    if (n == 0) return 0;
    long v = buf[pos];
    for (int i = 1; i < n; i++) v = (v << 8) | (buf[pos + i] & 0xFF);
    pos += n;
    return v;
  }

  private byte[] bytes(int n) { byte[] r = new byte[n]; System.arraycopy(buf, pos, r, 0, n); pos += n; return r; }

  private BBacnetBitString bits(int n)
  {
    if (n == 0) return BBacnetBitString.make(new boolean[0]);
    int unused = buf[pos] & 0xFF;
    int count = (n - 1) * 8 - unused;
    boolean[] b = new boolean[Math.max(count, 0)];
    for (int i = 0; i < b.length; i++) b[i] = (buf[pos + 1 + i / 8] & (0x80 >> (i % 8))) != 0;
    pos += n;
    return BBacnetBitString.make(b);
  }

  private BBacnetDate date()
  {
    BBacnetDate d = BBacnetDate.make(buf[pos] & 0xFF, buf[pos + 1] & 0xFF, buf[pos + 2] & 0xFF, buf[pos + 3] & 0xFF);
    pos += 4;
    return d;
  }

  private byte[] buf;
  private int pos;
  private int end;
}
