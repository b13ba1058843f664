/*
 * Drives the RandomMOTDConsole plug-in through the server in org.bukkit: its config with a MOTD
 * list and MaxPlayer under ServerList, the random server-list MOTD, and the /motd subcommands as
 * run by players and by the console. start, run and saved work as in the other tests; console
 * dispatches as the console and returns the lines printed meanwhile, which works because the
 * server prints the console's messages with no name, alongside the plug-in's log lines.
 */
package me.motd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.server.ServerListPingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class motdTest {
    static final String USAGE = "/motd [list | reload | add <text> | remove <text> | maxplayer <number>]";
    /**
     * Prefix of the plug-in's log lines; console replies add their own leading space after it,
     * hence the double space in the checks.
     */
    static final String LOG = "[RandomMOTDConsole] ";

    @TempDir
    File dir;
    Server server;

    File configFile() {
        return new File(dir, "RandomMOTDConsole/config.yml");
    }

    Server start(String config) throws Exception {
        if (config != null) {
            configFile().getParentFile().mkdirs();
            Files.writeString(configFile().toPath(), config);
        }
        server = new Server(dir, System.out);
        server.load(new File("target/classes"));
        return server;
    }

    List<String> run(Server.Sender sender, String line) {
        sender.received.clear();
        server.dispatch(sender, line);
        return sender.received;
    }

    /** What the console command printed: log lines and what the console was sent. */
    List<String> console(String line) {
        // Marks where this command's lines begin in the shared output list.
        int from = server.output.size();
        server.dispatch(server.console, line);
        // Copied because a subList view of the ArrayList would fail once later output grows the
        // list.
        return new ArrayList<>(server.output.subList(from, server.output.size()));
    }

    Map<String, Object> saved() throws Exception {
        Map<String, Map<String, Object>> root = new Yaml().load(Files.readString(configFile().toPath()));
        return root.get("ServerList");
    }

    @Test
    void enableWritesSamplesMaxPlayerAndHeaderButKeepsAStoredList() throws Exception {
        start(null).stop();
        assertTrue(Files.readString(configFile().toPath()).startsWith("# You can use color codes with '§'\n# Plugin by: ExampleDev\n"));
        assertEquals(List.of("&cThis is a test MOTD.", "&bJoin our server."), saved().get("MOTD"));
        assertEquals(32, saved().get("MaxPlayer"));
        assertTrue(server.output.containsAll(List.of(LOG + "Saving MOTD list...", LOG + "Done!")));

        start("ServerList:\n  MOTD:\n  - '&aMine'\n");
        assertEquals(List.of("&aMine"), saved().get("MOTD"));
    }

    @Test
    void pingShowsAStoredMotdAndTheMaximumUnlessSwitchedOff() throws Exception {
        ServerListPingEvent ping = start(null).ping();
        assertTrue(List.of("§cThis is a test MOTD.", "§bJoin our server.").contains(ping.getMotd()));
        assertEquals(32, ping.getMaxPlayers());

        // An empty list and a MaxPlayer of -1 leave the server's own MOTD and maximum of 20.
        ping = start("ServerList:\n  MOTD: []\n  MaxPlayer: -1\n").ping();
        assertEquals("A Minecraft Server", ping.getMotd());
        assertEquals(20, ping.getMaxPlayers());
    }

    @Test
    void motdShowsCreditAndListsEntries() throws Exception {
        Server.Sender op = start(null).connect("Steve", true);
        assertEquals(List.of("§8[§3MOTD§8] §ePlugin by: ExampleDev"), run(op, "motd"));
        assertEquals(List.of("§3§lMOTD's:", "§b> §r§cThis is a test MOTD.", "§b> §r§bJoin our server."), run(op, "motd list"));
        // The console's answers are prefixed lines with & codes left as they are, unlike the
        // coloured chat replies a player gets.
        assertEquals(List.of(LOG + " Plugin by: ExampleDev"), console("motd"));
        assertEquals(List.of(LOG + "MOTD's:", LOG + "> &cThis is a test MOTD.", LOG + "> &bJoin our server."), console("motd list"));

        op = start("ServerList:\n  MOTD: []\n").connect("Steve", true);
        assertEquals(List.of("§8[§3MOTD§8] §eYou don't have any MOTDs."), run(op, "motd list"));
        assertEquals(List.of(LOG + " You don't have any MOTDs."), console("motd list"));
    }

    @Test
    void addRemoveAndMaxplayerAreSavedAndSeenByThePing() throws Exception {
        Server.Sender op = start("ServerList:\n  MOTD:\n  - '&aOld one'\n").connect("Steve", true);
        assertEquals("§8[§3MOTD§8] §eMOTD added.", run(op, "motd add &dNew one").get(0));
        assertEquals(List.of("§8[§3MOTD§8] §eMOTD removed."), run(op, "motd remove &aOld one"));
        // The player's second remove echoes the raw text, reports not found and ends with the
        // usage line sent when the handler returns false.
        assertEquals(List.of("&aOld one", "§8[§3MOTD§8] §eMOTD not found.", USAGE), run(op, "motd remove &aOld one"));
        assertEquals("§8[§3MOTD§8] §eMaxplayer has been set to §67", run(op, "motd maxplayer 7").get(0));
        assertEquals(List.of("&dNew one"), saved().get("MOTD"));
        assertEquals(7, saved().get("MaxPlayer"));

        assertEquals(LOG + " MOTD added.", console("motd add &eConsole one").get(0));
        assertEquals(List.of(LOG + " MOTD removed."), console("motd remove &dNew one"));
        // The console's failed remove gives no echo line, only not found and the usage.
        assertEquals(List.of(LOG + " MOTD not found.", USAGE), console("motd remove &dNew one"));
        assertEquals(LOG + " Maxplayer has been set to 9", console("motd maxplayer 9").get(0));
        // Trace: Old one; op add gives Old one, New one; op remove leaves New one; console add
        // gives New one, Console one; console remove leaves Console one.
        assertEquals(List.of("&eConsole one"), saved().get("MOTD"));
        ServerListPingEvent ping = server.ping();
        assertEquals("§eConsole one", ping.getMotd());
        // The console's MaxPlayer of 9 replaced the player's 7.
        assertEquals(9, ping.getMaxPlayers());
    }

    @Test
    void reloadRereadsTheEditedFile() throws Exception {
        Server.Sender op = start(null).connect("Steve", true);
        Files.writeString(configFile().toPath(), "ServerList:\n  MOTD:\n  - '&eEdited'\n");
        assertEquals("§8[§3MOTD§8] §eConfig reloaded.", run(op, "motd reload").get(0));
        assertEquals("§eEdited", server.ping().getMotd());

        Files.writeString(configFile().toPath(), "ServerList:\n  MOTD:\n  - '&eAgain'\n");
        // The console's reload rereads the file just as the player's did.
        assertEquals(LOG + " Config reloaded.", console("motd reload").get(0));
        assertEquals("§eAgain", server.ping().getMotd());
    }

    @Test
    void refusesWithoutPermissionAndAnswersUnknownSubcommands() throws Exception {
        Server.Sender player = start(null).connect("Bob", false);
        for (String command : List.of("motd list", "motd reload", "motd add a b", "motd remove a b", "motd maxplayer 5")) {
            assertEquals("§cYou don't have permissions to perform that command.", run(player, command).get(0));
        }
        // Unknown subcommands get the same answer, for the refused player and the console alike,
        // with one to three words.
        for (String command : List.of("motd foo", "motd foo bar", "motd foo bar baz")) {
            assertEquals("§8[§3MOTD§8] §eUnknown command.", run(player, command).get(0));
            assertEquals(LOG + " Unknown command.", console(command).get(0));
        }
        // Neither the refused nor the unknown commands changed the two samples or MaxPlayer.
        assertEquals(32, saved().get("MaxPlayer"));
        assertEquals(2, ((List<?>) saved().get("MOTD")).size());
    }
}
