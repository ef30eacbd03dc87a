/* Stand-in for the framework: the schedule field editor; here only its type (pluginModified is the field editor's topic). */
package com.tridium.schedule.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BScheduleFE extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScheduleFE.class);
}
