/*
 * Models one choice from a fixed set of sixteen tags: Priority1 to Priority5, Priority7 to
 * Priority16 and RelinquishDefault, with Priority6 left out. Each tag's ordinal is its position in
 * the @Range list, and the int constants and the singleton instances below repeat that same order.
 * The make factories read the enum range through Priority1, and that range is shared by every
 * instance, so an ordinal or a tag resolves to one of these singletons. DEFAULT and the
 * annotation's defaultValue both name Priority7.
 */
package com.honeywell.hon.rt.helper;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is tuning policy which consists of the list of priority values (16) from Priority1 to Priority5 and Priority7 to Priority16 and one RelinquishDefault value.
 * 
 *
 */ 
@NiagaraType
@NiagaraEnum(  range={ @Range("Priority1"), @Range("Priority2"), @Range("Priority3"), @Range("Priority4"), @Range("Priority5"),
@Range("Priority7"), @Range("Priority8"), @Range("Priority9"), @Range("Priority10"), @Range("Priority11"), @Range("Priority12"),
@Range("Priority13"), @Range("Priority14"), @Range("Priority15"), @Range("Priority16"), @Range("RelinquishDefault")},
   defaultValue="Priority7")

public final class BHonTuningPolicyPriorityArray extends BFrozenEnum
{  
////////////////////////////////////////////////////////////////
// Ordinal Constants
////////////////////////////////////////////////////////////////

  public static final int PRIORITY_1 = 0;  
  // Ordinals run from 0 with no gaps, one step per tag, so PRIORITY_2 is 1 and PRIORITY_5 is 4.
  public static final int PRIORITY_2 = 1;
  public static final int PRIORITY_3 = 2;
  public static final int PRIORITY_4 = 3;
  public static final int PRIORITY_5 = 4;
  // There is no Priority6 tag, so PRIORITY_7 takes ordinal 5 right after PRIORITY_5. From here on
  // an ordinal is the priority number minus two, not minus one: PRIORITY_7 is 5 and PRIORITY_16 is
  // 14.
  public static final int PRIORITY_7 = 5;
  public static final int PRIORITY_8 = 6;
  public static final int PRIORITY_9 = 7;
  public static final int PRIORITY_10 = 8;
  public static final int PRIORITY_11 = 9;  
  public static final int PRIORITY_12 = 10;
  public static final int PRIORITY_13 = 11;
  public static final int PRIORITY_14 = 12;
  public static final int PRIORITY_15 = 13;
  public static final int PRIORITY_16 = 14;
  // RelinquishDefault is the last tag, at ordinal 15, which makes sixteen ordinals from 0 to 15.
  public static final int RELINQUISH_DEFAULT = 15;

////////////////////////////////////////////////////////////////
// Range
//////////////////////////////////////////////////////////////// 
  /**
   * A BHonTuningPolicyPriorityArray instance for Priority1..16..relinquishDefault frozen enum  
   */
  public static final BHonTuningPolicyPriorityArray Priority1   =new BHonTuningPolicyPriorityArray( PRIORITY_1 );
  // Each singleton is built from its ordinal constant, so the constants and the @Range order must
  // stay in step; inserting a tag in the annotation would shift every later ordinal.
  public static final BHonTuningPolicyPriorityArray Priority2   =new BHonTuningPolicyPriorityArray( PRIORITY_2 );
  public static final BHonTuningPolicyPriorityArray Priority3   =new BHonTuningPolicyPriorityArray( PRIORITY_3 );
  public static final BHonTuningPolicyPriorityArray Priority4   =new BHonTuningPolicyPriorityArray( PRIORITY_4 );
  public static final BHonTuningPolicyPriorityArray Priority5   =new BHonTuningPolicyPriorityArray( PRIORITY_5 );
  public static final BHonTuningPolicyPriorityArray Priority7   =new BHonTuningPolicyPriorityArray( PRIORITY_7 );
  public static final BHonTuningPolicyPriorityArray Priority8   =new BHonTuningPolicyPriorityArray( PRIORITY_8 );
  public static final BHonTuningPolicyPriorityArray Priority9   =new BHonTuningPolicyPriorityArray( PRIORITY_9 );
  public static final BHonTuningPolicyPriorityArray Priority10  =new BHonTuningPolicyPriorityArray( PRIORITY_10 );
  public static final BHonTuningPolicyPriorityArray Priority11  =new BHonTuningPolicyPriorityArray( PRIORITY_11 );  
  public static final BHonTuningPolicyPriorityArray Priority12  =new BHonTuningPolicyPriorityArray( PRIORITY_12 );
  public static final BHonTuningPolicyPriorityArray Priority13  =new BHonTuningPolicyPriorityArray( PRIORITY_13 );
  public static final BHonTuningPolicyPriorityArray Priority14  =new BHonTuningPolicyPriorityArray( PRIORITY_14 );
  public static final BHonTuningPolicyPriorityArray Priority15  =new BHonTuningPolicyPriorityArray( PRIORITY_15 );
  public static final BHonTuningPolicyPriorityArray Priority16  =new BHonTuningPolicyPriorityArray( PRIORITY_16 );
  public static final BHonTuningPolicyPriorityArray RelinquishDefault  =new BHonTuningPolicyPriorityArray( RELINQUISH_DEFAULT );
////////////////////////////////////////////////////////////////
// Public API
////////////////////////////////////////////////////////////////
  public static final BHonTuningPolicyPriorityArray DEFAULT = Priority7;
  
  // Looks up a singleton by ordinal in the range shared by all instances. Because Priority6 is
  // absent, make(5) returns Priority7 and make(15) returns RelinquishDefault.
  public static BHonTuningPolicyPriorityArray make(int ordinal)
    { return (BHonTuningPolicyPriorityArray)Priority1.getRange().get(ordinal, false); }
  // Looks up by tag name as spelled in the @Range list, so make("Priority7") returns the Priority7
  // singleton, which is also DEFAULT.
  public static BHonTuningPolicyPriorityArray make(String tag)
    { return (BHonTuningPolicyPriorityArray)Priority1.getRange().get(tag); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  @Override
  public Type getType() { return TYPE; }
  // The type is loaded from this class, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BHonTuningPolicyPriorityArray.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  private BHonTuningPolicyPriorityArray(int ordinal) { super(ordinal); }
  

}
