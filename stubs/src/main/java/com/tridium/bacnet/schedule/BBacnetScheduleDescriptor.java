/* Stand-in for the framework: common part of a schedule export/import: remote object, supervisor (local schedule),
   state, execution trigger and the execute action, which runs the transfer (an export's write, an import's read)
   with the device above it. */
package com.tridium.bacnet.schedule;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBacnetScheduleDescriptor extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property supervisorOrd = newProperty(0, BOrd.NULL, null);
  public static final Property state = newProperty(Flags.READONLY | Flags.TRANSIENT, BDescriptorState.idle, null);
  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public static final Property lastAttempt = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property lastSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public static final Action execute = newAction(0, null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public BOrd getSupervisorOrd() { return (BOrd)get(supervisorOrd); }
  public void setSupervisorOrd(BOrd v) { set(supervisorOrd, v, null); }
  public BDescriptorState getState() { return (BDescriptorState)get(state); }
  public void setState(BDescriptorState v) { set(state, v, null); }
  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get(executionTime); }

  public void execute() { invoke(execute, null, null); }

  /** Runs the transfer: state inProgress, then idle; a failure goes to faultCause and leaves lastSuccess as it was. */
  public void doExecute()
  {
    setState(BDescriptorState.inProgress);
    set(lastAttempt, BAbsTime.now(), null);
    try
    {
      transfer();
      set(lastSuccess, BAbsTime.now(), null);
      setString(faultCause, "", null);
    }
    catch (Exception e) { setString(faultCause, String.valueOf(e), null); }
    finally { setState(BDescriptorState.idle); }
  }

  /** The transfer itself: an export writes, an import reads. */
  protected abstract void transfer() throws Exception;

  /** Reads a property of the remote object from the device above this descriptor. */
  protected byte[] readRemote(int propertyId) throws Exception
  {
    return BBacnetNetwork.bacnet().getBacnetComm().readProperty(requireDevice().getAddress(), getObjectId(), propertyId);
  }

  /** Writes a property of the remote object on the device above this descriptor. */
  protected void writeRemote(int propertyId, byte[] encoded) throws Exception
  {
    BBacnetNetwork.bacnet().getBacnetComm().writeProperty(requireDevice().getAddress(), getObjectId(), propertyId, -1, encoded, -1);
  }

  private BBacnetDevice requireDevice()
  {
    BBacnetDevice d = getDevice();
    if (d == null) throw new IllegalStateException("not under a BACnet device");
    return d;
  }

  public BBacnetDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDescriptor.class);
}
