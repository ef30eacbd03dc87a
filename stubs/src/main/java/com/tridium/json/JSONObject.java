/* Stand-in for the framework: JSON object, handed on to org.json. */
package com.tridium.json;

public class JSONObject extends org.json.JSONObject
{
  public JSONObject()
  {
  }

  @Override
  public JSONObject put(String key, Object value)
  {
    super.put(key, value);
    return this;
  }
}
