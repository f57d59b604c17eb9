/*
 * Handles the player and admin clan commands and their tab completion, reading and changing clans
 * through the shared ClanManager. onCommand sends the clanadmin and klanadmin labels, after a
 * permission check, to handleAdminCommand, and any other label typed by a player to
 * handlePlayerCommand. Each handler switches on the lowercased first argument and falls back to
 * its help text. Every change to clans, members, ranks, points or enemies is followed by
 * clanManager.saveClans(), while pending invites and the clan chat and spy toggles live only in
 * this object's fields.
 */
package com.elvonex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Registered as both executor and tab completer, so one instance owns the invite and toggle state
 * that both paths read.
 */
public class ClanCommand implements CommandExecutor, TabCompleter {

    /**
     * Shared manager that holds the clans; every lookup and save in this class goes through it.
     */
    private final ClanManager clanManager;
    /**
     * One pending invite per invited player: a later davet overwrites the earlier inviter. The map
     * is never passed to saveClans, so invites exist only in memory. An entry is removed only by a
     * successful katıl or by reddet.
     */
    private final Map<UUID, UUID> invites = new HashMap<>(); // davet edilen -> davet eden
    
    /**
     * Filled and emptied only by the player "chat" subcommand, which toggles the sender's UUID in
     * and out.
     */
    private final Set<UUID> clanChatPlayers = new HashSet<>(); // clan chat mod kullanıcıları
    /**
     * Filled and emptied only by the admin "spy" subcommand, which toggles the admin's UUID.
     */
    private final Set<UUID> spyPlayers = new HashSet<>(); // spy  kullanıcıları

    public ClanCommand(ClanManager clanManager) {
        this.clanManager = clanManager;
    }

    /**
     * Returns the field itself rather than a copy, so toggles made here are seen by any holder of
     * the set, and changes made through it are seen here.
     */
    public Set<UUID> getClanChatPlayers() { return clanChatPlayers; }
    public Set<UUID> getSpyPlayers() { return spyPlayers; }

