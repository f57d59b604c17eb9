/*
 * Exposes clan data to PlaceholderAPI under the elvonex identifier, so %elvonex_<params>% is
 * resolved per player. The clan_name, clan_leader and chat values look up the player's clan
 * through ClanManager, and any other params yields null.
 */
package com.elvonex;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class ElvoNexPlaceholder extends PlaceholderExpansion {

    private final ClanManager clanManager;

    public ElvoNexPlaceholder(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    @Override
    public @NotNull String getAuthor() {
        return "PluginAuthor";
    }

    @Override
    public @NotNull String getIdentifier() {
        return "elvonex";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist() {
        // Keeps the expansion registered across PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        if(player == null) return "";

        Clan clan = clanManager.getClanByPlayer(player.getUniqueId());

        // %elvonex_clan_name% → klan adı
        if(params.equalsIgnoreCase("clan_name")) {
            // A player without a clan gets the text from the config key clan-yok-mesaj, or the
            // default when that key is absent.
            if(clan != null) return clan.getName();
            // Eğer klan yoksa config'ten mesaj al
            return ElvoNex.getInstance().getConfig().getString("clan-yok-mesaj", "❌");
        }

        // %elvonex_clan_leader% → klan lideri
        if(params.equalsIgnoreCase("clan_leader")) {
            return clan != null ? Bukkit.getOfflinePlayer(clan.getLeader()).getName() : "-";
        }

        // %elvonex_chat% → başında boşlukla klan adı, klan yoksa boş
        if(params.equalsIgnoreCase("chat")) {
            // The leading space lets this sit right after a name in a chat format, and a player
            // without a clan gets nothing.
            return clan != null ? " " + clan.getName() : "";
        }

        // Returning null tells PlaceholderAPI the placeholder is unknown.
        return null; // Bilinmeyen placeholder
    }
}
