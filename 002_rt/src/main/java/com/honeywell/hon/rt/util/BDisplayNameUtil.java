/*
 * Component whose only job is to hold three properties that describe one point: its ord, its slot
 * name and its display name. Nothing here reads, checks or resolves them, so they hold whatever
 * callers last set. Each getter reads its own slot, and each setter writes that slot with a null
 * context.
 */
package com.honeywell.hon.rt.util;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
{
    @NiagaraProperty(
            name = "pointOrd",
            type = "",
            defaultValue = "BOrd.DEFAULT"
        ),
    @NiagaraProperty(
            name = "pointSlotName",
            type = "String",
            defaultValue = ""
        ),
    @NiagaraProperty(
            name = "pointDisplayName",
            type = "String",
            defaultValue = ""
        )
})
@SuppressWarnings("serial")
public class BDisplayNameUtil
    extends BComponent
{
    /*-
    DisplayNameUtil properties

    pointOrd             The ord of the point
    pointSlotName        The slot name of the point
    pointDisplayName     The display name of the point
    -*/

/*-TYPE-BEGIN-*/
  //------------------------------------------------------------
  // BDisplayNameUtil
  //------------------------------------------------------------

  // BDisplayNameUtil properties
  public static final Property pointOrd = newProperty(0, BOrd.DEFAULT, null);
  // The cast is needed because get returns the slot's value through the general property accessor.
  public BOrd getPointOrd() { return (BOrd)get(pointOrd); }
  // The null context means the write carries no user or session information.
  public void setPointOrd(BOrd v) { set(pointOrd, v, null); }

  // The default is the empty string, so an unset slot name reads as "" and not as null.
  public static final Property pointSlotName = newProperty(0, "", null);
  public String getPointSlotName() { return getString(pointSlotName); }
  public void setPointSlotName(String v) { setString(pointSlotName, v, null); }

  public static final Property pointDisplayName = newProperty(0, "", null);
  // The display name is stored apart from the slot name, so the two can differ.
  public String getPointDisplayName() { return getString(pointDisplayName); }
  public void setPointDisplayName(String v) { setString(pointDisplayName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDisplayNameUtil.class);
/*-TYPE-END-*/

}
