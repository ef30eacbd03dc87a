/* Stand-in for the framework: the remote BACnet devices the station talks to, as a table read from a text file
   (system property bacnet.devices); answers ReadProperty/WriteProperty/Who-Is in place of a network. */
package com.tridium.bacnet.stack;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.stack.transport.TransactionException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Logger;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.ErrorException;

public final class DeviceTable
{
  public static final String SYSTEM_PROPERTY = "bacnet.devices";
  static final Logger log = Logger.getLogger("bacnet.devices");

  public static final int OBJECT_IDENTIFIER = 75, OBJECT_LIST = 76, OBJECT_NAME = 77, OBJECT_TYPE = 79,
    PRESENT_VALUE = 85, PRIORITY_ARRAY = 87, RELINQUISH_DEFAULT = 104, VENDOR_IDENTIFIER = 120, PROPERTY_LIST = 371;

  // ---------------------------------------------------------------- instance access

  /** The table named by the system property bacnet.devices (empty when unset), read once per file name. */
  public static synchronized DeviceTable get()
  {
    String file = System.getProperty(SYSTEM_PROPERTY, "");
    if (installed != null) return installed;
    if (current == null || !file.equals(currentFile))
    {
      currentFile = file;
      current = new DeviceTable();
      if (!file.isEmpty())
      {
        try { current = parse(Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)); }
        catch (Exception e) { log.severe("cannot read " + SYSTEM_PROPERTY + " file " + file + ": " + e.getMessage()); }
      }
    }
    return current;
  }

  /** Uses the given table in place of the file (null: back to the file). */
  public static synchronized void install(DeviceTable table) { installed = table; }

  public static DeviceTable parse(String text) throws IOException { return parse(new StringReader(text)); }

  public static DeviceTable parse(Reader in) throws IOException
  {
    DeviceTable t = new DeviceTable();
    new Parser(t).read(new BufferedReader(in));
    return t;
  }

  private static DeviceTable current, installed;
  private static String currentFile;

  // ---------------------------------------------------------------- model

  public static final class RemoteDevice
  {
    RemoteDevice(int instance) { this.instance = instance; }
    public int getInstance() { return instance; }
    public int getNetwork() { return network; }
    public byte[] getMac() { return mac.clone(); }
    public int getVendorId() { return vendorId; }
    public RemoteObject getObject(int type, int inst) { return objects.get(key(type, inst)); }
    public String toString() { return "device " + instance + " address=" + network + ":" + hex(mac) + " vendorId=" + vendorId; }

    final int instance;
    int network;
    byte[] mac = new byte[0];
    int vendorId = 0;
    int maxApdu = 1476;
    final LinkedHashMap<Long, RemoteObject> objects = new LinkedHashMap<>();
  }

  public static final class RemoteObject
  {
    RemoteObject(int type, int instance) { this.type = type; this.instance = instance; }
    public int[] getPropertyIds()
    {
      List<Integer> ids = new ArrayList<>();
      ids.add(OBJECT_IDENTIFIER);
      ids.add(OBJECT_NAME);
      ids.add(OBJECT_TYPE);
      for (int p : props.keySet()) if (!ids.contains(p)) ids.add(p);
      if (priority != null)
      {
        if (!ids.contains(PRESENT_VALUE)) ids.add(PRESENT_VALUE);
        if (!ids.contains(PRIORITY_ARRAY)) ids.add(PRIORITY_ARRAY);
      }
      return ids.stream().mapToInt(Integer::intValue).toArray();
    }
    /** Stored encoding of a property (present value: the effective one), or null. */
    public synchronized byte[] getEncoded(int prop)
    {
      if (prop == PRESENT_VALUE && priority != null)
      {
        for (byte[] level : priority) if (level != null) return level.clone();
        byte[] rd = props.get(RELINQUISH_DEFAULT);
        return rd == null ? NULL.clone() : rd.clone();
      }
      byte[] b = props.get(prop);
      return b == null ? null : b.clone();
    }
    /** Level 1..16 of the priority array (null: relinquished). */
    public synchronized byte[] getPriorityLevel(int level) { return priority == null || priority[level - 1] == null ? null : priority[level - 1].clone(); }
    public String toString() { return BBacnetObjectType.tag(type) + ":" + instance; }

    final int type, instance;
    final LinkedHashMap<Integer, byte[]> props = new LinkedHashMap<>();
    byte[][] priority;
  }

  static final byte[] NULL = { 0x00 };

  static long key(int type, int inst) { return ((long)type << 22) | inst; }

  final LinkedHashMap<Integer, RemoteDevice> devices = new LinkedHashMap<>();

  public synchronized RemoteDevice getDevice(int instance) { return devices.get(instance); }

  public synchronized RemoteDevice findByAddress(int network, byte[] mac)
  {
    for (RemoteDevice d : devices.values())
      if (d.network == network && Arrays.equals(d.mac, mac)) return d;
    return null;
  }

  /** Who-Is: the devices whose instance lies in [low, high] (-1: no limit). */
  public synchronized List<RemoteDevice> whoIs(int low, int high)
  {
    List<RemoteDevice> r = new ArrayList<>();
    for (RemoteDevice d : devices.values())
      if ((low < 0 || d.instance >= low) && (high < 0 || d.instance <= high)) r.add(d);
    return r;
  }

  // ---------------------------------------------------------------- services

  private RemoteDevice device(int network, byte[] mac) throws TransactionException
  {
    RemoteDevice d = findByAddress(network, mac);
    // A device missing from the table fails at once with this timeout in this stub, whereas a
    // request on a real BACnet network fails only after the APDU timeout and its retries have run
    // out.
    if (d == null) throw new TransactionException("timeout: no answer from " + network + ":" + hex(mac));
    return d;
  }

  private static RemoteObject object(RemoteDevice d, int oid) throws ErrorException
  {
    int type = oid >>> 22, inst = oid & 0x3FFFFF;
    if (type == BBacnetObjectType.DEVICE && inst == 0x3FFFFF) inst = d.instance;
    RemoteObject o = d.objects.get(key(type, inst));
    if (o == null) throw new ErrorException(ErrorException.CLASS_OBJECT, ErrorException.UNKNOWN_OBJECT, "unknown object " + BBacnetObjectType.tag(type) + ":" + inst);
    return o;
  }

  /** ReadProperty: the encoded value; arrayIndex -1 reads all, 0 the size, n the element n. */
  public byte[] readProperty(int network, byte[] mac, int oid, int prop, int arrayIndex) throws BacnetException
  {
    RemoteDevice d;
    RemoteObject o;
    synchronized (this) { d = device(network, mac); o = object(d, oid); }
    synchronized (o)
    {
      AsnOutputStream out = new AsnOutputStream();
      byte[] value;
      switch (prop)
      {
        case OBJECT_IDENTIFIER: out.writeObjectIdentifier(BBacnetObjectIdentifier.make(o.type, o.instance)); value = out.toByteArray(); break;
        case OBJECT_TYPE: out.writeEnumerated(o.type); value = out.toByteArray(); break;
        case OBJECT_LIST:
          if (o.type != BBacnetObjectType.DEVICE) { value = o.getEncoded(prop); break; }
          for (RemoteObject x : d.objects.values()) out.writeObjectIdentifier(BBacnetObjectIdentifier.make(x.type, x.instance));
          value = out.toByteArray();
          break;
        case PROPERTY_LIST:
          for (int p : o.getPropertyIds())
            if (p != OBJECT_IDENTIFIER && p != OBJECT_NAME && p != OBJECT_TYPE && p != PROPERTY_LIST) out.writeUnsigned(p);
          value = out.toByteArray();
          break;
        case PRIORITY_ARRAY:
          if (o.priority == null) { value = o.getEncoded(prop); break; }
          for (byte[] level : o.priority) out.writeEncoded(level == null ? NULL : level);
          value = out.toByteArray();
          break;
        case OBJECT_NAME:
          value = o.getEncoded(prop);
          if (value == null) { out.writeCharacterString(o.toString().replace(':', '_')); value = out.toByteArray(); }
          break;
        default:
          value = o.getEncoded(prop);
      }
      if (value == null)
        throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.UNKNOWN_PROPERTY,
          "unknown property " + BBacnetPropertyIdentifier.tag(prop) + " of " + o);
      // This stub returns every answer whole, whatever its length. maxApdu only shows up in
      // Max_APDU_Length_Accepted. A BACnet device that does not segment would abort an answer that
      // does not fit in one APDU.
      if (arrayIndex < 0) return value;
      // In this stub, any value can be read with an array index. A scalar counts as a one-element
      // array, so index 0 gives 1 and index 1 gives the value. A BACnet device answers
      // PROPERTY_IS_NOT_AN_ARRAY when the property is not an array.
      List<byte[]> elements = elements(value);
      if (arrayIndex == 0) { out = new AsnOutputStream(); out.writeUnsigned(elements.size()); return out.toByteArray(); }
      if (arrayIndex > elements.size())
        throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.INVALID_ARRAY_INDEX, "invalid array index " + arrayIndex);
      return elements.get(arrayIndex - 1);
    }
  }

  /** WriteProperty: stores the value; present value of a commandable object goes to the priority level
      (1..16, else 16) and NULL relinquishes it. */
  public void writeProperty(int network, byte[] mac, int oid, int prop, int arrayIndex, byte[] encoded, int priority) throws BacnetException
  {
    RemoteDevice d;
    RemoteObject o;
    synchronized (this) { d = device(network, mac); o = object(d, oid); }
    if (encoded == null || encoded.length == 0)
      throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.INVALID_DATA_TYPE, "empty value");
    boolean isNull = encoded.length == 1 && encoded[0] == 0;
    synchronized (o)
    {
      // This stub refuses writes to only these four properties. Other properties that a BACnet
      // device keeps read-only, such as Vendor_Identifier or Protocol_Revision of the device
      // object, are overwritten here, where a device would answer WRITE_ACCESS_DENIED.
      if (prop == OBJECT_IDENTIFIER || prop == OBJECT_TYPE || prop == OBJECT_LIST || prop == PROPERTY_LIST)
        throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.WRITE_ACCESS_DENIED, "read-only property " + prop);
      // In this stub, writing one element of Priority_Array stores that level directly. In BACnet,
      // Priority_Array is read-only: a device answers WRITE_ACCESS_DENIED and is commanded only
      // through Present_Value with a priority.
      if (o.priority != null && (prop == PRESENT_VALUE || (prop == PRIORITY_ARRAY && arrayIndex >= 1)))
      {
        int level = prop == PRIORITY_ARRAY ? arrayIndex : (priority >= 1 && priority <= 16 ? priority : 16);
        if (level > 16) throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.INVALID_ARRAY_INDEX, "invalid array index " + level);
        o.priority[level - 1] = isNull ? null : encoded.clone();
        log.fine("write " + d.instance + " " + o + " level " + level + " = " + hex(encoded));
        return;
      }
      if (prop == PRIORITY_ARRAY)
        throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.WRITE_ACCESS_DENIED, "priority array is read-only");
      // This stub does not check the written value against the property's datatype, either here or
      // at a priority level, and stores any encoding. A BACnet device would answer
      // INVALID_DATA_TYPE instead.
      byte[] old = o.props.get(prop);
      if (old == null && prop != OBJECT_NAME)
        throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.UNKNOWN_PROPERTY,
          "unknown property " + BBacnetPropertyIdentifier.tag(prop) + " of " + o);
      if (arrayIndex >= 1)
      {
        List<byte[]> elements = elements(old);
        if (arrayIndex > elements.size())
          throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.INVALID_ARRAY_INDEX, "invalid array index " + arrayIndex);
        elements.set(arrayIndex - 1, encoded.clone());
        AsnOutputStream out = new AsnOutputStream();
        for (byte[] e : elements) out.writeEncoded(e);
        o.props.put(prop, out.toByteArray());
      }
      else o.props.put(prop, encoded.clone());
      log.fine("write " + d.instance + " " + o + " " + prop + " = " + hex(encoded));
    }
  }

  static List<byte[]> elements(byte[] value) throws ErrorException
  {
    List<byte[]> r = new ArrayList<>();
    try
    {
      AsnInputStream in = new AsnInputStream(value);
      while (in.available() > 0) r.add(in.readEncodedElement());
    }
    catch (AsnException e) { throw new ErrorException(ErrorException.CLASS_PROPERTY, ErrorException.PROPERTY_IS_NOT_AN_ARRAY, e.getMessage()); }
    return r;
  }

  public static String hex(byte[] b)
  {
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(String.format("%02X", x & 0xFF));
    return s.toString();
  }

  public static byte[] unhex(String s)
  {
    s = s.replace(" ", "");
    if (s.length() % 2 != 0) throw new IllegalArgumentException("odd number of hex digits: " + s);
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  // ---------------------------------------------------------------- file format

  static final class Parser
  {
    Parser(DeviceTable t) { this.t = t; }

    void read(BufferedReader r) throws IOException
    {
      String line;
      int n = 0;
      while ((line = r.readLine()) != null)
      {
        n++;
        String s = line.trim();
        if (s.isEmpty() || s.startsWith("#")) continue;
        try { line(split(s, ' ')); }
        catch (Exception e) { throw new IOException("line " + n + ": " + e.getMessage(), e); }
      }
    }

    private void line(List<String> tok)
    {
      String head = tok.get(0);
      if (head.equals("device")) { device(tok); return; }
      if (head.equals("object")) { object(tok); return; }
      if (head.contains("=") && obj != null) { props(obj, tok, 0); return; }
      throw new IllegalArgumentException("expected 'device', 'object' or property=value, found " + head);
    }

    private void device(List<String> tok)
    {
      int inst = Integer.parseInt(tok.get(1));
      dev = new RemoteDevice(inst);
      dev.mac = minimalBytes(inst);
      String name = null, model = null;
      for (int i = 2; i < tok.size(); i++)
      {
        String[] kv = tok.get(i).split("=", 2);
        if (kv.length != 2) throw new IllegalArgumentException("expected key=value: " + tok.get(i));
        switch (kv[0])
        {
          case "address": address(dev, kv[1]); break;
          case "vendorId": dev.vendorId = Integer.parseInt(kv[1]); break;
          case "maxApdu": dev.maxApdu = Integer.parseInt(kv[1]); break;
          case "name": name = unquote(kv[1]); break;
          case "model": model = unquote(kv[1]); break;
          default: throw new IllegalArgumentException("unknown device key " + kv[0]);
        }
      }
      t.devices.put(inst, dev);
      RemoteObject o = new RemoteObject(BBacnetObjectType.DEVICE, inst);
      AsnOutputStream out = new AsnOutputStream();
      out.writeCharacterString(name != null ? name : "Device " + inst); o.props.put(OBJECT_NAME, take(out));
      out.writeEnumerated(0); o.props.put(112, take(out));                          // system status: operational
      out.writeUnsigned(dev.vendorId); o.props.put(VENDOR_IDENTIFIER, take(out));
      out.writeCharacterString(model != null ? model : ""); o.props.put(70, take(out)); // model name
      out.writeUnsigned(1); o.props.put(98, take(out));                            // protocol version
      out.writeUnsigned(14); o.props.put(139, take(out));                          // protocol revision
      out.writeUnsigned(dev.maxApdu); o.props.put(62, take(out));                  // max APDU length accepted
      out.writeEnumerated(3); o.props.put(107, take(out));                         // segmentation: none
      boolean[] services = new boolean[40];
      services[12] = services[15] = services[34] = services[33] = true;              // readProperty, writeProperty, who-is, i-am
      out.writeBitString(BBacnetBitString.make(services)); o.props.put(97, take(out));
      dev.objects.put(key(o.type, o.instance), o);
      obj = o;
    }

    private void object(List<String> tok)
    {
      if (dev == null) throw new IllegalArgumentException("'object' before any 'device'");
      int[] id = oid(tok.get(1));
      RemoteObject o = dev.objects.get(key(id[0], id[1]));
      if (o == null) { o = new RemoteObject(id[0], id[1]); dev.objects.put(key(id[0], id[1]), o); }
      obj = o;
      props(o, tok, 2);
    }

    private void props(RemoteObject o, List<String> tok, int from)
    {
      for (int i = from; i < tok.size(); i++)
      {
        String s = tok.get(i);
        int eq = s.indexOf('=');
        if (eq < 0) throw new IllegalArgumentException("expected property=value: " + s);
        String key = s.substring(0, eq), value = s.substring(eq + 1);
        int level = -1;
        int at = key.indexOf('@');
        if (at >= 0) { level = Integer.parseInt(key.substring(at + 1)); key = key.substring(0, at); }
        int prop = propertyId(key);
        if (prop == PRIORITY_ARRAY && value.equals("priority")) { if (o.priority == null) o.priority = new byte[16][]; continue; }
        byte[] enc = encode(value);
        if (level >= 0)
        {
          if (prop != PRESENT_VALUE || level < 1 || level > 16) throw new IllegalArgumentException("a level is given only as 85@1..16");
          if (o.priority == null) o.priority = new byte[16][];
          o.priority[level - 1] = enc.length == 1 && enc[0] == 0 ? null : enc;
        }
        else if (prop == PRESENT_VALUE && o.priority != null) o.priority[15] = enc.length == 1 && enc[0] == 0 ? null : enc;
        else o.props.put(prop, enc);
      }
      if (o.priority != null && !o.props.containsKey(RELINQUISH_DEFAULT))
        throw new IllegalArgumentException("commandable object " + o + " needs a relinquish default (104=...)");
    }

    private final DeviceTable t;
    private RemoteDevice dev;
    private RemoteObject obj;
  }

  private static byte[] take(AsnOutputStream out) { byte[] b = out.toByteArray(); out.reset(); return b; }

  static byte[] minimalBytes(int v)
  {
    int n = 1;
    while (n < 4 && (v >>> (n * 8)) != 0) n++;
    byte[] b = new byte[n];
    for (int i = 0; i < n; i++) b[i] = (byte)(v >>> ((n - 1 - i) * 8));
    return b;
  }

  static void address(RemoteDevice d, String s)
  {
    int colon = s.indexOf(':');
    if (colon < 0) throw new IllegalArgumentException("address is network:mac, e.g. 0:0A or 0:0A0B");
    d.network = Integer.parseInt(s.substring(0, colon));
    d.mac = parseMac(s.substring(colon + 1));
  }

  /** A mac given in hex (0A0B), or as a dotted IPv4 address with an optional port (6 bytes). */
  public static byte[] parseMac(String m)
  {
    if (m.contains("."))
    {
      String[] ipPort = m.split(":");
      String[] parts = ipPort[0].split("\\.");
      int port = ipPort.length > 1 ? Integer.parseInt(ipPort[1]) : 47808;
      byte[] b = new byte[6];
      for (int i = 0; i < 4; i++) b[i] = (byte)Integer.parseInt(parts[i]);
      b[4] = (byte)(port >> 8);
      b[5] = (byte)port;
      return b;
    }
    return unhex(m);
  }

  static int propertyId(String key)
  {
    if (key.matches("\\d+")) return Integer.parseInt(key);
    int p = BBacnetPropertyIdentifier.ordinalOf(key);
    if (p < 0) throw new IllegalArgumentException("unknown property " + key);
    return p;
  }

  static int[] oid(String s)
  {
    int colon = s.lastIndexOf(':');
    if (colon < 0) throw new IllegalArgumentException("object id is type:instance: " + s);
    String type = s.substring(0, colon);
    int t = type.matches("\\d+") ? Integer.parseInt(type) : BBacnetObjectType.ordinalOf(type);
    if (t < 0) throw new IllegalArgumentException("unknown object type " + type);
    return new int[] { t, Integer.parseInt(s.substring(colon + 1)) };
  }

  static String unquote(String s)
  {
    if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
      return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
    return s;
  }

  /** Splits at sep outside quotes and parentheses. */
  static List<String> split(String s, char sep)
  {
    List<String> r = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int depth = 0;
    boolean quoted = false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (quoted)
      {
        cur.append(c);
        if (c == '\\' && i + 1 < s.length()) cur.append(s.charAt(++i));
        else if (c == '"') quoted = false;
        continue;
      }
      if (c == '"') quoted = true;
      else if (c == '(') depth++;
      else if (c == ')') depth--;
      if (depth == 0 && (c == sep || (sep == ' ' && Character.isWhitespace(c))))
      {
        if (cur.length() > 0 || sep != ' ') r.add(cur.toString().trim());
        cur.setLength(0);
        continue;
      }
      cur.append(c);
    }
    if (cur.length() > 0 || (sep != ' ' && !r.isEmpty())) r.add(cur.toString().trim());
    return r;
  }

  /** Encodes one value of the file format (see the format description) as BACnet tagged bytes. */
  public static byte[] encode(String v)
  {
    AsnOutputStream out = new AsnOutputStream();
    encode(v, out);
    return out.toByteArray();
  }

  static void encode(String v, AsnOutputStream out)
  {
    if (v.equals("null")) { out.writeNull(); return; }
    int paren = v.indexOf('(');
    int colon = v.indexOf(':');
    if (paren > 0 && (colon < 0 || paren < colon) && v.endsWith(")"))
    {
      String kind = v.substring(0, paren), body = v.substring(paren + 1, v.length() - 1);
      switch (kind)
      {
        case "list": for (String e : split(body, ' ')) encode(e, out); return;
        case "weekly": weekly(body, out); return;
        case "dates": dates(body, out); return;
        case "ref": ref(body, out); return;
        default: throw new IllegalArgumentException("unknown construct " + kind);
      }
    }
    if (colon < 0) throw new IllegalArgumentException("value is kind:text, e.g. real:21.5: " + v);
    String kind = v.substring(0, colon), text = v.substring(colon + 1);
    switch (kind)
    {
      case "bool": out.writeBoolean(Boolean.parseBoolean(text)); break;
      case "unsigned": out.writeUnsigned(Long.parseLong(text)); break;
      case "signed": out.writeSigned(Long.parseLong(text)); break;
      case "real": out.writeReal(Float.parseFloat(text)); break;
      case "double": out.writeDouble(Double.parseDouble(text)); break;
      case "octets": out.writeOctetString(unhex(text)); break;
      case "char": out.writeCharacterString(unquote(text)); break;
      case "bits":
        boolean[] b = new boolean[text.length()];
        for (int i = 0; i < b.length; i++) b[i] = text.charAt(i) == '1';
        out.writeBitString(BBacnetBitString.make(b));
        break;
      case "enum": out.writeEnumerated(Integer.parseInt(text)); break;
      case "date": out.writeDate(date(text)); break;
      case "time": out.writeTime(time(text)); break;
      case "oid": { int[] id = oid(text); out.writeObjectIdentifier(BBacnetObjectIdentifier.make(id[0], id[1])); break; }
      case "datetime": { int sp = text.indexOf('T'); out.writeDate(date(text.substring(0, sp))); out.writeTime(time(text.substring(sp + 1))); break; }
      case "raw": out.writeEncoded(unhex(text)); break;
      default: throw new IllegalArgumentException("unknown value kind " + kind);
    }
  }

  static int part(String s) { return s.equals("*") ? 255 : Integer.parseInt(s); }

  static BBacnetDate date(String s)
  {
    String[] p = s.split("-");
    if (p.length != 3) throw new IllegalArgumentException("date is YYYY-MM-DD (parts may be *): " + s);
    int y = part(p[0]), m = part(p[1]), d = part(p[2]);
    return BBacnetDate.make(y == 255 ? 255 : y - 1900, m, d, BBacnetDate.weekday(y, m, d));
  }

  static BBacnetTime time(String s)
  {
    String[] p = s.split(":");
    int h = part(p[0]), m = p.length > 1 ? part(p[1]) : 0, sec = 0, hu = 0;
    if (p.length > 2)
    {
      String[] sh = p[2].split("\\.");
      sec = part(sh[0]);
      hu = sh.length > 1 ? part(sh[1]) : 0;
    }
    return BBacnetTime.make(h, m, sec, hu);
  }

  /** weekly(day|day|...): seven days Monday..Sunday, each time=value,time=value. */
  static void weekly(String body, AsnOutputStream out)
  {
    List<String> days = split(body, '|');
    if (days.size() != 7) throw new IllegalArgumentException("weekly(...) needs 7 days separated by |, found " + days.size());
    for (String day : days)
    {
      out.writeOpeningTag(0);
      if (!day.isEmpty())
        for (String tv : split(day, ','))
        {
          int eq = tv.indexOf('=');
          if (eq < 0) throw new IllegalArgumentException("day entry is time=value: " + tv);
          out.writeTime(time(tv.substring(0, eq)));
          encode(tv.substring(eq + 1), out);
        }
      out.writeClosingTag(0);
    }
  }

  /** dates(entry,...): a date 2026-12-25, a range 2026-12-24..2026-12-31, or wnd:month/week/weekday. */
  static void dates(String body, AsnOutputStream out)
  {
    if (body.trim().isEmpty()) return;
    for (String e : split(body, ','))
    {
      if (e.startsWith("wnd:"))
      {
        String[] p = e.substring(4).split("/");
        out.writeContextOctets(2, new byte[] { (byte)part(p[0]), (byte)part(p[1]), (byte)part(p[2]) });
      }
      else if (e.contains(".."))
      {
        String[] p = e.split("\\.\\.");
        out.writeOpeningTag(1);
        out.writeDate(date(p[0]));
        out.writeDate(date(p[1]));
        out.writeClosingTag(1);
      }
      else out.writeContextDate(0, date(e));
    }
  }

  /** ref(type:instance,property[,deviceInstance]): a device object property reference. */
  static void ref(String body, AsnOutputStream out)
  {
    List<String> p = split(body, ',');
    int[] id = oid(p.get(0));
    out.writeContextOctets(0, objectIdBytes(id[0], id[1]));
    out.writeContextEnumerated(1, propertyId(p.get(1)));
    if (p.size() > 2) out.writeContextOctets(3, objectIdBytes(BBacnetObjectType.DEVICE, Integer.parseInt(p.get(2))));
  }

  static byte[] objectIdBytes(int type, int inst)
  {
    int v = (type << 22) | inst;
    return new byte[] { (byte)(v >>> 24), (byte)(v >>> 16), (byte)(v >>> 8), (byte)v };
  }
}
