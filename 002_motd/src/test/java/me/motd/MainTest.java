/*
 * Drives the JoinLeaveMassage plug-in through the server in org.bukkit: the config it copies out,
 * the join and leave lines it sets, and its show, set and reload commands with their permission
 * checks. start builds a new Server on the shared temporary folder and loads target/classes, so a
 * file written between starts is what the next server reads. lastLine returns the latest printed
 * line, which right after connect or disconnect is the server's join or quit line.
 */
package me.motd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    /**
     * Prefix the plug-in puts before each command reply checked here.
     */
    static final String PREFIX = "§6§lJoinLeaveMassage Plugin | ";

    @TempDir
    File dir;
    Server server;

    File configFile() {
        return new File(dir, "JoinLeaveMassage/config.yml");
    }

    Server start() throws Exception {
        server = new Server(dir, System.out);
        server.load(new File("target/classes"));
        return server;
    }

    List<String> run(Server.Sender sender, String line) {
        sender.received.clear();
        server.dispatch(sender, line);
        return sender.received;
    }

    String lastLine() {
        return server.output.get(server.output.size() - 1);
    }

    @Test
    void enableCopiesTheBundledConfigOnlyWhenAbsent() throws Exception {
        start();
        // The enable notice must be the first thing the console is sent.
        assertTrue(server.console.received.get(0).contains("§b§lPlugin JoinLeave Massage Enblead"));
        assertTrue(Files.readString(configFile().toPath()).contains("JoinMassage: '&e%player% &ajoined the server'"));

        Files.writeString(configFile().toPath(), "JoinMassage: kept\nLeaveMassage: kept too\n");
        start().connect("Steve", false);
        // A config already present must come back unchanged, and its JoinMassage is exactly what
        // the join prints.
        assertEquals("JoinMassage: kept\nLeaveMassage: kept too\n", Files.readString(configFile().toPath()));
        assertEquals("kept", lastLine());
    }

    @Test
    void joinAndLeaveShowTheTextsWithNameAndColours() throws Exception {
        start();
        assertTrue(server.connect("Steve", false).received.contains("§eSteve §ajoined the server"));
        server.disconnect("Steve");
        assertEquals("§eSteve §cleft the server", lastLine());
    }

    @Test
    void showCommandsNeedTheSeePermission() throws Exception {
        start();
        Server.Sender op = server.connect("Alex", true);
        // The show reply keeps %player% unreplaced; only a real join fills in the name.
        assertEquals(List.of(PREFIX + "§2§lJoineMassage is : §e§l§e%player% §ajoined the server"), run(op, "JoinMassage"));
        assertEquals(List.of(PREFIX + "§4§lLeaveMassage is : §e§l§e%player% §cleft the server"), run(op, "LeaveMassage"));
        Server.Sender player = server.connect("Steve", false);
        assertEquals(List.of(PREFIX + "§4You Dont Have Permission"), run(player, "JoinMassage"));
        assertEquals(List.of(PREFIX + "§4You Dont Have Permission"), run(player, "LeaveMassage"));
    }

    @Test
    void setCommandsSaveTheTextsForTheNextJoinAndLeave() throws Exception {
        start();
        Server.Sender op = server.connect("Alex", true);
        assertEquals(List.of(PREFIX + "§b§lJoined Massage set to: §bHi %player% "), run(op, "setJoinMassage &bHi %player%"));
        assertEquals(List.of(PREFIX + "§b§lThe Leave Massage set to: §cBye %player% "), run(op, "setLeaveMassage &cBye %player%"));
        assertEquals(List.of(PREFIX + "§cPlease specify a message!"), run(op, "setJoinMassage"));
        assertEquals(List.of(PREFIX + "§cPlease specify a message!"), run(op, "setLeaveMassage"));
        Server.Sender player = server.connect("Steve", false);
        assertEquals(List.of(PREFIX + "§4You Dont Have Permission"), run(player, "setJoinMassage x"));
        // A player without permission gets no reply at all to setLeaveMassage; the leave line
        // checked at the end shows the x was not stored.
        assertEquals(List.of(), run(player, "setLeaveMassage x"));

        assertTrue(Files.readString(configFile().toPath()).contains("JoinMassage: '&bHi %player% '"));
        // Bob's join fills %player% with his name and keeps the trailing space from rejoining the
        // words.
        assertTrue(server.connect("Bob", false).received.contains("§bHi Bob "));
        server.disconnect("Bob");
        assertEquals("§cBye Bob ", lastLine());
    }

    @Test
    void rlconfigReadsTheEditedFileForOpsOnly() throws Exception {
        Server.Sender player = start().connect("Steve", false);
        Files.writeString(configFile().toPath(), "JoinMassage: '&dEdited %player%'\nLeaveMassage: x\n");
        assertEquals(List.of(PREFIX + "§4You Dont Have Permission"), run(player, "rlconfig"));
        // Before rlconfig the plug-in still uses the texts it read at enable, so the edited file
        // has no effect yet.
        assertTrue(server.connect("Bob", false).received.contains("§eBob §ajoined the server"));
        assertEquals(List.of(PREFIX + "§b§lJoinLeaveMassage Config File Reload"), run(server.console, "rlconfig"));
        assertTrue(server.connect("Alex", false).received.contains("§dEdited Alex"));
    }
}
