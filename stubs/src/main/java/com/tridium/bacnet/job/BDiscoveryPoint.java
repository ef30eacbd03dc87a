/* Stand-in for the framework: one discovered property of a remote object (a learn row of point discovery). */
package com.tridium.bacnet.job;

import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDiscoveryPoint extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Property objectName = newProperty(0, "", null);
  public static final Property propertyId = newProperty(0, 85, null);
  public static final Property propertyIdentifier = newProperty(0, "presentValue", null);
  public static final Property index = newProperty(0, "", null);
  public static final Property value = newProperty(0, BString.make(""), null);
  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public static final Property description = newProperty(0, "", null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }
  public String getObjectName() { return getString(objectName); }
  public void setObjectName(String v) { setString(objectName, v, null); }
  public int getPropertyId() { return getInt(propertyId); }
  public void setPropertyId(int v) { setInt(propertyId, v, null); setString(propertyIdentifier, BBacnetPropertyIdentifier.tag(v), null); }
  public String getPropertyIdentifier() { return getString(propertyIdentifier); }
  /** The array index as text, empty for none. */
  public String getIndex() { return getString(index); }
  public BValue getValue() { return get(value); }
  public void setValue(BValue v) { set(value, v, null); }
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public void setDescription(String v) { setString(description, v, null); }

  public String toString() { return getObjectId() + " " + getObjectName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscoveryPoint.class);
}
