/*
 * Keeps two maps in step, clans by lowercased name and each member's UUID to that same key, so
 * getClanByPlayer goes through both. createClan and deleteClan change both maps and then rewrite
 * the whole file. loadClans empties both maps and rebuilds them from the file. Adding or removing
 * members on a Clan directly leaves playerClanMap as it was, so callers must update both.
 */
package com.elvonex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Holds the clans by lowercase name and each member's clan, and keeps them in clans.yml in the
 * plug-in's data folder.
 */
public class ClanManager {

    private final ElvoNex plugin;
    private final Map<String, Clan> clans = new LinkedHashMap<>(); // küçük harf isim -> klan
    private final Map<UUID, String> playerClanMap = new LinkedHashMap<>(); // oyuncu -> küçük harf klan ismi

    public ClanManager(ElvoNex plugin) {
        this.plugin = plugin;
    }

    public Map<String, Clan> getClans() { return clans; }

    public Map<UUID, String> getPlayerClanMap() { return playerClanMap; }

    public Clan getClanByPlayer(UUID uuid) {
        String clanName = playerClanMap.get(uuid);
        // Null both for a player with no entry and for one whose key no longer names a clan.
        return clanName == null ? null : clans.get(clanName);
    }

    public boolean isInClan(UUID uuid) { return getClanByPlayer(uuid) != null; }

    /**
     * Lowercased, so "KURT" and "kurt" find the same clan; a null name throws
     * NullPointerException.
     */
    public Clan getClanByName(String name) { return clans.get(name.toLowerCase()); }

    public boolean createClan(String name, UUID leader) {
        String key = name.toLowerCase();
        // Refused when the name is taken ignoring case, or when the leader already belongs to a
        // clan: with "Kurt" stored, createClan("kurt", id) finds key "kurt" and returns false.
        if (clans.containsKey(key) || isInClan(leader)) return false;
        // The map key is lowercase, but the Clan keeps the name as typed for display.
        clans.put(key, new Clan(name, leader));
        playerClanMap.put(leader, key);
        saveClans();
        return true;
    }

    public boolean deleteClan(String name) {
        Clan clan = clans.remove(name.toLowerCase());
        if (clan == null) return false;
        // Every member's entry goes with the clan, so they can join or found another clan
        // afterwards.
        for (UUID member : clan.getMembers()) {
            playerClanMap.remove(member);
        }
        saveClans();
        return true;
    }

    public void saveClans() {
        // A fresh configuration each time, so clans deleted since the last save do not stay in the
        // file.
        YamlConfiguration data = new YamlConfiguration();
        // Kayıt liderin UUID'si altında: isimdeki nokta YAML yolunu bölmesin
        clans.values().forEach(clan -> {
            // Clans stay apart in the file only while no player leads two of them, which
            // createClan's isInClan check keeps for founders.
            String key = clan.getLeader().toString();
            data.set(key + ".name", clan.getName());
            data.set(key + ".leader", clan.getLeader().toString());
            data.set(key + ".members", clan.getMembers().stream().map(UUID::toString).toList());
            data.set(key + ".moderators", clan.getModerators().stream().map(UUID::toString).toList());
            data.set(key + ".points", clan.getPoints());
            data.set(key + ".enemies", new ArrayList<>(clan.getEnemies()));
        });
        try {
            data.save(new File(plugin.getDataFolder(), "clans.yml"));
        } catch (IOException e) {
            // Failure is only logged: the maps keep their state while clans.yml keeps whatever it
            // held before.
            plugin.getLogger().severe("Klanlar kaydedilemedi: " + e.getMessage());
        }
    }

    public void loadClans() {
        // Cleared first so a reload drops clans that are no longer in the file.
        clans.clear();
        playerClanMap.clear();
        // Dosya yoksa klan da yok
        YamlConfiguration data = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "clans.yml"));
        for (String key : data.getKeys(false)) {
            // A missing or malformed leader UUID throws out of loadClans, leaving only the clans
            // read before it.
            Clan clan = new Clan(data.getString(key + ".name"), UUID.fromString(data.getString(key + ".leader")));
            // The stored members include the leader, whom the constructor has already added; the
            // set ignores the repeat.
            data.getStringList(key + ".members").forEach(m -> clan.addMember(UUID.fromString(m)));
            data.getStringList(key + ".moderators").forEach(m -> clan.addModerator(UUID.fromString(m)));
            data.getStringList(key + ".enemies").forEach(clan::addEnemy);
            // getInt gives 0 when points are missing.
            clan.addPoints(data.getInt(key + ".points"));
            // The key is rebuilt from the stored name, not taken from the YAML key, which is the
            // leader's UUID.
            String name = clan.getName().toLowerCase();
            clans.put(name, clan);
            clan.getMembers().forEach(m -> playerClanMap.put(m, name));
        }
    }
}
