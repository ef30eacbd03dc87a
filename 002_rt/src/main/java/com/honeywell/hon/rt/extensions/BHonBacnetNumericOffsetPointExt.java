/*
 * Point extension for numeric points that adds a configurable offset to the parent point's value
 * on each execution, unless that value is overridden. The offset lives in a child
 * BHonBacnetNumericOffsetPoint. Changing it, directly or through this extension's set action,
 * fires changed on the offset slot, which makes the parent point execute again so the new offset
 * takes effect. On its first start the extension moves itself to the top of the parent's slots,
 * then clears firstStart so later starts leave the order alone.
 */
package com.honeywell.hon.rt.extensions;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties
(
 {
   // Holds the offset point; its out value is what onExecute adds to the parent's value.
   @NiagaraProperty(
       name = "bacnetOffsetPointOffset",
       type = "baja:HonBacnetNumericOffsetPoint",
       defaultValue = "new BHonBacnetNumericOffsetPoint()"
       ),
   @NiagaraProperty(name = "firstStart", type = "boolean", defaultValue = "true", flags = 5)
 }
)
@NiagaraAction(
  name = "set",
  parameterType = "param:Double",
  defaultValue = "BDouble.DEFAULT")
public class BHonBacnetNumericOffsetPointExt
  extends BPointExtension
  implements Runnable
{

	////////////////////////////////////////////////////////////////
	// Property "bacnetOffsetPointOffset"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code bacnetOffsetPointOffset} property.
	 * @see #getBacnetOffsetPointOffset
	 * @see #setBacnetOffsetPointOffset
	 */
	public static final Property bacnetOffsetPointOffset = newProperty(0, new BHonBacnetNumericOffsetPoint(), null);

	/**
	 * Get the {@code bacnetOffsetPointOffset} property.
	 * @see #bacnetOffsetPointOffset
	 */
	public BHonBacnetNumericOffsetPoint getBacnetOffsetPointOffset() { return (BHonBacnetNumericOffsetPoint)get(bacnetOffsetPointOffset); }

	/**
	 * Set the {@code bacnetOffsetPointOffset} property.
	 * @see #bacnetOffsetPointOffset
	 */
	public void setBacnetOffsetPointOffset(BHonBacnetNumericOffsetPoint v) { set(bacnetOffsetPointOffset, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "firstStart"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code firstStart} property.
	 * @see #getFirstStart
	 * @see #setFirstStart
	 */
	public static final Property firstStart = newProperty(5, true, null);

	/**
	 * Get the {@code firstStart} property.
	 * @see #firstStart
	 */
	public boolean getFirstStart() { return getBoolean(firstStart); }

	/**
	 * Set the {@code firstStart} property.
	 * @see #firstStart
	 */
	public void setFirstStart(boolean v) { setBoolean(firstStart, v, null); }

	////////////////////////////////////////////////////////////////
	// Action "set"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code set} action.
	 * @see #set(BDouble)
	 */
	public static final Action set = newAction(0, BDouble.DEFAULT, null);

	/**
	 * Invoke the {@code set} action.
	 * @see #set
	 */
	public void set(BDouble parameter) { invoke(set, parameter, null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BHonBacnetNumericOffsetPointExt.class);

  // Restricting the parent to BNumericPoint is what lets onExecute treat the status value as a
  // BStatusNumeric.
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BNumericPoint;
  }

  public void started()
  {
    // A failure, for example from reorderToTop, is logged as severe instead of stopping the start.
    // If it happens before firstStart is cleared, the move is tried again on the next start.
    try
    {
      // on the first start move this extension to the top of the parent point
      if (getFirstStart())
      {
        // With no parent point the reordering is skipped, but firstStart is still cleared, so it
        // is never tried again.
        if (getParentPoint() != null)
        {
          Property prop = getPropertyInParent();
          getParentPoint().reorderToTop(prop);
        }
        setFirstStart(false);
      }
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, logPrefix + e);
    }
  }

  public void changed(Property property, Context cx)
  {
    // The base handling runs for every change; only the re-execution below is limited to a running
    // extension.
    super.changed(property, cx);
    if (!isRunning())
      return;
    // Reached when the offset child reports an out change under this slot, or when the child
    // itself is replaced. Executing the parent runs onExecute again with the new offset.
    if (property.equals(bacnetOffsetPointOffset) && getParentPoint() != null)
      getParentPoint().execute();
  }

  // The value is changed in place on the status value being executed. For example, a parent value
  // of 20.0 with an offset out of 1.5 becomes 21.5, while an overridden status keeps 20.0.
  public void onExecute(BStatusValue statusValue, Context cx)
  {
    double value = ((BStatusNumeric)statusValue).getValue();
    if (!(statusValue.getStatus().isOverridden()))
    {
      statusValue.setValueValue(BDouble.make(value + getBacnetOffsetPointOffset().getOut().getValue()));
    }
  }

  // Forwards to the offset point's own set action, which stores the value as its fallback. The
  // resulting out change reaches changed above and re-executes the parent.
  public void doSet(BDouble v)
  {
    getBacnetOffsetPointOffset().set(v);
  }

  private static final Logger logger;
  private static final String logPrefix;
  static
  {
    logPrefix = decodeString("");
    logger = Logger.getLogger(decodeString(""));
  }

  // strings are stored xor-obfuscated
  private static String decodeString(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0, len = cs.length; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 46; break;
        case 1: key = 7; break;
        case 2: key = 42; break;
        case 3: key = 12; break;
        default: key = 66; break;
      }
      cs[i] ^= key;
    }
    return (new String(cs)).intern();
  }

  public void run() {}
  @Override
  public BValue getActionParameterDefault(Action action)
  {
    // Prefills the set dialog with the offset currently in effect rather than BDouble.DEFAULT.
    if (action.equals(set))
      return BDouble.make(getBacnetOffsetPointOffset().getOut().getValue());
    return super.getActionParameterDefault(action);
  }

}
