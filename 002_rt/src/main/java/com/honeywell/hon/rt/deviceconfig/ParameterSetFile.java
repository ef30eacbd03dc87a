/*
 * Reads and writes device parameter sets stored as java.util.jar.Manifest files in a folder under
 * the station home. listFiles filters that folder by reading each file's main section and matching
 * vendor and model. read turns the other named sections into ParameterInfo entries ordered by
 * their Index attribute and keeps the constraints section aside. write does the reverse: it walks
 * a BBacnetDeviceParameters tree depth first and numbers each BParameter, so the order survives a
 * round trip. An instance keeps the device and constraints of the last file it read, so
 * matchesDevice and getConstraints depend on a prior read.
 */
package com.honeywell.hon.rt.deviceconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;

/**
 * A parameter set file: a manifest-style text file in the station's parameter set
 * folder. Its main section names the device (vendor id, model name), the section
 * "constraints" lists BACnet property ids of the device object with the text their
 * value must start with, and every other section is one parameter, named by its
 * folder path and name joined by '/'.
 */
class ParameterSetFile
{
  static final String FOLDER = "parameterSets";
  /**
   * read skips the section with this name when it builds parameters, so no top-level parameter may
   * carry this name.
   */
  static final String CONSTRAINTS = "constraints";
  static final Attributes.Name VENDOR_ID = new Attributes.Name("Vendor-Id");
  static final Attributes.Name MODEL_NAME = new Attributes.Name("Model-Name");
  /**
   * Sections without an Index sort after all indexed ones.
   */
  static final Attributes.Name INDEX = new Attributes.Name("Index");
  static final Attributes.Name OBJECT_TYPE = new Attributes.Name("Object-Type");
  static final Attributes.Name INSTANCE = new Attributes.Name("Instance");
  static final Attributes.Name PROPERTY_ID = new Attributes.Name("Property-Id");
  static final Attributes.Name DATA_TYPE = new Attributes.Name("Data-Type");
  static final Attributes.Name FACETS = new Attributes.Name("Facets");

  private static final Logger logger = Logger.getLogger(ParameterSetFile.class.getName());

  /**
   * This is -1 before any read and after reading a file that names no device.
   */
  private int vendorId = -1;
  private String modelName = null;
  private Attributes constraints = new Attributes();

  ParameterSetFile()
  {
  }

////////////////////////////////////////////////////////////////
// Folder
////////////////////////////////////////////////////////////////

  /**
   * Creates the parameter set folder of the station if it is missing.
   */
  static void initialize()
  {
    File dir = folder();
    // A failed mkdirs is only logged; listFiles then gets a null listing and returns an empty
    // list.
    if (!dir.isDirectory() && !dir.mkdirs())
    {
      logger.warning("cannot create " + dir);
    }
  }

  /**
   * Names (escaped, for an enum range) of the files in the folder made for the device.
   */
  static ArrayList<String> listFiles(int vendorId, String model)
  {
    ArrayList<String> result = new ArrayList<>();
    File[] files = folder().listFiles();
    if (files == null)
    {
      return result;
    }
    // File ordering is lexicographic on the path, so the names come back in a stable order.
    Arrays.sort(files);
    for (File f : files)
    {
      if (!f.isFile())
      {
        continue;
      }
      try
      {
        ParameterSetFile psf = new ParameterSetFile();
        // With requireDevice false, a file without a device still reads and matchesDevice decides.
        // A malformed file is logged at FINE and skipped, so one bad file does not empty the list.
        psf.read(f, false);
        if (psf.matchesDevice(vendorId, model))
        {
          // The name is escaped for use as an enum range tag; getFileOrd unescapes it back to the
          // file name.
          result.add(SlotPath.escape(f.getName()));
        }
      }
      catch (IOException e)
      {
        logger.log(Level.FINE, f.toString(), e);
      }
    }
    return result;
  }

  /**
   * Ord of the file of the folder with the given (display) name.
   */
  static BOrd getFileOrd(String displayTag)
  {
    return BOrd.make("file:^" + FOLDER + "/" + SlotPath.unescape(displayTag));
  }

  private static File folder()
  {
    return new File(Sys.getStationHome(), FOLDER);
  }

  /*
   * A file ord: "file:^path" is relative to the station folder.
   */
  static File toFile(BOrd ord)
    throws IOException
  {
    String s = ord.toString();
    // Only the text after the last '|' counts. For example, "local:|file:^parameterSets/a" becomes
    // "file:^parameterSets/a", then "^parameterSets/a", and resolves to parameterSets/a under the
    // station home.
    int bar = s.lastIndexOf('|');
    if (bar >= 0)
    {
      s = s.substring(bar + 1);
    }
    if (!s.startsWith("file:"))
    {
      throw new IOException("not a file ord: " + ord);
    }
    s = s.substring(5);
    if (s.startsWith("^"))
    {
      return new File(Sys.getStationHome(), s.substring(1));
    }
    return new File(s);
  }

////////////////////////////////////////////////////////////////
// Read
////////////////////////////////////////////////////////////////

  /**
   * Reads the file; with requireDevice the file must name a device.
   */
  List<ParameterInfo> read(BOrd ord, boolean requireDevice)
    throws IOException
  {
    return read(toFile(ord), requireDevice);
  }

