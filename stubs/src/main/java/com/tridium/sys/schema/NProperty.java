/* Stand-in for the framework: the property slot that a dynamic add creates; value is the value it holds. */
package com.tridium.sys.schema;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public class NProperty extends Property
{
  public BValue value;

  public NProperty(String name, int flags, BValue value, BFacets facets)
  {
    super(name, flags, value, facets, null);
    this.value = value;
  }

  protected void valueChanged(BValue v) { value = v; }
}
