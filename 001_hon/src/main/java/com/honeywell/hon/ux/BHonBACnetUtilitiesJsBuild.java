/*
 * Declares the module's JavaScript build as one shared instance whose module name and build-file
 * ord come from strings decoded at class load. The view singletons in this package name this build
 * by passing its TYPE to JsInfo.make.
 */
package com.honeywell.hon.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@SuppressWarnings("unused")
public class BHonBACnetUtilitiesJsBuild extends BJsBuild
{
   // spin up build

   public static final BHonBACnetUtilitiesJsBuild INSTANCE;

   // Construction

   private BHonBACnetUtilitiesJsBuild(String moduleName, BOrd[] ords) { super(moduleName, ords); }

@Override
public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE;

   private static final String[] strings;

   // the build strings are stored xor-encoded and decoded at class load
   static
   {
      int[] key = { 123, 65, 33, 3, 14 };
      String[] s = new String[2]; int i = -1; String x = "";
      // The loop runs exactly twice. The first pass (i == -1) stores the decoded text in s[0] and
      // sets i to 0, and the second pass stores it in s[1] and leaves.
      decode:
      for (;;)
      {
         char[] chars = x.toCharArray(); int n = chars.length;
         for (int j = 0; n > j; ++j) chars[j] ^= key[j % 5];
         x = new String(chars).intern();
         switch (i)
         {
            case 0: s[1] = x; break decode;
            default: s[0] = x; i = 0; x = "";
         }
      }
      strings = s;
      // The strings array must be filled before this line, because INSTANCE is built from both of
      // its entries.
      INSTANCE = new BHonBACnetUtilitiesJsBuild(strings[0], new BOrd[] { BOrd.make(strings[1]) });
      TYPE = Sys.loadType(BHonBACnetUtilitiesJsBuild.class);
   }
}
