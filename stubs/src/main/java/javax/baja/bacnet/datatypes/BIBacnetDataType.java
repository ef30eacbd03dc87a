/* Stand-in for the framework: a BACnet constructed value that reads and writes itself as ASN.1. */
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;

public interface BIBacnetDataType
{
  void readAsn(AsnInput in) throws AsnException;
  void writeAsn(AsnOutput out);
}
