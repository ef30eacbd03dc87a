/* Stand-in for the framework: BACnetTimeStamp, a choice of time [0], sequence number [1] or date-time [2]. */
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetTimeStamp extends BStruct implements BIBacnetDataType
{
  public static final Property choice = newProperty(0, 2, null);
  public static final Property sequenceNumber = newProperty(0, 0, null);
  public static final Property dateTime = newProperty(0, new BBacnetDateTime(), null);

  public int getChoice() { return getInt(choice); }
  public int getSequenceNumber() { return getInt(sequenceNumber); }
  public BBacnetDateTime getDateTime() { return (BBacnetDateTime)get(dateTime); }
  public void setDateTime(BBacnetDateTime v) { set(dateTime, v, null); }

  public BBacnetTimeStamp() {}

  public void readAsn(AsnInput in) throws AsnException
  {
    // Only the sequence-number [1] and date-time [2] choices are decoded here, and a time choice
    // [0] ends in AsnException. The framework class also reads the time choice.
    if (in.isOpeningTag(2))
    {
      in.readOpeningTag(2);
      BBacnetDateTime dt = new BBacnetDateTime();
      dt.readAsn(in);
      in.readClosingTag(2);
      setInt(choice, 2, null);
      setDateTime(dt);
    }
    else if (in.peekTag() == 1 && in.isContextTag())
    {
      setInt(choice, 1, null);
      setInt(sequenceNumber, (int)in.readContextUnsigned(1), null);
    }
    else throw new AsnException("time stamp: only the sequence number [1] and date-time [2] choices are read");
  }

  public void writeAsn(AsnOutput out)
  {
    if (getChoice() == 1) { out.writeContextUnsigned(1, getSequenceNumber()); return; }
    out.writeOpeningTag(2);
    getDateTime().writeAsn(out);
    out.writeClosingTag(2);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetTimeStamp.class);
}
