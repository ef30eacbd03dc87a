/* Stand-in for the framework: error while encoding or decoding BACnet ASN.1 data (a BACnet exception). */
package javax.baja.bacnet.io;

public class AsnException extends javax.baja.bacnet.BacnetException
{
  public AsnException(String msg) { super(msg); }
}
