/* Stand-in for the framework: something the BACnet poll service reads periodically. */
package javax.baja.bacnet.util;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;

public interface BIBacnetPollable
{
  BBacnetDevice device();
  BPollFrequency getPollFrequency();
  void readFail(String cause);
  void fromEncodedValue(byte[] encodedValue, BStatus status, Context cx);
  PollListEntry[] getPollListEntries();
}
