/* Stand-in for the framework: the alarm recipient that hands routed alarms to BACnet: the uuid of each goes
   into the station's event buffer of its transition (to-offnormal, to-fault, to-normal). */
package javax.baja.bacnet.alarm;

import com.tridium.bacnet.stack.server.BEventHandler;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetAlarmRecipient extends BAlarmRecipient
{
  public void handleAlarm(BAlarmRecord record)
  {
    BBacnetNetwork net = BBacnetNetwork.bacnet();
    if (net == null) return;
    BEventHandler eh = net.getBacnetComm().getServer().getEventHandler();
    BSourceState t = record.getAlarmTransition();
    BComponent buffer = t == BSourceState.offnormal ? eh.getToOffnormalBuffer() : t == BSourceState.fault ? eh.getToFaultBuffer()
      : t == BSourceState.normal ? eh.getToNormalBuffer() : null;
    if (buffer != null) buffer.add(null, record.getUuid());
  }

  public static final Type TYPE = Sys.loadType(BBacnetAlarmRecipient.class);
  public Type getType() { return TYPE; }
}
