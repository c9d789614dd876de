/*
 * Covers the plugin's listeners for login, chat, typed commands, movement and block actions on one
 * shared server. Setup turns Advertisement-Autokick on and UpdateCheck off, and saves a jail at 10
 * 64 10 so the jail item works. Each test uses its own players and grants log, spy or bypass
 * permissions by script before acting.
 */
package com.velvivel.punish.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class PunishListenerTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("UpdateCheck", false);
        config.put("Advertisement-Autokick", true);
        start(config);
        run("join Alice", "op Alice", "move Alice 10 64 10", "cmd Alice /punishadmin setjail");
    }

    @Test
    public void loginRefusedByLockdownAndAltsReported() {
        // The bypass permission is granted before that player first joins. Both players use the
        // same address so the later join can be matched to the earlier one.
        run("cmd Alice /lockdown maintenance", "perm Lou punish.bypass");
        // A player without bypass is refused with the reason given to /lockdown.
        assertPrinted(run("join Kim 10.1.1.1"), "[Kim login refused] maintenance");
        // After the lockdown is lifted, the refused player joins from the shared address. One tick
        // later, the console and the op each get the list of other players seen on that address,
        // here one name.
        List<String> printed = run("join Lou 10.1.1.1", "tick", "cmd Alice /lockdown", "join Kim 10.1.1.1", "tick");
        assertPrinted(printed, "[console] Lou joined the game");
        assertPrinted(printed, "[console] [Punish] Found 1 other players with the same IP as Kim:");
        assertPrinted(printed, "[console] [Punish] - Lou");
        assertPrinted(printed, "[Alice] Found 1 other players with the same IP as Kim:");
        assertPrinted(printed, "[Alice] - Lou");
    }

    @Test
    public void chatBlockedWhileJailedOrChatFrozenAndLoggedForHolders() {
        // Punish slot 15 jails one player and options slot 21 freezes another's chat, then the
        // menu is closed.
        run("join Oscar", "join Pia", "join Quin", "perm Quin punish.log.chat",
                "cmd Alice /punish Oscar spam", "click Alice 15", "cmd Alice /options Pia", "click Alice 21", "close Alice");
        List<String> printed = run("chat Oscar hello", "chat Pia hello");
        assertPrinted(printed, "[Oscar] [Punish] You cannot chat while jailed!");
        assertNotPrinted(printed, "[Alice] <Oscar> hello");
        assertNotPrinted(printed, "[Alice] <Pia> hello");
        // Neither blocked message is logged to the console.
        assertFalse(printedStarting(printed, "[console] [Punish] [Chat]"));
        printed = run("chat Quin hi all");
        // Messages from a holder of punish.log.chat are copied to the console, while a player
        // whose chat is frozen still does not receive them.
        assertPrinted(printed, "[console] [Punish] [Chat] Quin: hi all");
        assertPrinted(printed, "[Alice] <Quin> hi all");
        assertNotPrinted(printed, "[Pia] <Quin> hi all");
    }

    @Test
    public void advertisingBlockedNotifiedAndKickedUnlessWhitelistedOrBypassed() {
        run("join Rita", "perm Rita punish.admin.advertise.notify", "join Sam", "join Tess", "perm Tess punish.admin.advertise.bypass");
        // The message names foo.net, so it is held back. The notify holder sees the sender and the
        // matched text, the console line appears exactly once, and the bypass holder gets no
        // notice.
        List<String> printed = run("chat Sam join foo.net now");
        assertPrinted(printed, "[Rita] [Punish Anti-Advertisement] Sam has just tried to advertise!");
        assertPrinted(printed, "[Rita] [Punish Anti-Advertisement] Filter matched: foo.net");
        assertPrinted(printed, "[Sam] [Punish] Advertising is not allowed here!");
        assertNotPrinted(printed, "[Rita] <Sam> join foo.net now");
        assertFalse(printedStarting(printed, "[Tess] [Punish Anti-Advertisement]"));
        assertEquals(1, Collections.frequency(printed, "[console] [Punish] [Punish Anti-Advertisement] Sam has just tried to advertise!"));
        // The autokick follows one tick later.
        assertPrinted(run("tick"), "[Sam kicked] You have been kicked for advertising!");
        // A bypass holder may send the same text.
        assertPrinted(run("chat Tess join foo.net now"), "[Rita] <Tess> join foo.net now");
        // The test expects a message naming example.com alongside foo.net to reach other players.
        assertPrinted(run("chat Rita see example.com or foo.net"), "[Tess] <Rita> see example.com or foo.net");
    }

    @Test
    public void typedCommandsSpiedLoggedAndBlockedInJail() {
        run("join Uma", "join Vic", "perm Vic punish.log.command", "join Wes", "perm Wes punish.command.commandspy",
                "cmd Wes /commandspy", "cmd Alice /punish Uma spam", "click Alice 15");
        // A jailed player's /spawn is blocked with a notice and is still shown to the command spy.
        List<String> printed = run("cmd Uma /spawn");
        assertPrinted(printed, "[Uma] [Punish] You cannot use that command right now!");
        assertPrinted(printed, "[Wes] [Spy] Uma: /spawn");
        // /list passes through for the jailed player, so the server's unknown-command reply comes
        // back.
        assertPrinted(run("cmd Uma /list"), "[Uma] Unknown command. Type \"/help\" for help.");
        // Commands typed by holders of punish.log.command are logged to the console.
        assertPrinted(run("cmd Vic /list"), "[console] [Punish] [Command] Vic: /list");
        // A bare slash gives the sender no reply.
        assertFalse(printedStarting(run("cmd Vic /"), "[Vic]"));
        // The spy's own commands are not spied back to them.
        assertFalse(printedStarting(run("cmd Wes /list"), "[Wes] [Spy]"));
    }

    @Test
    public void frozenPlayersHorizontalMovesAreUndone() {
        run("join Xena", "cmd Alice /options Xena", "click Alice 19", "close Alice");
        // A horizontal move is undone by a teleport to the spawn at 0 64 0.
        assertPrinted(run("move Xena 5 64 5"), "[Xena teleport] world 0 64 0");
        // A move that only changes height prints nothing at all.
        assertTrue(run("move Xena 0 70 0").isEmpty());
    }

    @Test
    public void blockActionsOfLogHoldersGoToTheConsole() {
        run("join Yan", "perm Yan punish.log.interact", "perm Yan punish.log.block.place", "perm Yan punish.log.block.destroy", "join Zoe");
        // Only the interact, place and destroy log permissions cause logging. The player without
        // them adds no lines, so the whole output equals exactly these three.
        List<String> printed = run("interact Yan STONE", "place Yan DIRT", "break Yan STONE", "interact Zoe STONE", "break Zoe STONE");
        assertEquals(Arrays.asList("[console] [Punish] [Action] Yan interacted with STONE", "[console] [Punish] [Action] Yan placed DIRT",
                "[console] [Punish] [Action] Yan destroyed STONE"), printed);
    }
}
