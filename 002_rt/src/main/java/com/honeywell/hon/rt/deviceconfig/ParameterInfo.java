/*
 * Holds the description of one device parameter, built by one of two constructors. The first
 * describes the parameter by offset, length, allowed range and choice labels, with facets parsed
 * from text. The second describes it by object type, instance, property id and data type under a
 * folder path, with facets given ready-made. Fields the chosen constructor does not set keep their
 * defaults, but folders and choices are always non-null arrays. Array getters return clones, so
 * callers cannot alter the stored arrays.
 */
package com.honeywell.hon.rt.deviceconfig;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BFacets;

class ParameterInfo
{
  ParameterInfo(String[] vs, String n, int off, int siz, int minVal, int maxVal, String facetsStr)
  {
    // The choices array is cloned, so vs must not be null, and later changes to the caller's array
    // are not seen here.
    choices = vs.clone();
    name = n;
    offset = off;
    length = siz;
    minValue = minVal;
    maxValue = maxVal;
    facets = null;

    // Null or empty text leaves facets null. Text that BFacets.make cannot parse is logged as a
    // warning and also leaves facets null, so bad facets never make construction fail.
    if (facetsStr != null && !facetsStr.isEmpty())
      try
      {
        facets = BFacets.make(facetsStr);
      }
      catch (IOException e)
      {
        logger.log(Level.WARNING, logPrefix + facetsStr, e);
      }
  }

  ParameterInfo(String[] fs, String n, int objType, int inst, int propId, int asnType, BFacets f)
  {
    // The folder path is cloned, so fs must not be null; choices is set to an empty array so
    // getChoices never returns null.
    folders = fs.clone();
    name = n;
    objectType = objType;
    instance = inst;
    propertyId = propId;
    dataType = asnType;
    facets = f;
    choices = new String[0];
  }

  String[] getFolders()
  {
    return folders.clone();
  }

  int getObjectType()
  {
    return objectType;
  }

  int getInstance()
  {
    return instance;
  }

  int getPropertyId()
  {
    return propertyId;
  }

  int getDataType()
  {
    return dataType;
  }

  String getName()
  {
    return name;
  }

  String[] getChoices()
  {
    return choices.clone();
  }

  int getOffset()
  {
    return offset;
  }

  int getLength()
  {
    return length;
  }

  int getMinValue()
  {
    return minValue;
  }

  int getMaxValue()
  {
    return maxValue;
  }

  public BFacets getFacets() { return facets; }

  private String[] choices;
  private String name;
  private int offset;
  private int length;
  private int minValue;
  private int maxValue;
  private BFacets facets;
  private String[] folders = new String[0];
  private int objectType;
  private int instance;
  private int propertyId;
  private int dataType;

  private static Logger logger;
  private static final String logPrefix;
  static
  {
    logPrefix = decodeString("");
    logger = Logger.getLogger(decodeString(""));
  }

  // strings are stored xor-obfuscated
  private static String decodeString(String s)
  {
    char[] cs = s.toCharArray();
    for (int i = 0, len = cs.length; i < len; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0: key = 61; break;
        case 1: key = 103; break;
        case 2: key = 69; break;
        case 3: key = 6; break;
        default: key = 6; break;
      }
      cs[i] ^= key;
    }
    return (new String(cs)).intern();
  }

}