    /**
     * Always returns true, so the server never prints the command's usage line; every error is
     * reported through a message instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The typed label is checked before the Player check, so the console can run admin
        // commands. Only "spy" later insists on a player sender.
        if (label.equalsIgnoreCase("clanadmin") || label.equalsIgnoreCase("klanadmin")) {
            if (!sender.hasPermission("elvonex.admin")) {
                sender.sendMessage(ChatColor.RED + "Bu komutu kullanmak için yetkiniz yok!");
                return true;
            }
            // A bare /clanadmin shows the help text instead of reaching handleAdminCommand, which
            // reads args[0] unguarded.
            if (args.length == 0) {
                sendAdminHelp(sender);
                return true;
            }
            handleAdminCommand(sender, args);
            return true;
        }

        // The pattern variable binds the sender as a Player for the rest of the method.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Bu komutu sadece oyuncular kullanabilir.");
            return true;
        }

        // This guard keeps args[0] safe to read in handlePlayerCommand.
        if (args.length == 0) {
            sendPlayerHelp(player);
            return true;
        }

        handlePlayerCommand(player, args);
        return true;
    }

    /**
     * Callers guarantee at least one argument. Each case checks its own argument count before
     * indexing, and an unknown subcommand prints the admin help.
     */
    private void handleAdminCommand(CommandSender sender, String[] args) {
        // Lowercasing makes subcommand matching case-insensitive, for example "Reload" reaches the
        // reload case.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "reload":
                // Only the plugin configuration is reloaded; clans already held by clanManager are
                // left as they are.
                ElvoNex.getInstance().reloadConfig();
                sender.sendMessage(ChatColor.GREEN + "ElvoNex konfigürasyonu yenilendi!");
                break;
            case "siladmin":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Kullanım: /clanadmin siladmin <klanAdı>");
                    return;
                }
                // The boolean result picks the message: false is reported as an unknown clan name.
                if (clanManager.deleteClan(args[1])) {
                    sender.sendMessage(ChatColor.GREEN + args[1] + " adlı klan silindi.");
                } else {
                    sender.sendMessage(ChatColor.RED + "Klan bulunamadı.");
                }
                break;
            case "kickadmin":
                if (args.length < 2) {
                    sender.sendMessage(ChatColor.RED + "Kullanım: /clanadmin kickadmin <oyuncu>");
                    return;
                }
                // Bukkit.getPlayer resolves only online players, so an offline name gets the
                // not-found message.
                Player kickTarget = Bukkit.getPlayer(args[1]);
                if (kickTarget == null) {
                    sender.sendMessage(ChatColor.RED + "Oyuncu bulunamadı.");
                    return;
                }
                Clan kickClan = clanManager.getClanByPlayer(kickTarget.getUniqueId());
                if (kickClan == null) {
                    sender.sendMessage(ChatColor.RED + "Oyuncu bir klanda değil.");
                    return;
                }
                // The leader is not kicked, as in at; siladmin removes the whole clan.
                if (kickClan.getLeader().equals(kickTarget.getUniqueId())) {
                    sender.sendMessage(ChatColor.RED + "Klan liderini atamazsınız. Silmek için: /clanadmin siladmin " + kickClan.getName());
                    return;
                }
                // Removes the player from the clan's member list and from the manager's
                // player-to-clan map in the same step, keeping both views in agreement before the
                // save.
                kickClan.removeMember(kickTarget.getUniqueId());
                clanManager.getPlayerClanMap().remove(kickTarget.getUniqueId());
                clanManager.saveClans();
                sender.sendMessage(ChatColor.GREEN + kickTarget.getName() + " klandan atıldı.");
                kickTarget.sendMessage(ChatColor.RED + "Admin tarafından klandan atıldınız.");
                break;
            case "spy":
                // Spy state is keyed by UUID, so the console is turned away here.
                if (!(sender instanceof Player admin)) {
                    sender.sendMessage("Bu komut sadece oyuncular içindir.");
                    return;
                }
                // Toggle: a second /clanadmin spy turns spying off again.
                if (spyPlayers.contains(admin.getUniqueId())) {
                    spyPlayers.remove(admin.getUniqueId());
                    admin.sendMessage(ChatColor.RED + "Spy kapatıldı.");
                } else {
                    spyPlayers.add(admin.getUniqueId());
                    admin.sendMessage(ChatColor.GREEN + "Spy açıldı.");
                }
                break;
            // Both point subcommands share one parsing path and differ only in whether addPoints
            // or removePoints is called.
            case "puanver":
            case "puanal":
                // Needs three arguments, for example "/clanadmin puanver Kurtlar 50" gives args
                // ["puanver", "Kurtlar", "50"].
                if (args.length < 3) {
                    sender.sendMessage(ChatColor.RED + "Kullanım: /clanadmin " + sub + " <klan> <miktar>");
                    return;
                }
                Clan pointsClan = clanManager.getClanByName(args[1]);
                if (pointsClan == null) {
                    sender.sendMessage(ChatColor.RED + "Klan bulunamadı.");
                    return;
                }
                try {
                    // "50" parses to 50 and goes to addPoints(50). A value such as "abc" throws
                    // NumberFormatException before any change, so nothing is saved and only the
                    // invalid-amount message is sent.
                    int miktar = Integer.parseInt(args[2]);
                    if (sub.equals("puanver")) {
                        pointsClan.addPoints(miktar);
                        sender.sendMessage(ChatColor.GREEN + pointsClan.getName() + " klanına " + miktar + " puan eklendi.");
                    } else {
                        pointsClan.removePoints(miktar);
                        sender.sendMessage(ChatColor.GREEN + pointsClan.getName() + " klanından " + miktar + " puan silindi.");
                    }
                    clanManager.saveClans();
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Geçersiz miktar.");
                }
                break;
            default:
                sendAdminHelp(sender);
                break;
        }
    }

    /**
     * playerClan is looked up once, before the switch, and every case that needs the sender's clan
     * uses that snapshot.
     */
    private void handlePlayerCommand(Player player, String[] args) {
        String sub = args[0].toLowerCase();
        UUID uuid = player.getUniqueId();
        Clan playerClan = clanManager.getClanByPlayer(uuid);

        switch (sub) {
            // Any false result from createClan is reported with one message that covers both a
            // taken name and an existing membership.
            case "kur":
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan kur <isim>");
                    return;
                }
                if (clanManager.createClan(args[1], uuid)) {
                    player.sendMessage(ChatColor.GREEN + args[1] + " klanı başarıyla kuruldu!");
                } else {
                    player.sendMessage(ChatColor.RED + "Klan kurulamadı! İsim kullanımda veya zaten bir klandasınız.");
                }
                break;
            // The leader is blocked here, so a clan is never left without its leader through this
            // path; the leader must use kapat or devret first.
            case "ayrıl":
                if (playerClan == null) {
                    player.sendMessage(ChatColor.RED + "Bir klanda değilsiniz.");
                    return;
                }
                if (playerClan.getLeader().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Lider klandan ayrılamaz. Silmek için: /clan kapat");
                    return;
                }
                // Same pairing as the admin kick: clan member list and player-to-clan map are both
                // updated, then saved.
                playerClan.removeMember(uuid);
                clanManager.getPlayerClanMap().remove(uuid);
                clanManager.saveClans();
                player.sendMessage(ChatColor.GREEN + "Klandan ayrıldınız.");
                break;
            case "kapat":
                if (playerClan == null) {
                    player.sendMessage(ChatColor.RED + "Bir klanda değilsiniz.");
                    return;
                }
                // Only the leader may delete; the return value of deleteClan is not checked
                // because the clan was just found through the player.
                if (!playerClan.getLeader().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Klanı sadece lider kapatabilir.");
                    return;
                }
                clanManager.deleteClan(playerClan.getName());
                player.sendMessage(ChatColor.GREEN + "Klan kapatıldı.");
                break;
            case "bilgi":
                // With no argument the sender's own clan is shown. The result is null both when
                // the sender has no clan and when the named clan is unknown, and both cases get
                // the same message.
                Clan infoClan = playerClan;
                if (args.length >= 2) {
                    infoClan = clanManager.getClanByName(args[1]);
                }
                if (infoClan == null) {
                    player.sendMessage(ChatColor.RED + "Klan bulunamadı.");
                    return;
                }
                player.sendMessage(ChatColor.GOLD + "=== " + infoClan.getName() + " Bilgileri ===");
                // The leader is looked up as an offline player, so the name is shown even when the
                // leader is not online.
                player.sendMessage(ChatColor.YELLOW + "Lider: " + Bukkit.getOfflinePlayer(infoClan.getLeader()).getName());
                player.sendMessage(ChatColor.YELLOW + "Puan: " + infoClan.getPoints());
                player.sendMessage(ChatColor.YELLOW + "Üyeler: " + infoClan.getMembers().size());
                break;
            case "liste":
                if (clanManager.getClans().isEmpty()) {
                    player.sendMessage(ChatColor.RED + "Sunucuda hiç klan yok.");
                    return;
                }
                player.sendMessage(ChatColor.GOLD + "=== Sunucu Klan Listesi ===");
                // Lines follow the iteration order of the manager's clan map.
                for (Clan c : clanManager.getClans().values()) {
                    player.sendMessage(ChatColor.YELLOW + "- " + c.getName() + " | Puan: " + c.getPoints() + " | Üye: " + c.getMembers().size());
                }
                break;
            case "davet":
                if (playerClan == null) {
                    player.sendMessage(ChatColor.RED + "Bir klanda değilsiniz.");
                    return;
                }
                // Leaders and moderators may invite; ordinary members are refused before any
                // argument is read.
                if (!playerClan.getLeader().equals(uuid) && !playerClan.isModerator(uuid)) {
                    player.sendMessage(ChatColor.RED + "Davet etmek için yetkiniz yok.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan davet <oyuncu>");
                    return;
                }
                Player targetPlayer = Bukkit.getPlayer(args[1]);
                if (targetPlayer == null) {
                    player.sendMessage(ChatColor.RED + "Oyuncu aktif değil.");
                    return;
                }
                // Players already in a clan cannot be invited, so an invite can only target
                // someone free to join.
                if (clanManager.isInClan(targetPlayer.getUniqueId())) {
                    player.sendMessage(ChatColor.RED + "Bu oyuncu zaten bir klanda.");
                    return;
                }
                // Records the inviter, not the clan. The clan is recomputed from the inviter when
                // the invite is accepted.
                invites.put(targetPlayer.getUniqueId(), uuid);
                player.sendMessage(ChatColor.GREEN + targetPlayer.getName() + " oyuncusuna davet gönderildi.");
                targetPlayer.sendMessage(ChatColor.GREEN + playerClan.getName() + " klanından davet aldınız! Kabul etmek için: /clan katıl " + playerClan.getName());
                break;
            case "katıl":
                // Membership is checked first, so a player already in a clan is refused before the
                // clan name is even looked up.
                if (clanManager.isInClan(uuid)) {
                    player.sendMessage(ChatColor.RED + "Zaten bir klandasınız.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan katıl <klanAdı>");
                    return;
                }
                Clan joinClan = clanManager.getClanByName(args[1]);
                if (joinClan == null) {
                    player.sendMessage(ChatColor.RED + "Klan bulunamadı.");
                    return;
                }
                UUID inviter = invites.get(uuid);
                // The invite is accepted only if the inviter is still in a clan whose name matches
                // the requested one, ignoring case. For example, an invite from a member of
                // "Kurtlar" accepts "/clan katıl kurtlar", but fails if that inviter has since
                // left the clan.
                if (inviter == null || clanManager.getClanByPlayer(inviter) == null || !clanManager.getClanByPlayer(inviter).getName().equalsIgnoreCase(joinClan.getName())) {
                    player.sendMessage(ChatColor.RED + "Bu klandan aktif bir davetiniz yok.");
                    return;
                }
                joinClan.addMember(uuid);
                // The player map is given the clan name in lowercase, together with addMember, so
                // lookups by player find the new clan.
                clanManager.getPlayerClanMap().put(uuid, joinClan.getName().toLowerCase());
                // The invite is consumed only after a successful join. Failed attempts leave it in
                // place.
                invites.remove(uuid);
                clanManager.saveClans();
                player.sendMessage(ChatColor.GREEN + joinClan.getName() + " klanına katıldınız!");
                break;
            case "reddet":
                // Clears any pending invite and replies the same way whether one existed or not.
                invites.remove(uuid);
                player.sendMessage(ChatColor.GREEN + "Gelen davet reddedildi.");
                break;
            case "at":
                if (playerClan == null) {
                    player.sendMessage(ChatColor.RED + "Bir klanda değilsiniz.");
                    return;
                }
                // Leaders and moderators may kick, and the later checks narrow what moderators may
                // do.
                if (!playerClan.getLeader().equals(uuid) && !playerClan.isModerator(uuid)) {
                    player.sendMessage(ChatColor.RED + "Oyuncu atmak için yetkiniz yok.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan at <oyuncu>");
                    return;
                }
                // Resolves a UUID from the name without the player being online. The membership
                // check that follows rejects any name that does not belong to this clan.
                UUID targetUUID = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
                if (!playerClan.getMembers().contains(targetUUID)) {
                    player.sendMessage(ChatColor.RED + "Bu oyuncu klanınızda değil.");
                    return;
                }
                // Self-removal is refused before the leader check, so a leader targeting
                // themselves sees the self message.
                if (targetUUID.equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Kendinizi atamazsınız.");
                    return;
                }
                if (targetUUID.equals(playerClan.getLeader())) {
                    player.sendMessage(ChatColor.RED + "Klan liderini atamazsınız.");
                    return;
                }
                // Yetkili dengeleri korunuyor
                if (playerClan.isModerator(targetUUID) && !playerClan.getLeader().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Yetkilileri sadece lider atabilir.");
                    return;
                }
                // Leaves nothing behind in either the clan or the player map, then saves.
                playerClan.removeMember(targetUUID);
                clanManager.getPlayerClanMap().remove(targetUUID);
                clanManager.saveClans();
                player.sendMessage(ChatColor.GREEN + args[1] + " klandan atıldı.");
                break;
            case "terfi":
                // Leader-only; a null clan falls into the same refusal because of the
                // short-circuit.
                if (playerClan == null || !playerClan.getLeader().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Bu komutu sadece lider kullanabilir.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan terfi <oyuncu>");
                    return;
                }
                // Offline players can be promoted, as long as their UUID is in the member list.
                UUID promoteUUID = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
                if (!playerClan.getMembers().contains(promoteUUID)) {
                    player.sendMessage(ChatColor.RED + "Oyuncu klanda değil.");
                    return;
                }
                playerClan.addModerator(promoteUUID);
                clanManager.saveClans();
                player.sendMessage(ChatColor.GREEN + args[1] + " yetkili rütbesine terfi ettirildi.");
                break;
            case "tenzil":
                if (playerClan == null || !playerClan.getLeader().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Bu komutu sadece lider kullanabilir.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan tenzil <oyuncu>");
                    return;
                }
                // Membership is not checked here; the moderator test alone decides whether there
                // is anything to remove.
                UUID demoteUUID = Bukkit.getOfflinePlayer(args[1]).getUniqueId();
                if (!playerClan.isModerator(demoteUUID)) {
                    player.sendMessage(ChatColor.RED + "Bu oyuncu zaten yetkili değil.");
                    return;
                }
                playerClan.removeModerator(demoteUUID);
                clanManager.saveClans();
                player.sendMessage(ChatColor.GREEN + args[1] + " oyuncusunun yetkisi alındı.");
                break;
            case "devret":
                if (playerClan == null || !playerClan.getLeader().equals(uuid)) {
                    player.sendMessage(ChatColor.RED + "Bu komutu sadece lider kullanabilir.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan devret <oyuncu>");
                    return;
                }
                // Unlike at and terfi, the new leader must be online, because it is resolved with
                // Bukkit.getPlayer.
                Player newLeader = Bukkit.getPlayer(args[1]);
                if (newLeader == null || !playerClan.getMembers().contains(newLeader.getUniqueId())) {
                    player.sendMessage(ChatColor.RED + "Oyuncu klanda ve aktif olmalıdır.");
                    return;
                }
                // Only the leader field is replaced here; the previous leader's membership is not
                // changed by this code.
                playerClan.setLeader(newLeader.getUniqueId());
                clanManager.saveClans();
                player.sendMessage(ChatColor.GREEN + "Klan liderliği " + newLeader.getName() + " adlı oyuncuya devredildi.");
                break;
            case "enemy":
                if (playerClan == null) {
                    player.sendMessage(ChatColor.RED + "Bir klanda değilsiniz.");
                    return;
                }
                // Declaring or withdrawing enmity takes the same leader-or-moderator rank as
                // inviting.
                if (!playerClan.getLeader().equals(uuid) && !playerClan.isModerator(uuid)) {
                    player.sendMessage(ChatColor.RED + "Bu komut için yetkiniz yok.");
                    return;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + "Kullanım: /clan enemy <klanAdı>");
                    return;
                }
                // The name is stored lowercased as typed, without looking up a clan by that name.
                String enemyClanName = args[1].toLowerCase();
                if (enemyClanName.equalsIgnoreCase(playerClan.getName())) {
                    player.sendMessage(ChatColor.RED + "Kendi klanınızı düşman ilan edemezsiniz.");
                    return;
                }
                // Toggle: running the command again for the same name removes the enemy, and
                // either branch is saved.
                if (playerClan.isEnemy(enemyClanName)) {
                    playerClan.removeEnemy(enemyClanName);
                    player.sendMessage(ChatColor.GREEN + enemyClanName + " artık düşmanınız değil.");
                } else {
                    playerClan.addEnemy(enemyClanName);
                    player.sendMessage(ChatColor.RED + enemyClanName + " klanı düşman ilan edildi!");
                }
                clanManager.saveClans();
                break;
            case "chat":
                if (playerClan == null) {
                    player.sendMessage(ChatColor.RED + "Bir klanda değilsiniz.");
                    return;
                }
                // Toggle on the shared set, so whatever reads getClanChatPlayers sees the change
                // at once.
                if (clanChatPlayers.contains(uuid)) {
                    clanChatPlayers.remove(uuid);
                    player.sendMessage(ChatColor.RED + "Klan chat kapatıldı. Genel chat aktif.");
                } else {
                    clanChatPlayers.add(uuid);
                    player.sendMessage(ChatColor.GREEN + "Klan chat açıldı. Yazdıklarınız sadece klanınıza gider.");
                }
                break;
            default:
                sendPlayerHelp(player);
                break;
        }
    }

    /**
     * Takes a CommandSender, though it is only called here with the Player sender.
     */
    private void sendPlayerHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "=== ElvoNex Komutları ===");
        sender.sendMessage(ChatColor.YELLOW + "/clan kur <isim> " + ChatColor.GRAY + "- Klan kurar.");
        sender.sendMessage(ChatColor.YELLOW + "/clan ayrıl " + ChatColor.GRAY + "- Klandan ayrılır.");
        sender.sendMessage(ChatColor.YELLOW + "/clan kapat " + ChatColor.GRAY + "- Klanı siler.");
        sender.sendMessage(ChatColor.YELLOW + "/clan bilgi [klan] " + ChatColor.GRAY + "- Klan bilgisini gösterir.");
        sender.sendMessage(ChatColor.YELLOW + "/clan liste " + ChatColor.GRAY + "- Klanları listeler.");
        sender.sendMessage(ChatColor.YELLOW + "/clan davet <oyuncu> " + ChatColor.GRAY + "- Oyuncu davet eder.");
        sender.sendMessage(ChatColor.YELLOW + "/clan katıl <klan> " + ChatColor.GRAY + "- Daveti onaylar.");
        sender.sendMessage(ChatColor.YELLOW + "/clan reddet " + ChatColor.GRAY + "- Daveti reddeder.");
        sender.sendMessage(ChatColor.YELLOW + "/clan at <oyuncu> " + ChatColor.GRAY + "- Oyuncuyu klandan atar.");
        sender.sendMessage(ChatColor.YELLOW + "/clan terfi <oyuncu> " + ChatColor.GRAY + "- Oyuncuyu yetkili yapar.");
        sender.sendMessage(ChatColor.YELLOW + "/clan tenzil <oyuncu> " + ChatColor.GRAY + "- Yetkiyi geri alır.");
        sender.sendMessage(ChatColor.YELLOW + "/clan devret <oyuncu> " + ChatColor.GRAY + "- Liderliği devreder.");
        sender.sendMessage(ChatColor.YELLOW + "/clan enemy <klan> " + ChatColor.GRAY + "- Düşman ekler/çıkarır.");
        sender.sendMessage(ChatColor.YELLOW + "/clan chat " + ChatColor.GRAY + "- Klan içi konuşmayı açar.");
    }

    private void sendAdminHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "=== Admin Komutları ===");
        sender.sendMessage(ChatColor.RED + "/clanadmin siladmin <klanAdı> " + ChatColor.GRAY + "- Klanı siler.");
        sender.sendMessage(ChatColor.RED + "/clanadmin kickadmin <oyuncu> " + ChatColor.GRAY + "- Oyuncuyu klandan atar.");
        sender.sendMessage(ChatColor.RED + "/clanadmin spy " + ChatColor.GRAY + "- Klan chatlerini takip eder.");
        sender.sendMessage(ChatColor.RED + "/clanadmin puanver <klan> <miktar> " + ChatColor.GRAY + "- Puan ekler.");
        sender.sendMessage(ChatColor.RED + "/clanadmin puanal <klan> <miktar> " + ChatColor.GRAY + "- Puan siler.");
        sender.sendMessage(ChatColor.RED + "/clanadmin reload " + ChatColor.GRAY + "- Eklentiyi yeniler.");
    }

    /**
     * Completion is offered only for the first two arguments; any deeper position gets an empty
     * list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        // Chooses between the admin and player branches by the registered command name, not by the
        // alias that was typed.
        String commandName = command.getName().toLowerCase();

        if (commandName.equals("clanadmin") || commandName.equals("klanadmin")) {
            // Senders without the admin permission get no suggestions at all for the admin
            // command.
            if (!sender.hasPermission("elvonex.admin"))
                return completions;
            // First argument: every admin subcommand that starts with what was typed, so an empty
            // input lists all six.
            if (args.length == 1) {
                String input = args[0].toLowerCase();
                List<String> subs = Arrays.asList("siladmin", "kickadmin", "spy", "puanver", "puanal", "reload");
                for (String s : subs)
                    if (s.startsWith(input))
                        completions.add(s);
            } else if (args.length == 2) {
                String sub = args[0].toLowerCase();
                if (sub.equals("kickadmin")) {
                    for (Player p : Bukkit.getOnlinePlayers())
                        if (p.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                            completions.add(p.getName());
                } else if (sub.equals("siladmin") || sub.equals("puanver") || sub.equals("puanal")) {
                    // Clan map keys are matched against the lowercased prefix, while the
                    // suggestion inserted is the clan's own display name from getName.
                    for (String clanName : clanManager.getClans().keySet())
                        if (clanName.startsWith(args[1].toLowerCase()))
                            completions.add(clanManager.getClans().get(clanName).getName());
                }
            }
            return completions;
        }

        if (args.length == 1) {
            String input = args[0].toLowerCase();
            List<String> subs = Arrays.asList("kur", "ayrıl", "kapat", "bilgi", "liste", "davet", "katıl", "reddet", "at", "terfi", "tenzil", "devret", "enemy", "chat");
            for (String s : subs)
                if (s.startsWith(input))
                    completions.add(s);
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // All five player-name subcommands complete from online players only, even at, terfi
            // and tenzil, which also accept offline names.
            if (sub.equals("davet") || sub.equals("at") || sub.equals("terfi") || sub.equals("tenzil") || sub.equals("devret")) {
                for (Player p : Bukkit.getOnlinePlayers())
                    if (p.getName().toLowerCase().startsWith(args[1].toLowerCase()))
                        completions.add(p.getName());
            } else if (sub.equals("katıl") || sub.equals("bilgi") || sub.equals("enemy")) {
                // Clan-name subcommands use the same key prefix match as the admin branch and
                // suggest display names.
                for (String clanName : clanManager.getClans().keySet())
                    if (clanName.startsWith(args[1].toLowerCase()))
                        completions.add(clanManager.getClans().get(clanName).getName());
            }
        }
        return completions;
    }
}
