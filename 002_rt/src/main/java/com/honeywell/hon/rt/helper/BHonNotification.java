package com.honeywell.hon.rt.helper;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

@NiagaraType
public class BHonNotification extends BNotification
{

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  /** Get the type. */
  public Type getType() { return TYPE; }

  public BHonNotification()
  {
    logger.finer(logMessage);
  }
  /**
   * notifyType key
   */
  public static final String notifyType = "";

  /**
   * host id key
   */
  public static final String hostId = "";

  /**
   * currentValue key
   */
  public static final String currentValue = "";

  /**
   * notifyAlarmClassName key
   */
  public static final String notifyAlarmClassName = "";

  /**
   * notifySlotPathOrd key
   */
  public static final String notifySlotPathOrd = "";

  /**
   * notifyTypeRefresh key
   */
  public static final String notifyTypeRefresh = "";

  /**
   * notifyTypeImport key
   */
  public static final String notifyTypeImport = "";

  /**
   * notifyTypeSpecialEventNull key
   */
  public static final String notifyTypeSpecialEventNull = "";

  /**
   * Type of the Honeywell notification
   */
  public static final Type TYPE = Sys.loadType(BHonNotification.class);

  /**
   * Logger of this class
   */

  private static final Logger logger = Logger.getLogger("");


  /**
   * logger message will be logged at the object instantiation of Notification Object
   */
  private static final String logMessage = "";

}
