/* Stand-in for the framework: reader of BACnet tagged values. */
package javax.baja.bacnet.io;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.bacnet.datatypes.BBacnetDate;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetTime;

public interface AsnInput extends AsnConst
{
  /** Tag number of the next tag (application or context), -1 at the end. */
  int peekTag() throws AsnException;
  boolean isContextTag() throws AsnException;
  boolean isOpeningTag(int tag) throws AsnException;
  boolean isClosingTag(int tag) throws AsnException;
  void readOpeningTag(int tag) throws AsnException;
  void readClosingTag(int tag) throws AsnException;
  /** Skips the next tag with its content; an opening or closing tag is skipped alone. */
  void skipTag() throws AsnException;
  /** Skips the next complete element (a construct from its opening to its closing tag). */
  void skipElement() throws AsnException;
  int available();

  void readNull() throws AsnException;
  boolean readBoolean() throws AsnException;
  long readUnsigned() throws AsnException;
  int readUnsignedInt() throws AsnException;
  int readSigned() throws AsnException;
  float readReal() throws AsnException;
  double readDouble() throws AsnException;
  byte[] readOctetString() throws AsnException;
  String readCharacterString() throws AsnException;
  BBacnetBitString readBitString() throws AsnException;
  int readEnumerated() throws AsnException;
  BBacnetDate readDate() throws AsnException;
  BBacnetTime readTime() throws AsnException;
  BBacnetObjectIdentifier readObjectIdentifier() throws AsnException;

  /** Context-tagged primitives: the tag number must match. */
  long readContextUnsigned(int tag) throws AsnException;
  int readContextEnumerated(int tag) throws AsnException;
  BBacnetDate readContextDate(int tag) throws AsnException;
  byte[] readContextOctets(int tag) throws AsnException;
}
