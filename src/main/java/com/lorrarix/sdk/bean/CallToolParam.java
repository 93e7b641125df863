/*
 * Holds a command-to-strings lookup plus an on/off flag, and prints both in toString. The map is
 * kept as given, so later changes to it show through the lookup.
 */
package com.lorrarix.sdk.bean;

import java.util.Arrays;
import java.util.Map;

public class CallToolParam {

    private Map<String, String[]> favoriteCommands;
    private boolean enableFavorite;

    /**
     * enable is unboxed into a primitive field, so it must be non-null or the assignment throws
     * NullPointerException.
     */
    public CallToolParam(Map<String, String[]> favoriteCommands, Boolean enable) {
        this.favoriteCommands = favoriteCommands;
        enableFavorite = enable;
    }

    /**
     * Returns null in two cases: no map has been set, or cmd has no entry in it.
     */
    public String[] getFavoriteCommands(String cmd) {
        if (favoriteCommands != null) {
            return favoriteCommands.get(cmd);
        }
        return null;
    }

    public void setFavoriteCommands(Map<String, String[]> favoriteCommands) {
        this.favoriteCommands = favoriteCommands;
    }

    public boolean getEnableFavorite() {
        return enableFavorite;
    }

    /**
     * Same unboxing rule as the constructor: a null argument throws instead of clearing the flag.
     */
    public void setEnableFavorite(Boolean enableFavorite) {
        this.enableFavorite = enableFavorite;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("CallToolParam{");
        sb.append("favoriteCommands=[");
        // Entries follow the map's iteration order. For example, one entry "nav" -> {"home"} with
        // the flag on gives CallToolParam{favoriteCommands=[nav=[home]], enableFavorite=true}. An
        // empty or null map prints favoriteCommands=[].
        if (favoriteCommands != null && !favoriteCommands.isEmpty()) {
            for (Map.Entry<String, String[]> entry : favoriteCommands.entrySet()) {
                sb.append(entry.getKey()).append("=").append(Arrays.asList(entry.getValue())).append(", ");
            }
            // drop the trailing ", "
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append("], ");
        sb.append("enableFavorite=").append(enableFavorite).append("}");
        return sb.toString();
    }
}
