/* Stand-in for the framework: something widgets bind against: its base is what relative ords resolve from. */
package com.tridium.ui;

import javax.baja.naming.OrdTarget;

public interface Binder
{
  OrdTarget getBase();
}
