package com.honeywell.hon.wb.ui;

import javax.baja.gx.BImage;

/**
 * Icons of the schedule editors' buttons, tabs and menus. Their image
 * names are not given in the sources; like the module's other hidden
 * icon names they stay empty.
 */
public final class ScheduleIcons
{
  private ScheduleIcons()
  {
  }

  public static final BImage addIcon = BImage.make("");
  public static final BImage editIcon = BImage.make("");
  public static final BImage renameIcon = BImage.make("");
  public static final BImage upIcon = BImage.make("");
  public static final BImage downIcon = BImage.make("");
  public static final BImage deleteIcon = BImage.make("");
  public static final BImage dayIcon = BImage.make("");
  public static final BImage specialEventsIcon = BImage.make("");
  public static final BImage propertiesIcon = BImage.make("");
  public static final BImage summaryIcon = BImage.make("");
}
