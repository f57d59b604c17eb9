// Stand-in for PlaceholderAPI: keeps the registered expansions and fills %identifier_params%
// through them.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {

    private static final Map<String, PlaceholderExpansion> EXPANSIONS = new HashMap<>();
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

    public static boolean registerExpansion(PlaceholderExpansion expansion) {
        EXPANSIONS.put(expansion.getIdentifier().toLowerCase(), expansion);
        return true;
    }

    /** An unknown placeholder, or one its expansion answers null to, is left as it is. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return PLACEHOLDER.matcher(text).replaceAll(m -> {
            PlaceholderExpansion expansion = EXPANSIONS.get(m.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onRequest(player, m.group(2));
            return Matcher.quoteReplacement(value == null ? m.group() : value);
        });
    }
}
