/*
 * Provides a JavaScript view registered as an agent on the Boolean, Numeric and Enum schedule
 * types, gated by the "ri" permissions. The script ord is decoded once at class load and tied to
 * the shared build type. getJsInfo ignores its Context and returns that single JsInfo to every
 * caller.
 */
package com.honeywell.hon.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

@SuppressWarnings("unused")
@NiagaraType(
   agent = @AgentOn(
         requiredPermissions = { "ri" },
         types = { "honBACnetUtilities:HonBooleanSchedule", "honBACnetUtilities:HonNumericSchedule", "honBACnetUtilities:HonEnumSchedule" }
   )
)
@NiagaraSingleton
public class BHonBacnetScheduler extends BSingleton implements BIJavaScript, BIFormFactorMax
{
   // spin up singleton

   public static final BHonBacnetScheduler INSTANCE = new BHonBacnetScheduler();

@Override
public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHonBacnetScheduler.class);

   // BIJavaScript

   public JsInfo getJsInfo(Context cx) { return jsInfo; }

   // This field is assigned only in the static block below, so it stays null until class
   // initialization finishes.
   private final static JsInfo jsInfo;

   // the script ord is stored xor-encoded and decoded at class load
   static
   {
      int[] key = { 59, 58, 26, 44, 86 };
      char[] chars = "".toCharArray();
      for (int j = 0; j < chars.length; ++j) chars[j] ^= key[j % 5];
      // Reading BHonBACnetUtilitiesJsBuild.TYPE forces that class's static block to run first, so
      // its build instance exists before this JsInfo points at it.
      jsInfo = JsInfo.make(BOrd.make(new String(chars).intern()), BHonBACnetUtilitiesJsBuild.TYPE);
   }


}