  private List<ParameterInfo> read(File file, boolean requireDevice)
    throws IOException
  {
    Manifest m;
    try (InputStream in = new FileInputStream(file))
    {
      m = new Manifest(in);
    }
    Attributes main = m.getMainAttributes();
    String vendor = main.getValue(VENDOR_ID);
    modelName = main.getValue(MODEL_NAME);
    // A file that names only one of vendor and model counts as naming no device.
    if (vendor == null || modelName == null)
    {
      if (requireDevice)
      {
        throw new IOException("no device named in " + file);
      }
      vendorId = -1;
    }
    else
    {
      // A non-numeric vendor id throws even when requireDevice is false.
      vendorId = parseInt(vendor, file);
    }

    Attributes c = m.getAttributes(CONSTRAINTS);
    // Constraints are replaced on every read, so a reused instance never keeps another file's
    // constraints.
    constraints = c == null ? new Attributes() : c;

    List<ParameterInfo> params = new ArrayList<>();
    List<Integer> order = new ArrayList<>();
    // The manifest's entry map has no guaranteed order; the Index values restore it below.
    for (Map.Entry<String, Attributes> e : m.getEntries().entrySet())
    {
      if (e.getKey().equals(CONSTRAINTS))
      {
        continue;
      }
      Attributes a = e.getValue();
      // A key "a/b/c" gives folders [a, b] and name c. A key without '/' gives no folders.
      String[] path = e.getKey().split("/");
      String[] folders = Arrays.copyOf(path, path.length - 1);
      BFacets facets = null;
      String f = a.getValue(FACETS);
      if (f != null && !f.isEmpty())
      {
        try
        {
          facets = BFacets.make(f);
        }
        catch (RuntimeException x)
        {
          throw new IOException("bad facets '" + f + "' in " + file, x);
        }
      }
      // Object-Type, Instance and Property-Id are required: a missing one reaches trim() as null,
      // the NullPointerException becomes an IOException, and the whole read fails. Data-Type
      // defaults to 0.
      ParameterInfo pi = new ParameterInfo(folders, path[path.length - 1],
        parseInt(a.getValue(OBJECT_TYPE), file), parseInt(a.getValue(INSTANCE), file),
        parseInt(a.getValue(PROPERTY_ID), file), a.getValue(DATA_TYPE) == null ? 0 : parseInt(a.getValue(DATA_TYPE), file), facets);
      int index = a.getValue(INDEX) == null ? Integer.MAX_VALUE : parseInt(a.getValue(INDEX), file);
      int at = 0;
      // order and params stay parallel. Inserting after every equal index keeps ties in map order:
      // order [0, 2, MAX] with index 2 gives at = 2 and then [0, 2, 2, MAX].
      while (at < order.size() && order.get(at) <= index)
      {
        at++;
      }
      order.add(at, index);
      params.add(at, pi);
    }
    return params;
  }

  private static int parseInt(String s, File file)
    throws IOException
  {
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (RuntimeException e)
    {
      throw new IOException("bad number '" + s + "' in " + file, e);
    }
  }

  boolean matchesDevice(int vendor, String model)
  {
    // The model is compared case-sensitively, and a null model never matches.
    return vendorId == vendor && modelName != null && modelName.equals(model);
  }

  /**
   * Device object property id to the text its value must start with.
   */
  Attributes getConstraints()
  {
    return constraints;
  }

////////////////////////////////////////////////////////////////
// Write
////////////////////////////////////////////////////////////////

  /**
   * Writes the parameter tree of the component (with its device and constraints) to the file.
   */
  void write(BOrd ord, BBacnetDeviceParameters params)
    throws Exception
  {
    Manifest m = new Manifest();
    Attributes main = m.getMainAttributes();
    main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
    main.put(VENDOR_ID, String.valueOf(params.getVendorId()));
    main.put(MODEL_NAME, params.getModelName() == null ? "" : params.getModelName());
    // The constraints section is only written when non-empty; read then falls back to empty
    // Attributes.
    if (params.getConstraints() != null && !params.getConstraints().isEmpty())
    {
      m.getEntries().put(CONSTRAINTS, new Attributes(params.getConstraints()));
    }
    // The one-element array carries the running index through the recursion, numbering parameters
    // 0, 1, 2 in depth-first order.
    writeTree(m, params, "", new int[1]);

    File file = toFile(ord);
    if (file.getParentFile() != null)
    {
      file.getParentFile().mkdirs();
    }
    // FileOutputStream replaces any existing file of that name.
    try (OutputStream out = new FileOutputStream(file))
    {
      m.write(out);
    }
  }

  private static void writeTree(Manifest m, BComponent folder, String prefix, int[] index)
    throws Exception
  {
    BComponent[] children = folder.getChildComponents();
    for (BComponent child : children)
    {
      // Slot names are unescaped so section keys hold plain names. Each folder level adds its name
      // and '/' to the key prefix.
      String name = SlotPath.unescape(child.getName());
      if (child instanceof BParameterFolder)
      {
        writeTree(m, child, prefix + name + "/", index);
      }
      else if (child instanceof BParameter)
      {
        BParameter p = (BParameter)child;
        Attributes a = new Attributes();
        a.put(INDEX, String.valueOf(index[0]++));
        a.put(OBJECT_TYPE, String.valueOf(p.getObjectId().getObjectType()));
        a.put(INSTANCE, String.valueOf(p.getObjectId().getInstanceNumber()));
        a.put(PROPERTY_ID, String.valueOf(p.getPropertyId()));
        a.put(DATA_TYPE, String.valueOf(p.getAsnType()));
        // The Facets attribute is written only for non-null facets, matching read, which leaves
        // facets null when the attribute is absent or empty.
        if (p.getFacets() != null && !p.getFacets().isNull())
        {
          a.put(FACETS, p.getFacets().encodeToString());
        }
        m.getEntries().put(prefix + name, a);
      }
    }
  }
}
