/* Stand-in for the framework: reader of BACnet tagged values. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetTime;

public interface AsnInput extends AsnConst
{
  /** Tag number of the next tag (application or context), -1 at the end. */
  int peekTag() throws AsnException;
  boolean isContextTag() throws AsnException;
  boolean isOpeningTag(int tag) throws AsnException;
  void readOpeningTag(int tag) throws AsnException;
  void readClosingTag(int tag) throws AsnException;
  /** Skips the next tag with its content; an opening or closing tag is skipped alone. */
  void skipTag() throws AsnException;
  int available();

  BBacnetDate readDate() throws AsnException;
  BBacnetTime readTime() throws AsnException;

  /** Context-tagged primitives: the tag number must match. */
  long readContextUnsigned(int tag) throws AsnException;
  int readContextEnumerated(int tag) throws AsnException;
  byte[] readContextOctets(int tag) throws AsnException;
}
