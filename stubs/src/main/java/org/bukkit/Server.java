// Stand-in for the Bukkit server, written for these plug-ins: it loads plug-in jars, keeps the online
// players, fires events and runs commands typed at its console. No worlds, networking or scheduler.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    /** The data folder and class loader of the plug-in being created; JavaPlugin's constructor reads them. */
    public File loadingFolder;
    public URLClassLoader loadingLoader;
    /** Every line the server printed, in order. */
    public final List<String> output = new ArrayList<>();
    public final Sender console = new Sender(null, true);

    private final File pluginsFolder;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, Online> online = new LinkedHashMap<>();
    private final Set<String> joinedBefore = new HashSet<>();

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        // Each new Server replaces the one Bukkit returns, unlike Bukkit.setServer, which refuses
        // a second server.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        for (String jar : args) {
            try {
                server.load(new File(jar));
            } catch (Exception e) {
                server.print("Could not load " + jar + ": " + e);
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) {
                server.handle(line);
            }
        }
        server.stop();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void print(String line) {
        output.add(line);
        out.println(line);
    }

    /** Loads a plug-in jar or classes folder: its plugin.yml, its main class and its commands; then enables it. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        loadingFolder = new File(pluginsFolder, name);
        loadingLoader = loader;
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((label, info) -> {
            Map<String, Object> details = info == null ? Map.of() : info;
            Command command = new Command(label, (String) details.get("usage"), plugin);
            commands.putIfAbsent(label.toLowerCase(), command);
        });
        plugins.add(plugin);
        print("[" + name + "] Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    /** Runs one console line: connect, disconnect, ping, as, or a command typed by the console. */
    public void handle(String line) {
        String[] words = line.trim().split(" +", 3);
        switch (words[0]) {
            case "connect" -> connect(words[1], words.length > 2 && words[2].equals("op"));
            case "disconnect" -> disconnect(words[1]);
            case "ping" -> ping();
            case "as" -> {
                Online player = online.get(words[1]);
                if (player == null) {
                    print(words[1] + " is not online");
                } else {
                    dispatch(player, words.length > 2 ? words[2] : "");
                }
            }
            default -> dispatch(console, line);
        }
    }

    public Online connect(String name, boolean op) {
        // Played before is known only for this object's lifetime, unlike Bukkit, where it rests on
        // the player's saved data.
        Online player = new Online(name, op, !joinedBefore.add(name));
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) {
            print(event.getJoinMessage());
            online.values().forEach(p -> p.received.add(event.getJoinMessage()));
        }
        return player;
    }

    public void disconnect(String name) {
        Online player = online.remove(name);
        if (player == null) {
            print(name + " is not online");
            return;
        }
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + name + " left the game");
        pluginManager.callEvent(event);
        // The quit line is only printed here, not sent to the players still online as Bukkit does.
        if (event.getQuitMessage() != null) {
            print(event.getQuitMessage());
        }
    }

    public ServerListPingEvent ping() {
        // Fixed MOTD and maximum of 20, where a real server takes them from server.properties.
        ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server", 20);
        pluginManager.callEvent(event);
        print("MOTD: " + event.getMotd());
        print("Players: " + online.size() + "/" + event.getMaxPlayers());
        return event;
    }

    /** Runs a command line as the sender; a leading '/' is allowed. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            if (!command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length)) && command.usage != null) {
                sender.sendMessage(command.usage.replace("<command>", words[0]));
            }
        } catch (Exception e) {
            print("Error while running command " + words[0] + ": " + e);
        }
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    /** The console, or a player; keeps what it was sent. */
    public class Sender implements CommandSender {
        public final List<String> received = new ArrayList<>();
        final String name;
        final boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            print(name == null ? message : name + " <- " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Any permission is granted exactly when the sender is op and the name is ignored,
            // unlike Bukkit, which checks the permission and its declared default.
            return op;
        }
    }

    public class Online extends Sender implements Player {
        private final boolean playedBefore;

        Online(String name, boolean op, boolean playedBefore) {
            super(name, op);
            this.playedBefore = playedBefore;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public boolean hasPlayedBefore() {
            return playedBefore;
        }
    }
}
