/* Stand-in for the framework: BACnetDateTime (a Date followed by a Time). */
package javax.baja.bacnet.datatypes;

import javax.baja.bacnet.io.AsnException;
import javax.baja.bacnet.io.AsnInput;
import javax.baja.bacnet.io.AsnOutput;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetDateTime extends BStruct implements BIBacnetDataType, Comparable<Object>
{
  public static final Property date = newProperty(0, BBacnetDate.DEFAULT, null);
  public static final Property time = newProperty(0, BBacnetTime.DEFAULT, null);

  public BBacnetDate getDate() { return (BBacnetDate)get(date); }
  public void setDate(BBacnetDate v) { set(date, v, null); }
  public BBacnetTime getTime() { return (BBacnetTime)get(time); }
  public void setTime(BBacnetTime v) { set(time, v, null); }

  public BBacnetDateTime() {}

  public void readAsn(AsnInput in) throws AsnException
  {
    setDate(in.readDate());
    setTime(in.readTime());
  }

  public void writeAsn(AsnOutput out)
  {
    out.writeDate(getDate());
    out.writeTime(getTime());
  }

  public int compareTo(Object o)
  {
    BBacnetDateTime x = (BBacnetDateTime)o;
    int c = getDate().compareTo(x.getDate());
    return c != 0 ? c : getTime().compareTo(x.getTime());
  }

  public boolean equals(Object o) { return o instanceof BBacnetDateTime && compareTo(o) == 0; }
  public int hashCode() { return getDate().hashCode() * 31 + getTime().hashCode(); }
  public String toString() { return getDate() + " " + getTime(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetDateTime.class);
}
