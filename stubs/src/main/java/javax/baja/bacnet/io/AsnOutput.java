/* Stand-in for the framework: writer of BACnet tagged values. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;

public interface AsnOutput extends AsnConst
{
  void writeNull();
  void writeBoolean(boolean b);
  void writeUnsigned(long v);
  void writeSigned(long v);
  void writeReal(float v);
  void writeDouble(double v);
  void writeOctetString(byte[] v);
  void writeCharacterString(String s);
  void writeCharacterString(String s, int charset);
  void writeBitString(BBacnetBitString bits);
  void writeEnumerated(int v);
  void writeDate(BBacnetDate d);
  void writeTime(BBacnetTime t);
  void writeObjectIdentifier(BBacnetObjectIdentifier oid);
  void writeOpeningTag(int tag);
  void writeClosingTag(int tag);
  void writeContextUnsigned(int tag, long v);
  void writeContextEnumerated(int tag, int v);
  void writeContextDate(int tag, BBacnetDate d);
  void writeContextOctets(int tag, byte[] v);
  void writeEncoded(byte[] encoded);
  byte[] toByteArray();
}
