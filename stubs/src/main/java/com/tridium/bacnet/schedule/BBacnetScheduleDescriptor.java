/* Stand-in for the framework: common part of a schedule export/import: remote object, supervisor (local schedule),
   state, execution trigger and the execute action. */
package com.tridium.bacnet.schedule;

import javax.baja.bacnet.BBacnetDevice;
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
  public String getFaultCause() { return getString(faultCause); }

  public void execute() { invoke(execute, null, null); }

  /** Runs the transfer: state inProgress, then idle; a failure goes to faultCause. A subclass that overrides
      execute() with its own transfer gets it run by the action too. */
  public void doExecute()
  {
    setState(BDescriptorState.inProgress);
    set(lastAttempt, BAbsTime.now(), null);
    try
    {
      if (!inAction && overridesExecute())
      {
        inAction = true;
        try { execute(); } finally { inAction = false; }
      }
      else transfer();
      set(lastSuccess, BAbsTime.now(), null);
      setString(faultCause, "", null);
    }
    catch (Exception e) { setString(faultCause, String.valueOf(e.getMessage()), null); }
    finally { setState(BDescriptorState.idle); }
  }

  private boolean overridesExecute()
  {
    try { return getClass().getMethod("execute").getDeclaringClass() != BBacnetScheduleDescriptor.class; }
    catch (NoSuchMethodException e) { return false; }
  }

  private boolean inAction;

  /** The transfer itself; the stand-in has none of its own. */
  protected void transfer() throws Exception { }

  public BBacnetDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BBacnetDevice) return (BBacnetDevice)p;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetScheduleDescriptor.class);
}
