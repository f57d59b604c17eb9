// Stand-in for Bukkit's ChatColor: the colours the plug-in uses, as § codes.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), DARK_AQUA('3'), GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), WHITE('f'), YELLOW('e');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }

    public static String stripColor(String text) { return text.replaceAll("\u00a7.", ""); }
}
