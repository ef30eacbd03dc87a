package com.honeywell.hon.rt.helper;

import javax.baja.bacnet.datatypes.BBacnetBitString;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *BHonBacnetBitString class is a wrapper around BBacnetBitString.
 *
 */
@NiagaraType
public class BHonBacnetBitString extends BObject {
	/*+---------------------------------------------------------------------------------------+*/
	/*+ ------------------ BEGIN BAJA AUTO GENERATED CODE -------------------------------- +*/
	/*+ ------------------ DO NOT ADD CODE HERE !!! -------------------------------------- +*/
	/*+---------------------------------------------------------------------------------------+*/
	public static final Type TYPE = Sys.loadType(BHonBacnetBitString.class);

	/**
	 * Get the type.
	 */
	@Override
	public Type getType() {
		return TYPE;
	}

	/*+---------------------------------------------------------------------------------------+*/
	/*+ ------------------ END BAJA AUTO GENERATED CODE ---------------------------------- +*/
	/*+---------------------------------------------------------------------------------------+*/
	private BBacnetBitString bitString = null;

	/**
	 * This is BHonBacnetBitString constructor which takes BBacnetBitString class
	 * object as parameters.
	 * 
	 * @param sequence
	 *            BBacnetBitString object
	 */
	public BHonBacnetBitString(BBacnetBitString sequence) {
		this.bitString = sequence;
	}

	/**
	 * This method is used to get the bits of the BBacnetBitString object contained in this class
	 * 
	 * @return bits of bitString
	 */
	public boolean[] getBits() {
		return bitString.getBits();
	}

	/**
	 * This method initializes {@link BBacnetBitString} with the passed in bits.
	 * 
	 * @param sequence bits of the bit string
	 * @return BHonBacnetBitString
	 */
	public static BHonBacnetBitString make(boolean[] sequence) {
		BBacnetBitString bacnetBitString = BBacnetBitString.make(sequence);
		return new BHonBacnetBitString(bacnetBitString);
	}
}
