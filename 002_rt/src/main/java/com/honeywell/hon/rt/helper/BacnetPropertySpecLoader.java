/*
 * Builds a nested lookup of BACnet property specifications from the XML files in a directory under
 * a station, either the local one or the one a fox session reaches. loadProperties lists the files
 * and skips those with one name. It parses each remaining file into a map from BBacnetObjectType
 * to a set of BPropertySpecification, stored under a key read from that file. All names, tags and
 * log texts come from the strings table that decodeAll builds at class load. A failure while
 * reading one file is logged, and that file is left out.
 */
package com.honeywell.hon.rt.helper;

import com.tridium.fox.sys.BFoxSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * Loader to get BPropertySpecification sets from the XML files of a station directory
 *
 */
public class BacnetPropertySpecLoader
{
  private BacnetPropertySpecLoader()
  {
  }

  private static BIFile[] listSpecFiles(BFoxSession session)
  {
    BIFile[] result = null;
    // A null session selects the local station, which is what loadDefault passes.
    BOrd ord = session == null ? Sys.getStation().getAbsoluteOrd() : session.getAbsoluteOrd();
    try {

      // If the ord does not resolve or is not a directory, the error is logged and null is
      // returned, which loadProperties turns into an empty map.
      BIDirectory directory = (BIDirectory) BOrd.make(ord, strings[0]).resolve(ord.get()).get();
      result = directory.listFiles();
    } catch(Exception e) {
      log.log(Level.SEVERE, strings[1] + e);
    }
    return result;
  }

  public static HashMap loadDefault() throws Exception
  {
    return loadProperties(null);
  }

  public static HashMap loadProperties(BFoxSession session) throws Exception
  {
    HashMap result = new HashMap();
    BIFile[] files = listSpecFiles(session);
    if(files != null && files.length > 0)
    {
      for(int fileIndex=0; fileIndex<files.length; fileIndex++)
      {
        // files with this name are skipped
        if(!strings[2].equalsIgnoreCase(files[fileIndex].getFileName()))
        {
          try
          {
            HashMap objectTypes = new HashMap();
            XElem root = XParser.make(files[fileIndex].getInputStream()).parse(true);
            // The key is read from the first matching child of the root. If there is no such
            // child, the array access throws and the catch below drops the whole file.
            String key = root.elems(strings[11])[0].get("", strings[3]);
            XElem[] typeElems = root.elems(strings[8]);
            log.finer(strings[6]);
            for(int typeIndex=0; typeIndex<typeElems.length; typeIndex++)
            {
              String typeTag = typeElems[typeIndex].get("", "");
              if(!"".equals(typeTag))
              {
                BBacnetObjectType objectType = BBacnetObjectType.make(BacnetHelper.objTypeFromShortTag(typeTag));
                HashSet specs = new HashSet();
                XElem[] propertyElems = typeElems[typeIndex].elems(strings[12]);
                for(int propertyIndex=0; propertyIndex<propertyElems.length; propertyIndex++)
                {
                  int propertyId = propertyElems[propertyIndex].geti("", -1);
                  if(propertyId != -1)
                  {
                    int attrIndex;
                    // Writable only when the attribute is present (attrIndex is not -1) and its
                    // value passes the case-insensitive comparison. attrIndex is kept so the log
                    // line below can show it.
                    boolean writable = (attrIndex = propertyElems[propertyIndex].attrIndex(strings[4])) != -1 && "".equalsIgnoreCase(propertyElems[propertyIndex].attrValue(attrIndex)) ? true : false;
                    log.finer(strings[10] + objectType.toString() + strings[7] + propertyId + strings[5] + attrIndex);
                    specs.add(new BPropertySpecification(propertyId, SlotPath.escape(BacnetHelper.getPropertyName(propertyId)), writable));
                  }
                }
                // If a type tag appears twice in one file, the later set replaces the earlier one.
                objectTypes.put(objectType, specs);
              }
            }
            // A key already present from an earlier file is replaced, so the result depends on the
            // order in which listFiles returns the files.
            result.put(key, objectTypes);
          }
          catch(Exception e)
          {
            log.log(Level.SEVERE, strings[9] + e);
          }
        }
      }
    }
    return result;
  }

  /**
   * Decodes each string by XOR with the repeating key.
   */
  private static String[] decodeAll(String[] encoded, char[] key)
  {
    String[] decoded = new String[encoded.length];
    for(int index=0; index<encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      for(int pos=0; pos<chars.length; pos++)
      {
        // The key repeats along the string, so with this five-char key, position 7 uses key[2].
        chars[pos] = (char) (chars[pos] ^ key[pos % key.length]);
      }
      decoded[index] = new String(chars).intern();
    }
    return decoded;
  }

  private static final char u[] = {(char)73,(char)102,(char)50,(char)91,(char)117};
  private static final String strings[] = decodeAll(new String[] {
    "", "", "", "", "", "", "", "", "", "", "", "", ""
  }, u);
  private static Logger log = Logger.getLogger(decodeAll(new String[] {""}, u)[0]);
}
