/*
 * Sends chat from players who have clan chat mode on to their clan instead of global chat. Online
 * members of the sender's clan get the message, and online spies outside that clan get a copy
 * marked [SPY]. Both the mode set and the spy set come from the shared ClanCommand.
 */
package com.elvonex;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ClanChatListener implements Listener {

    private final ClanManager clanManager;
    private final ClanCommand clanCommand;

    public ClanChatListener(ClanManager clanManager, ClanCommand clanCommand) {
        this.clanManager = clanManager;
        this.clanCommand = clanCommand;
    }

    /* -------------------------
       CHAT EVENT
       ------------------------- */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // LOWEST priority makes this handler run before other listeners, so they already see the
        // event cancelled.
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        Clan clan = clanManager.getClanByPlayer(uuid);

        // Sadece klan chat modunda olan oyuncu için
        if (!clanCommand.getClanChatPlayers().contains(uuid)) return;

        // Cancelling stops the normal broadcast. It happens before the clan check, so a player
        // dropped from the mode below sends nothing globally either.
        event.setCancelled(true); // Global chat gitme

        // A player still in the mode but in no clan is taken out of it, so their next message goes
        // to global chat.
        if (clan == null) {
            clanCommand.getClanChatPlayers().remove(uuid);
            player.sendMessage(ChatColor.RED + "Klanda olmadığınız için klan chat kapatıldı.");
            return;
        }

        // Mesaj formatı
        String message = ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "Klan Chat" + ChatColor.DARK_AQUA + "] "
                + ChatColor.YELLOW + player.getName() + ": "
                + ChatColor.WHITE + event.getMessage();

        // Klan üyelerine gönder
        for (UUID memberUUID : clan.getMembers()) {
            Player p = Bukkit.getPlayer(memberUUID);
            if (p != null) p.sendMessage(message);
        }

        // SPY oyuncularına gönder (bu klanın üyesi olmayanlar)
        for (UUID spyUUID : clanCommand.getSpyPlayers()) {
            Player spyPlayer = Bukkit.getPlayer(spyUUID);
            // Spies in this clan already got the plain copy above, so they are skipped to avoid a
            // duplicate.
            if (spyPlayer != null && !clan.getMembers().contains(spyUUID)) {
                spyPlayer.sendMessage(ChatColor.RED + "[SPY] " + message);
            }
        }
    }
}
