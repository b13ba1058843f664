/*
 * Drives the MOTD plug-in through the server in org.bukkit, checking the config it saves, its
 * first-time and returning join texts, its server-list MOTD, and its show and set commands under
 * the Custom Join and Custom MOTD switches. start may write a config.yml first, then builds a new
 * Server on the shared temporary folder and loads target/classes, so a file left by an earlier
 * start in the same test stays unless a new text replaces it. run clears the sender's list first,
 * so it returns only that command's replies.
 */
package me.MOTD;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class MOTDTest {
    /**
     * Reply expected from every join-side show and set command when Custom Join is false.
     */
    static final String DISABLED = "§cThe custom Join mode is disabled in the config";

    @TempDir
    File dir;
    Server server;

    File configFile() {
        return new File(dir, "MOTD/config.yml");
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

    @Test
    void enableWritesTextsAndTogglesAndLogsDisabledToggles() throws Exception {
        // Starting with no file, the saved file must then hold every default key, and the output
        // kept from enable through stop must hold the MOTD Disabled! line.
        start(null).stop();
        Map<String, Object> saved = new Yaml().load(Files.readString(configFile().toPath()));
        assertEquals("&aWelcome back to the server!", saved.get("message"));
        assertTrue(saved.keySet().containsAll(List.of("newcomer", "Serverlist MOTD", "noperm")));
        assertEquals(true, saved.get("Custom Join"));
        assertEquals(true, saved.get("Custom MOTD"));
        assertTrue(server.output.contains("[MOTD] MOTD Disabled!"));

        start("Custom MOTD: false\n");
        assertTrue(server.output.contains("[MOTD] The custom MOTD is disabled!"));
        // The file written just above has no Custom Join key, yet no join-disabled line may
        // appear, so an absent key has to count as switched on.
        assertTrue(!server.output.contains("[MOTD] The custom join message is disabled!"));
    }

    @Test
    void joinGreetsNewcomersAndReturningPlayers() throws Exception {
        start(null);
        // contains, not equals, because connect may also add the server-wide join line to each
        // online player's list.
        assertTrue(server.connect("Steve", false).received.contains("§6Welcome to the server for the first time!"));
        server.disconnect("Steve");
        // After a disconnect the same name counts as played before on this server, so the
        // returning text is expected.
        assertTrue(server.connect("Steve", false).received.contains("§aWelcome back to the server!"));

        start("Custom Join: false\n");
        // A new server remembers no names, and with Custom Join off Alex gets only the server's
        // own join line.
        assertEquals(List.of("§eAlex joined the game"), server.connect("Alex", false).received);
    }

    @Test
    void serverListShowsTheConfiguredMotdUnlessDisabled() throws Exception {
        assertEquals("§bWelcome to our server!", start(null).ping().getMotd());
        assertEquals("A Minecraft Server", start("Custom MOTD: false\n").ping().getMotd());
    }

    @Test
    void showCommandsAnswerWithTextsHelpOrDisabledNotice() throws Exception {
        Server.Sender player = start(null).connect("Steve", false);
        assertEquals(List.of("§aThe custom join message for this server is: §r§aWelcome back to the server!"), run(player, "Join"));
        assertEquals("§aThe custom join message for people who have joined for the first time is: §r§6Welcome to the server for the first time!",
                run(player, "NewcomerJoin").get(0));
        assertEquals("§aThe MOTD for this server is: §r§bWelcome to our server!", run(player, "MOTD").get(0));
        // The help text is checked only by its count of sixteen lines.
        assertEquals(16, run(player, "Join help").size());
        assertEquals(16, run(player, "MOTD help").size());

        player = start("Custom Join: false\nCustom MOTD: false\n").connect("Steve", false);
        for (String command : List.of("Join", "NewcomerJoin", "SetJoin hi", "SetNewcomerJoin hi")) {
            assertEquals(DISABLED, run(player, command).get(0));
        }
        assertEquals("§cThe custom MOTD mode is disabled in the config", run(player, "MOTD").get(0));
        assertEquals("§cThe custom MOTD mode is disabled in the config", run(player, "SetMotd hi").get(0));
    }

    @Test
    void setCommandsSaveTextsForOpsAndRefuseOthers() throws Exception {
        start(null);
        Server.Sender op = server.connect("Alex", true);
        // The reply shows the text with & codes turned into § codes and a space after the last
        // word; the file checked at the end keeps the & form.
        assertEquals(List.of("§aThe custom join message was set to: §r§cHello there "), run(op, "SetJoin &cHello there"));
        run(op, "SetNewcomerJoin &dHi newbie");
        // The console may set texts too, as this server treats it as an operator.
        run(server.console, "SetMotd &eNew MOTD");
        assertEquals(List.of("§cPlease specify a message!"), run(op, "SetMotd"));
        Server.Sender player = server.connect("Steve", false);
        assertEquals(List.of("§cYou don't have permission to do that!"), run(player, "SetJoin x"));
        assertEquals(List.of("§cYou don't have permission to do that!"), run(player, "SetNewcomerJoin x"));
        assertEquals(List.of("§cYou don't have permission to do that!"), run(player, "SetMotd x"));

        // Bob is new to this server, so he gets the newcomer text; Alex already connected above,
        // so his second connect, now without op, counts as returning.
        assertTrue(server.connect("Bob", false).received.contains("§dHi newbie "));
        assertTrue(server.connect("Alex", false).received.contains("§cHello there "));
        assertEquals("§eNew MOTD ", server.ping().getMotd());
        Map<String, Object> saved = new Yaml().load(Files.readString(configFile().toPath()));
        assertEquals("&cHello there ", saved.get("message"));
        assertEquals("&dHi newbie ", saved.get("newcomer"));
        assertEquals("&eNew MOTD ", saved.get("Serverlist MOTD"));
    }
}
