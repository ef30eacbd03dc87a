package com.tridium.bacnet.stack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tridium.bacnet.asn.AsnInputStream;
import com.tridium.bacnet.asn.AsnOutputStream;
import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.transport.TransactionException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.io.ErrorException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import org.junit.jupiter.api.Test;

class DeviceTableTest
{
  static final String TABLE =
    "device 7 address=0:07 vendorId=17 name=\"Dev 7\"\n" +
    "object device:7 524=datetime:2026-12-01T06:30:00.00\n" +
    "object analogValue:1 77=char:\"Setpoint\" 87=priority 104=real:21 85@16=real:22.5\n" +
    "object analogInput:1 85=real:18.5\n" +
    "  761=real:0\n" +
    "object schedule:1 123=weekly(07:00=real:21,18:00=null||||||)\n";

  static final byte[] MAC = { 7 };
  static int av1 = BBacnetObjectIdentifier.make(2, 1).getId();

  static BValue read(DeviceTable t, int oid, int prop, int index) throws Exception
  {
    return AsnUtil.asnToValue(t.readProperty(0, MAC, oid, prop, index));
  }

  @Test
  void presentValueFollowsThePriorityArray() throws Exception
  {
    DeviceTable t = DeviceTable.parse(TABLE);
    assertEquals(22.5, ((javax.baja.sys.BINumeric)read(t, av1, 85, -1)).getNumeric(), 1e-6);
    t.writeProperty(0, MAC, av1, 85, -1, AsnUtil.toAsn(4, BDouble.make(19)), 8);
    assertEquals(19.0, ((javax.baja.sys.BINumeric)read(t, av1, 85, -1)).getNumeric(), 1e-6);
    assertEquals(BBacnetUnsigned.make(16), read(t, av1, 87, 0));
    t.writeProperty(0, MAC, av1, 85, -1, new byte[] { 0 }, 8);
    t.writeProperty(0, MAC, av1, 85, -1, new byte[] { 0 }, 16);
    assertEquals(21.0, ((javax.baja.sys.BINumeric)read(t, av1, 85, -1)).getNumeric(), 1e-6);
  }

  @Test
  void errorsAndTimeouts() throws Exception
  {
    DeviceTable t = DeviceTable.parse(TABLE);
    ErrorException e = assertThrows(ErrorException.class, () -> t.readProperty(0, MAC, av1, 999, -1));
    assertEquals(ErrorException.UNKNOWN_PROPERTY, e.getErrorCode());
    e = assertThrows(ErrorException.class, () -> t.readProperty(0, MAC, BBacnetObjectIdentifier.make(2, 9).getId(), 85, -1));
    assertEquals(ErrorException.UNKNOWN_OBJECT, e.getErrorCode());
    assertThrows(TransactionException.class, () -> t.readProperty(0, new byte[] { 8 }, av1, 85, -1));
    assertThrows(ErrorException.class, () -> t.writeProperty(0, MAC, av1, 999, -1, new byte[] { 0 }, -1));
  }

  @Test
  void deviceObjectListsAndProprietaryProperty() throws Exception
  {
    DeviceTable t = DeviceTable.parse(TABLE);
    int dev = BBacnetObjectIdentifier.make(8, 7).getId();
    AsnInputStream in = new AsnInputStream(t.readProperty(0, MAC, dev, 76, -1));
    int n = 0;
    while (in.available() > 0) { in.readObjectIdentifier(); n++; }
    assertEquals(4, n);
    BBacnetDateTime dt = (BBacnetDateTime)AsnUtil.fromAsn(t.readProperty(0, MAC, dev, 524, -1), new BBacnetDateTime());
    assertEquals(2026, dt.getDate().getYear());
    assertEquals(6, dt.getTime().getHour());
    assertEquals(BBacnetUnsigned.make(17), read(t, dev, 120, -1));
    assertEquals(BBacnetUnsigned.make(7), read(t, BBacnetObjectIdentifier.make(17, 1).getId(), 123, 0));
    assertEquals(1, t.whoIs(7, 7).size());
    assertEquals(0, t.whoIs(8, -1).size());
  }

  @Test
  void applicationTagsRoundTrip() throws Exception
  {
    BValue[] values = { BBoolean.TRUE, BBacnetUnsigned.make(70000), BInteger.make(-129), BString.make("\u00e9t\u00e9"),
      BBacnetBitString.make(new boolean[] { true, false, true }), BBacnetObjectIdentifier.make(19, 3) };
    for (BValue v : values) assertEquals(v, AsnUtil.asnToValue(AsnUtil.toAsn(v)));
    AsnOutputStream out = new AsnOutputStream();
    out.writeOctetString(new byte[300]);
    assertEquals(300, new AsnInputStream(out.toByteArray()).readOctetString().length);
    assertArrayEquals(new byte[] { 0x44, 0x41, (byte)0xAC, 0, 0 }, AsnUtil.toAsn(4, BDouble.make(21.5)));
  }

  @Test
  void skipTagSkipsOneTagAndSkipElementAConstruct() throws Exception
  {
    AsnInputStream in = new AsnInputStream(DeviceTable.encode("dates(2026-12-24..2026-12-31,2026-12-25)"));
    assertTrue(in.isOpeningTag(1));
    in.skipTag();
    assertEquals(2026, in.readDate().getYear());
    assertEquals(31, in.readDate().getDay());
    in.skipTag();
    assertEquals(25, in.readContextDate(0).getDay());
    in = new AsnInputStream(DeviceTable.encode("dates(2026-12-24..2026-12-31,2026-12-25)"));
    in.skipElement();
    assertEquals(0, in.peekTag());
  }

  @Test
  void exampleFileParses() throws Exception
  {
    Path p = Paths.get("../example/devices.txt");
    if (!Files.exists(p)) return;
    DeviceTable t = DeviceTable.parse(new String(Files.readAllBytes(p), "UTF-8"));
    assertTrue(t.getDevices().size() >= 2);
  }
}
