/* Stand-in for the framework: JSON array, handed on to org.json. */
package com.tridium.json;

public class JSONArray extends org.json.JSONArray
{
  public JSONArray()
  {
  }
}
