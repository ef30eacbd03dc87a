/*
 * Frozen Niagara enum of three ASN.1 data types held as singletons: 0 unsigned, 1 enumerated and 2
 * integer. The two make overloads find a singleton by ordinal or by tag in the range the frozen
 * enum shares. A separate static BEnumRange, built from BACnet type names in the same order, is
 * returned by getEnumDataTypeRange.
 */
package com.honeywell.hon.rt.schedule;

import com.tridium.bacnet.asn.AsnUtil;

import javax.baja.bacnet.io.AsnConst;
import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Enumeration of the Asn1 data types unsigned, enumerated and integer.
 */
@NiagaraType
@NiagaraEnum(
    range = {
        @Range("unsigned"),
        @Range("enumerated"),
        @Range("integer")
    }
)

@SuppressWarnings("serial")
public final class BHonEnumDataTypeRange
    extends BFrozenEnum
{
    /*-
    BHonEnumDataTypeRange
      Takes the following value
      * 0   - unsigned
      * 1   - enumerated
      * 2   - integer
    -*/

    public static final int UNSIGNED = 0;
    public static final int ENUMERATED = 1;
    public static final int INTEGER = 2;

    public static final BHonEnumDataTypeRange unsignedEnumDataTypeRange = new BHonEnumDataTypeRange( UNSIGNED );
    public static final BHonEnumDataTypeRange enumeratedEnumDataTypeRange = new BHonEnumDataTypeRange( ENUMERATED );
    public static final BHonEnumDataTypeRange integerEnumDataTypeRange = new BHonEnumDataTypeRange( INTEGER );

    // Unsigned, ordinal 0, is the default value.
    public static final BHonEnumDataTypeRange DEFAULT = unsignedEnumDataTypeRange;

    public static BHonEnumDataTypeRange make( int ordinal )
    {
        // All three singletons share one range, so any of them can do the lookup; for example,
        // make(2) returns integerEnumDataTypeRange.
        return ( BHonEnumDataTypeRange )unsignedEnumDataTypeRange.getRange().get( ordinal, false );
    }

    public static BHonEnumDataTypeRange make( final String tag )
    {
        // Tags are the names in the @Range list, so make("enumerated") returns
        // enumeratedEnumDataTypeRange; the cast gives access to the String lookup on BEnumRange.
        return ( BHonEnumDataTypeRange )( ( BEnumRange )unsignedEnumDataTypeRange.getRange() ).get( tag );
    }

    // Because the constructor is private, the three constants above are the only instances.
    private BHonEnumDataTypeRange( final int ordinal )
    {
        super( ordinal );
    }


    // Its tags come from AsnUtil type names, not from this enum's own tags.
    private static BEnumRange enumRange;

    // BACnet application tag numbers: 2 unsigned, 9 enumerated, 3 signed integer
    static
    {
        // BEnumRange.make(String[]) numbers entries by array position, so this order keeps
        // ordinals 0, 1 and 2 in step with UNSIGNED, ENUMERATED and INTEGER.
        enumRange = BEnumRange.make( new String[] {
            AsnUtil.getAsnTypeName( AsnConst.ASN_UNSIGNED ),
            AsnUtil.getAsnTypeName( AsnConst.ASN_ENUMERATED ),
            AsnUtil.getAsnTypeName( AsnConst.ASN_INTEGER ),
        } );
    }

    // Every call returns the same instance, which was built once when the class loaded.
    public static BEnumRange getEnumDataTypeRange()
    {
        return enumRange;
    }

/*-TYPE-BEGIN-*/
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHonEnumDataTypeRange.class);
/*-TYPE-END-*/
}
