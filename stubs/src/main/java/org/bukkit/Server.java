// Stand-in for a Minecraft server, not a real one: it loads plug-ins from their jars by
// plugin.yml, runs their commands, tab completions and chat events for players who join and
// quit, and has a console on standard input and output (the lines are listed in README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File root;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    // Every player seen, kept in usercache.txt between runs.
    private final Map<UUID, Gamer> players = new LinkedHashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { print("CONSOLE", message); }

        @Override
        public boolean hasPermission(String permission) { return true; }
    };

    private class Gamer implements Player {
        final String name;
        final UUID uuid;
        boolean online, op;

        Gamer(String name, UUID uuid) {
            this.name = name;
            this.uuid = uuid;
        }

        @Override
        public String getName() { return name; }

        @Override
        public UUID getUniqueId() { return uuid; }

        /**
         * Ignores which permission is asked and grants all to ops only; Bukkit also applies each
         * permission's default and any attachments.
         */
        @Override
        public boolean hasPermission(String permission) { return op; }

        @Override
        public void sendMessage(String message) { print(name, message); }
    }

    public Server(File root, PrintStream out) throws IOException {
        this.root = root;
        this.out = out;
        Bukkit.setServer(this);
        // PlaceholderAPI counts as installed: its stand-in is in me.clip.placeholderapi.
        pluginManager.addPlugin("PlaceholderAPI", new JavaPlugin() {});
        File cache = new File(root, "usercache.txt");
        if (cache.exists()) Files.readAllLines(cache.toPath()).forEach(this::remember);
    }

    /** Loads a plug-in from its jar (or classes folder) by its plugin.yml, then enables it. */
    @SuppressWarnings("unchecked")
    public void load(File jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name), out);
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((label, info) -> {
            PluginCommand command = new PluginCommand(label);
            commands.put(label, command);
            for (Object alias : (List<?>) info.getOrDefault("aliases", List.of())) commands.put(alias.toString(), command);
        });
        pluginManager.addPlugin(name, plugin);
        plugins.add(plugin);
        plugin.onEnable();
    }

    /** Runs one console line: join, quit, op, tab, papi, a command, or a player's command or chat. */
    public void line(String line) throws Exception {
        String[] words = line.stripLeading().split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split(" ", 2);
        switch (words[0]) {
            case "join" -> remember(rest).online = true;
            case "quit" -> remember(rest).online = false;
            case "op" -> remember(rest).op = true;
            case "tab" -> out.println(complete(getPlayer(args[0]), args[1]));
            case "papi" -> out.println(PlaceholderAPI.setPlaceholders(getOfflinePlayer(args[0]), args[1]));
            default -> {
                Player player = getPlayer(words[0]);
                if (line.startsWith("/")) dispatch(console, line);
                else if (player == null) out.println(words[0] + " is not online.");
                else if (rest.startsWith("/")) dispatch(player, rest);
                else chat(player, rest);
            }
        }
    }

    public void stop() throws IOException {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        root.mkdirs();
        Files.write(new File(root, "usercache.txt").toPath(), players.values().stream().map(p -> p.name).toList());
    }

    private void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).trim().split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        // The executor's result is ignored; in Bukkit a false result makes the server send the
        // command's usage text.
        if (command == null) sender.sendMessage("Unknown command.");
        else command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Keeps a trailing empty word, as a client asking for the next argument sends it. */
    private List<String> complete(Player player, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || words.length < 2) return List.of();
        return command.getTabCompleter().onTabComplete(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void chat(Player player, String message) throws ReflectiveOperationException {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
        pluginManager.callEvent(event);
        // Sends the original "<name> message" to every online player; Bukkit formats the line with
        // the event's format and message and sends it only to the event's recipients.
        if (!event.isCancelled()) {
            for (Player p : getOnlinePlayers()) p.sendMessage("<" + player.getName() + "> " + message);
        }
    }

    private void print(String to, String message) { out.println("-> " + to + ": " + ChatColor.stripColor(message)); }

    private Gamer remember(String name) {
        Gamer player = (Gamer) getOfflinePlayer(name);
        players.put(player.uuid, player);
        return player;
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }

    /** A player seen before, by name ignoring case; else a new one with an offline-mode UUID. */
    public OfflinePlayer getOfflinePlayer(String name) {
        for (Gamer player : players.values()) {
            if (player.name.equalsIgnoreCase(name)) return player;
        }
        return new Gamer(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    /** The name is null for a player never seen. */
    public OfflinePlayer getOfflinePlayer(UUID uuid) { return players.getOrDefault(uuid, new Gamer(null, uuid)); }

    /**
     * Needs the whole name, ignoring case; Bukkit's getPlayer(String) also accepts the start of an
     * online player's name.
     */
    public Player getPlayer(String name) {
        Gamer player = (Gamer) getOfflinePlayer(name);
        return player.online ? player : null;
    }

    public Player getPlayer(UUID uuid) {
        Gamer player = players.get(uuid);
        return player != null && player.online ? player : null;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.online).toList();
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Server server = new Server(new File("run"), out);
        for (String jar : args) server.load(new File(jar));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) server.line(line);
            } catch (Exception e) {
                e.printStackTrace(out);
            }
        }
        server.stop();
    }
}
