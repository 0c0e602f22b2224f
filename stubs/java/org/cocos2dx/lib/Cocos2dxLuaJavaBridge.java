package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge and the Lua VM behind it: there is no Lua game here, so
 * what the Java side hands to a Lua global function is written to the log under the tag "Lua".
 */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i("Lua", luaFunctionName + " " + value);
        return 0;
    }
}
