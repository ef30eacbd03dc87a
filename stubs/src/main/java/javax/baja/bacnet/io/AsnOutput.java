/* Stand-in for the framework: writer of BACnet tagged values. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetTime;

public interface AsnOutput extends AsnConst
{
  void writeDate(BBacnetDate d);
  void writeTime(BBacnetTime t);
  void writeOpeningTag(int tag);
  void writeClosingTag(int tag);
  void writeContextUnsigned(int tag, long v);
  void writeContextEnumerated(int tag, int v);
  void writeContextOctets(int tag, byte[] v);
}
