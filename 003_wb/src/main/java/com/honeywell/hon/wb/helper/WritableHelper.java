/*
 * Holds static helpers for workbench views of writable control points: a check for whether a type
 * is one of eight writable point types, a type-registry lookup, formatting of an enum or boolean
 * value from its facets, and builders for labels and padded, bordered panes. Their constant text
 * all comes from the STRINGS table, which the static block at the end fills through decode.
 * Logging and type lookup share that table and the LOG field.
 */
package com.honeywell.hon.wb.helper;

import com.honeywell.hon.rt.point.BHonBacnetBooleanWritable;
import com.honeywell.hon.rt.point.BHonBacnetEnumWritable;
import com.honeywell.hon.rt.point.BHonBacnetNumericWritable;
import com.honeywell.hon.rt.point.BHonBacnetStringWritable;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.BAbstractPxView;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.util.BFormat;

/**
 * WritableHelper class.
 *
 */
public class WritableHelper 
{
	/**
	 * This method checks for the writable type.
	 * 
	 * @param type type
	 * 
	 * @return true if the type is one of the below : 
	 * BBooleanWritable, BEnumWritable, BStringWritable, BNumericWritable etc.
	 */
	public static boolean isWritableType(Type type)
	{
		if (BBooleanWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BEnumWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BStringWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BNumericWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BHonBacnetBooleanWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BHonBacnetEnumWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BHonBacnetStringWritable.TYPE.equals(type))
		{
			return true;
		}
		if (BHonBacnetNumericWritable.TYPE.equals(type))
		{
			return true;
		}

		return false;
	}

	/** 
	 * Method lookupType.
	 * 
	 * @param typeSpec String
	 * 
	 * @return TypeInfo
	 */
	public static final TypeInfo lookupType(String typeSpec)
	{
		// A RuntimeException from the registry is logged and turned into null, so callers must
		// handle a null result.
		try
		{
			return Sys.getRegistry().getType(typeSpec);
		}
		catch (RuntimeException e)
		{
			LOG.log(Level.SEVERE, STRINGS[4] + e);
		}
		return null;
	}

	/** 
	 * Formats the Enum
	 * 
	 * @param state
	 * @param facets
	 * 
	 * @return the formatted Enum
	 */
	public static String formatEnumValue(BEnum state, BFacets facets)
	{
		String value = "";

		// A null state returns the empty value without reading the facets.
		if (state == null)
		{
			return value;
		}

		try
		{
			// A boolean is formatted from one of two facet texts, chosen by its value, rather than
			// from an enum range.
			if (state instanceof BBoolean)
			{
				if (((BBoolean) state).getBoolean())
				{
					return BFormat.format(facets.getFacet(STRINGS[0]).toString(), null, null);
				}
				else
				{
					return BFormat.format(facets.getFacet(STRINGS[3]).toString(), null, null);
				}
			}
			// A non-boolean enum takes the range facet's display tag for its ordinal.
			value = ((BEnumRange) facets.getFacet(STRINGS[1])).getDisplayTag(state.getOrdinal(), null);
		}
		catch (Exception e)
		{
			LOG.log(Level.SEVERE, STRINGS[2] + e);
		}

		return value;
	}

	/** 
	 * Creates the FillBrush
	 * 
	 * @return FillBrush
	 */
	public static BBrush createFillBrush()
	{

		// Each call builds a new brush, so every pane below gets its own fill.
		return BBrush.make(STRINGS[5]);
	}

	/** 
	 * Wraps the widget with two bordered panes inside a constrained pane
	 * 
	 * @param widget
	 * @param minWidth
	 * 
	 * @return the constrained pane
	 */
	public static BConstrainedPane wrapWithBorderPane(BWidget widget, double minWidth)
	{
		// Labels are left-aligned before wrapping.
		if (widget instanceof BLabel)
		{
			((BLabel) widget).setHalign(BHalign.left);
		}
		// The inner pane draws a one-unit black border around the widget.
		BBorderPane mainPanel = new BBorderPane(widget);
		{
			mainPanel.setBorder(BBorder.make(1.0D, 1, BColor.black.toBrush()));
			mainPanel.setFill(createFillBrush());
			mainPanel.setMargin(BInsets.make(0.0D, 0.0D, 0.0D, 0.0D));
			mainPanel.setPadding(BInsets.make(1.0D, 1.0D, 1.0D, 2.0D));
		}

		// The outer pane adds a border of style 6 and a margin around the inner pane.
		BBorderPane subPanel = new BBorderPane(mainPanel);
		{
			subPanel.setBorder(BBorder.make(6));
			subPanel.setFill(createFillBrush());
			subPanel.setMargin(BInsets.make(1.0D, 1.0D, 1.0D, 0.0D));
			subPanel.setPadding(BInsets.make(0.0D, 0.0D, 0.0D, 0.0D));
		}

		// The result is never shorter than 22, whatever minWidth is.
		BConstrainedPane panel = new BConstrainedPane(subPanel);
		{
			panel.setMinWidth(minWidth);
			panel.setMinHeight(22.0D);
		}

		return panel;
	}

	/** 
	 * Wraps with minWidth
	 * 
	 * @param widget
	 * @param minWidth
	 * 
	 * @return the constrained pane
	 */
	public static BConstrainedPane wrapWithMinWidth(BWidget widget, double minWidth)
	{
		BConstrainedPane panel = new BConstrainedPane(widget);
		{
			panel.setMinWidth(minWidth);
		}
		return panel;
	}

	/** 
	 * Creates the label
	 * 
	 * @param label
	 * 
	 * @return the label
	 */
	public static BLabel createLabel(String label)
	{
		BLabel labelObj = new BLabel(label);
		{
			labelObj.setFont(BFont.make(STRINGS[6], 11.0D, 1));
		}
		return labelObj;
	}

	/**
	 * Decodes an encoded string by XOR with a repeating five-value key.
	 */
	private static String decode(String encoded)
	{
		// The key cycles by position, i % 5. For example, index 7 gives 7 % 5 = 2, so that char is
		// XORed with 11. Since XOR is its own inverse, encoding uses the same loop.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 38;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// The result is interned, so equal texts share one instance.
		return new String(chars).intern();
	}

	public static final int INT_TWO = 2;
	public static final int INT_THREE = 3;

	private static final String[] STRINGS;

	public static final Logger LOG;
	public static final TypeInfo PX_VIEW_TYPE_INFO;
	public static final TypeInfo REGISTRY_TYPE_INFO;

	static
	{
		// STRINGS is filled first because LOG, and lookupType's error path, depend on it.
		STRINGS = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
		// LOG has to be set before lookupType runs in the next steps, because its catch block logs
		// through LOG.
		LOG = Logger.getLogger(decode(""));
		PX_VIEW_TYPE_INFO = BAbstractPxView.TYPE.getTypeInfo();
		REGISTRY_TYPE_INFO = lookupType(decode(""));
	}
}
