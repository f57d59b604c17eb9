// Stand-in for Bukkit's static server access: hands each call on to the stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    private static Server server;

    /**
     * Replaces any earlier server; Bukkit's own setServer throws once one is set.
     */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }

    public static OfflinePlayer getOfflinePlayer(String name) { return server.getOfflinePlayer(name); }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) { return server.getOfflinePlayer(uuid); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
