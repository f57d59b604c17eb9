/*
 * Plugin entry point. On enable it builds one ClanManager, loads clans, wires one ClanCommand to
 * both commands, registers the chat listener and, if PlaceholderAPI is installed, the placeholder
 * expansion. On disable it saves clans.
 */
package com.elvonex;

import org.bukkit.plugin.java.JavaPlugin;

public final class ElvoNex extends JavaPlugin {

    private static ElvoNex instance;
    private ClanManager clanManager;
    private ClanCommand clanCommand;

    @Override
    public void onEnable() {
        instance = this;

        // Config oluştur
        saveDefaultConfig();

        // ClanManager oluştur
        clanManager = new ClanManager(this);
        // Clans are loaded before the command and listener are built, so those objects see stored
        // clans from first use.
        clanManager.loadClans();

        // Komutlar
        clanCommand = new ClanCommand(clanManager);
        // getCommand returns null unless clan and clanadmin are declared in plugin.yml.
        getCommand("clan").setExecutor(clanCommand);
        getCommand("clan").setTabCompleter(clanCommand);
        getCommand("clanadmin").setExecutor(clanCommand);
        getCommand("clanadmin").setTabCompleter(clanCommand);

        // Listener
        getServer().getPluginManager().registerEvents(new ClanChatListener(clanManager, clanCommand), this);

        // PlaceholderAPI
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new ElvoNexPlaceholder(clanManager).register();
        }

        getLogger().info("ElvoNex aktif edildi!");
    }

    @Override
    public void onDisable() {
        // The null check covers an enable that failed before the manager was created.
        if (clanManager != null) {
            clanManager.saveClans();
        }
        getLogger().info("ElvoNex kapatıldı!");
    }

    public static ElvoNex getInstance() {
        return instance;
    }

    public ClanManager getClanManager() {
        return clanManager;
    }
}
