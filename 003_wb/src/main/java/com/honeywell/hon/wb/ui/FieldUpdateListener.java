package com.honeywell.hon.wb.ui;

import javax.baja.ui.BWidget;

/**
 * A container told before and after one of its field editors is loaded
 * from its target, so that the load is not taken for a user's edit.
 */
public interface FieldUpdateListener
{
  /** Called before the field of the given editor is loaded. */
  void updatingField(BWidget w);

  /** Called after the field of the given editor was loaded. */
  void updatedField(BWidget w);
}
