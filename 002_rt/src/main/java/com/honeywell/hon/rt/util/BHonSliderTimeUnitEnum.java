/*
 * Frozen Niagara enum for slider time steps, held as five singletons. Each ordinal equals a number
 * of minutes, so the ordinals are 5, 10, 15, 20 and 30 instead of running 0 to 4. The make
 * overloads find a singleton by ordinal or by tag in the range the singletons share.
 */
package com.honeywell.hon.rt.util;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHonSliderTimeUnitEnum defines the Slider control time value enum.
 */
@NiagaraType

@NiagaraEnum(
    range = {
        @Range(value = "fiveMinutes", ordinal = 5),
        @Range(value = "tenMinutes", ordinal = 10),
        @Range(value = "fiftyMinutes", ordinal = 15),
        @Range(value = "twentyMinutes", ordinal = 20),
        @Range(value = "thirtyMinutes", ordinal = 30)
    }
)
@SuppressWarnings("serial")
public final class BHonSliderTimeUnitEnum
    extends BFrozenEnum
{
    // A caller can use these ordinals directly as minute counts; for example, THIRTY_MINUTES is
    // 30.
    public static final int FIVE_MINUTES = 5;
    public static final int TEN_MINUTES = 10;
    public static final int FIFTY_MINUTES = 15;
    public static final int TWENTY_MINUTES = 20;
    public static final int THIRTY_MINUTES = 30;

    // There is one shared instance per ordinal, so equal values can be compared by identity.
    public static final BHonSliderTimeUnitEnum fiveMinutes = new BHonSliderTimeUnitEnum( FIVE_MINUTES );
    public static final BHonSliderTimeUnitEnum tenMinutes = new BHonSliderTimeUnitEnum( TEN_MINUTES );
    public static final BHonSliderTimeUnitEnum fiftyMinutes = new BHonSliderTimeUnitEnum( FIFTY_MINUTES );
    public static final BHonSliderTimeUnitEnum twentyMinutes = new BHonSliderTimeUnitEnum( TWENTY_MINUTES );
    public static final BHonSliderTimeUnitEnum thirtyMinutes = new BHonSliderTimeUnitEnum( THIRTY_MINUTES );

    // Five minutes is the default value.
    public static final BHonSliderTimeUnitEnum DEFAULT = fiveMinutes;

    public static BHonSliderTimeUnitEnum make( int ordinal )
    {
        // The ordinals are sparse, so only 5, 10, 15, 20 and 30 match a singleton; make(20)
        // returns twentyMinutes.
        return ( BHonSliderTimeUnitEnum )fiveMinutes.getRange().get( ordinal, false );
    }

    public static BHonSliderTimeUnitEnum make( String tag )
    {
        // The lookup is by tag name from the @Range list, for example "thirtyMinutes".
        return ( BHonSliderTimeUnitEnum )fiveMinutes.getRange().get( tag );
    }

    // The constructor is private, so the five constants are the only instances.
    private BHonSliderTimeUnitEnum( int ordinal )
    {
        super( ordinal );
    }

  
    public Type getType() { return TYPE; }

    
    public static final Type TYPE = Sys.loadType(BHonSliderTimeUnitEnum.class);
}
