/*
 * Action slot that lives under a BParameter and writes its argument into the component it is
 * invoked on. Its facets, default argument and argument type all come from the parent BParameter's
 * current value.
 */
package com.honeywell.hon.rt.deviceconfig;

import javax.baja.bacnet.BacnetConst;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Action that writes its argument into the parent parameter.
 */
@NiagaraType
public class BParameterWrite extends BAction implements BacnetConst
{

  public Type getType() { return TYPE; }


  public BFacets getFacets()
  {
    return ((BParameter)getParent()).getFacets();
  }

  public BValue getParameterDefault()
  {
    BValue value = ((BParameter)getParent()).getValue();
    // A copy of the parent's value is handed out, so editing the default does not touch the
    // parameter itself; the default is null when the parent has no value.
    return value == null ? null : value.newCopy();
  }

  public Type getParameterType() {
    BValue value = ((BParameter)getParent()).getValue();
    return value == null ? null : value.getType();
  }

  public Type getReturnType() { return null; }


  /**
   * The target is cast to BParameter, so invoking this on any other component throws
   * ClassCastException; null is returned to match the null return type.
   */
  public BValue invoke(BComponent c, BValue arg) throws Exception {
    ((BParameter)c).setValue(arg);
    return null;
  }


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BParameterWrite.class);
}
