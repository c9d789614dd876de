/*
 * Exercises the clickable menus behind /punish, /options, /fun and /serverutil, plus a custom
 * /extra menu. Setup copies the four built-in menu files from target/classes into the data
 * folder's menus directory and writes extra.yml by hand, all before the server starts. Each test
 * then opens a menu for a target by command and clicks numbered slots. All tests share one server
 * and the op who clicks, so each test uses its own player names to keep one test's bans, mutes and
 * freezes out of the others.
 */
package com.velvivel.punish.core.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvivel.punish.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class InventoryEventsTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        File menus = new File(dataFolder(), "menus");
        menus.mkdirs();
        // The copies must exist before start(null) runs, because the menus are read from this
        // folder.
        for (String menu : new String[]{"punish", "options", "fun", "serverutil"}) {
            Files.copy(new File("target/classes/" + menu + ".yml").toPath(), new File(menus, menu + ".yml").toPath());
        }
        // SLOT values here are one-based. Item multi with SLOT 1 answers a click on slot 0, and
        // locked with SLOT 2 answers a click on slot 1. ACTION lists two actions, one of which is
        // reported as not valid.
        Files.write(new File(menus, "extra.yml").toPath(), Arrays.asList("Command: extra", "UseTarget: true",
                "Title: 'Extra: %target_name%'", "Size: 9", "Dynamic: false", "Contents:",
                "  multi: {ID: 1, SLOT: 1, ACTION: 'EXPLODE, COMMAND', COMMANDS: ['kick %target_name% from the menu'],",
                "    SUBTITLE: Bye, SUBTITLE_TO_PUNISHER: Done, BROADCAST_ACTIONBAR: '%target_name% is gone', BROADCAST_PERM: punish.admin}",
                "  locked: {ID: 1, SLOT: 2, ACTION: NONE, PERMISSION: extra.locked}"));
        start(null);
        run("join Alice", "op Alice");
    }

    /** BAN, KICK, MUTE, WARN and IPBAN items punish the target and send their feedback. */
    @Test
    public void punishmentItemsPunishTheTargetWithFeedback() {
        // Each target joins from its own address, so the IP ban at slot 14 affects only 10.0.1.6.
        run("join Bob 10.0.1.2", "join Carl 10.0.1.3", "join Dave 10.0.1.4", "join Erin 10.0.1.5", "join Fay 10.0.1.6");
        List<String> printed = run("cmd Alice /punish Bob spam", "click Alice 10", "tick 40");
        assertPrinted(printed, "[Alice] [Punish] You banned Bob for 1 hour.");
        assertPrinted(printed, "[console] [Punish] Alice issued TEMPBAN for 1 hours on Bob");
        assertPrinted(printed, "[Bob kicked] You were banned by Alice for 1 hours. Reason: spam ");
        // The one-hour ban outlasts 1200 more ticks, so the rejoin is refused with the same reason
        // text.
        assertPrinted(run("tick 1200", "join Bob 10.0.1.2"), "[Bob login refused] You were banned by Alice for 1 hours. Reason: spam ");
        // The punish menu slots map as follows: 11 mutes for 30 minutes, 12 kicks, 13 warns and 14
        // IP bans. The muted player's chat right after the mute must not reach the op.
        printed = run("cmd Alice /punish Carl rude", "click Alice 12", "cmd Alice /punish Dave spam", "click Alice 11", "chat Dave hello",
                "cmd Alice /punish Erin rude", "click Alice 13", "cmd Alice /punish Fay ads", "click Alice 14", "tick 40", "join Gus 10.0.1.6");
        assertPrinted(printed, "[Alice] [Punish] You kicked Carl.");
        assertPrinted(printed, "[Carl kicked] You were kicked by Alice. Reason: rude ");
        assertPrinted(printed, "[Alice] [Punish] You muted Dave for 30 minutes.");
        assertPrinted(printed, "[Dave actionbar] You have been muted for 30 minutes!");
        assertPrinted(printed, "[Dave] You were muted by Alice for 30 minutes. Reason: spam ");
        assertNotPrinted(printed, "[Alice] <Dave> hello");
        assertPrinted(printed, "[Alice] [Punish] You warned Erin.");
        assertPrinted(printed, "[Erin] [Punish] You have been warned by Alice: rude ");
        assertPrinted(printed, "[Alice] [Punish] You IP banned Fay.");
        // A different name joining from the IP-banned address is refused, so that ban follows the
        // address rather than the name.
        assertPrinted(printed, "[Gus login refused] You and your IP were banned by Alice. Reason: ads ");
    }

    /** A target who was offline when the menu opened and joined since is punished by the click. */
    @Test
    public void targetJoiningAfterTheMenuOpenedIsPunished() {
        // The target is offline when /punish runs and joins before the click, and the click still
        // bans the now-online player.
        assertPrinted(run("cmd Alice /punish Eve idle", "join Eve", "click Alice 10"), "[Alice] [Punish] You banned Eve for 1 hour.");
    }

    @Test
    public void jailNeedsTheJailAndUnjailReleasesToTheWorldSpawn() {
        run("join Hana");
        // Slot 15 jails, but with no jail location saved the click only tells the op how to set
        // one.
        assertPrinted(run("cmd Alice /punish Hana x", "click Alice 15"), "[Alice] [Punish] The jail has not been set! Use /punishadmin setjail.");
        List<String> printed = run("move Alice 10 64 10", "cmd Alice /punishadmin setjail", "cmd Alice /punish Hana x", "click Alice 15");
        assertPrinted(printed, "[Hana] [Punish] You have been jailed by Alice for 10 minutes.");
        // The jail is the op's position when setjail ran. Options slot 13 releases the player by
        // teleporting them to the world spawn at 0 64 0.
        assertPrinted(printed, "[Hana teleport] world 10 64 10");
        printed = run("cmd Alice /options Hana", "click Alice 13");
        assertPrinted(printed, "[Hana] [Punish] You have been released from jail.");
        assertPrinted(printed, "[Hana teleport] world 0 64 0");
    }

    @Test
    public void liftingItemsLiftBansMutesAndWarnings() {
        run("join Ivan 10.0.2.1", "join Kim", "cmd Alice /punish Ivan x", "click Alice 14", "tick 40");
        // After an IP ban, options slot 11 lifts only the address ban. Another name from that
        // address gets in, while the banned name is refused until slot 10 lifts the name ban.
        List<String> printed = run("cmd Alice /options Ivan", "click Alice 11", "join Jack 10.0.2.1", "join Ivan 10.0.2.1");
        assertPrinted(printed, "[Alice] [Punish] You unbanned the IP of Ivan.");
        assertPrinted(printed, "[console] Jack joined the game");
        assertTrue(printedStarting(printed, "[Ivan login refused] "));
        printed = run("cmd Alice /options Ivan", "click Alice 10", "join Ivan 10.0.2.1");
        assertPrinted(printed, "[Alice] [Punish] You unbanned Ivan.");
        assertPrinted(printed, "[console] Ivan joined the game");
        // Options slot 12 unmutes, after which the player's chat reaches the op again.
        printed = run("cmd Alice /punish Kim x", "click Alice 11", "cmd Alice /options Kim", "click Alice 12", "chat Kim hi");
        assertPrinted(printed, "[Kim] [Punish] You have been unmuted.");
        assertPrinted(printed, "[Alice] <Kim> hi");
        run("cmd Alice /punish Kim x", "click Alice 13");
        // The warnings count appears in the lore of the Reset warnings item at options slot 14 and
        // is read with inv. It reads 1 after one warn and 0 after the reset.
        assertPrinted(run("cmd Alice /options Kim", "inv Alice"), "[Alice inv] 14 WOOL:0 \"Reset warnings\" | Warnings: 1");
        printed = run("click Alice 14", "cmd Alice /options Kim", "inv Alice");
        assertPrinted(printed, "[Alice] [Punish] You reset the warnings of Kim.");
        assertPrinted(printed, "[Alice inv] 14 WOOL:0 \"Reset warnings\" | Warnings: 0");
    }

    @Test
    public void funItemsActOnTheTarget() {
        run("join Lou");
        // Fun menu slots 0 to 4 are launch, scare, random teleport, fire and clear chat. The 20
        // ticks let the pending random teleport run before the last two clicks.
        List<String> printed = run("cmd Alice /fun Lou", "click Alice 0", "cmd Alice /fun Lou", "click Alice 1", "cmd Alice /fun Lou", "click Alice 2",
                "tick 20", "cmd Alice /fun Lou", "click Alice 3", "cmd Alice /fun Lou", "click Alice 4");
        assertPrinted(printed, "[Alice actionbar] Launched Lou!");
        assertPrinted(printed, "[Lou velocity] 0 3 0");
        assertPrinted(printed, "[Alice] [Punish] You scared Lou.");
        assertPrinted(printed, "[Lou effect] BLINDNESS 100 5");
        assertPrinted(printed, "[Alice] [Punish] You sent Lou somewhere random.");
        // The random teleport must move the target exactly once.
        assertEquals(1, printed.stream().filter(line -> line.startsWith("[Lou teleport] world ")).count());
        assertPrinted(printed, "[Alice] [Punish] You set Lou on fire.");
        assertPrinted(printed, "[Lou fire] 100");
        assertPrinted(printed, "[Alice] [Punish] You cleared the chat of Lou.");
        // Clearing the chat sends the target exactly 100 identical near-blank lines.
        assertEquals(100, Collections.frequency(printed, "[Lou]  "));
    }

    /** Two random teleports pending at once each move their own player, once. */
    @Test
    public void pendingRandomTeleportsEachRunOnce() {
        run("join Nia", "join Otto");
        List<String> printed = run("cmd Alice /fun Nia", "click Alice 2", "cmd Alice /fun Otto", "click Alice 2", "tick 20");
        // Two teleports queued at once must each move only their own player, and each exactly
        // once.
        assertEquals(1, printed.stream().filter(line -> line.startsWith("[Nia teleport] world ")).count());
        assertEquals(1, printed.stream().filter(line -> line.startsWith("[Otto teleport] world ")).count());
    }

    @Test
    public void freezeItemsHoldMovesAndChatUntilReleased() {
        run("join Max");
        // Options slot 19 freezes the player. A horizontal move is undone by a teleport back to
        // the spawn.
        List<String> printed = run("cmd Alice /options Max", "click Alice 19", "move Max 5 64 5");
        assertPrinted(printed, "[Alice] [Punish] You froze Max.");
        assertPrinted(printed, "[Max title] Frozen | Do not log out!");
        assertPrinted(printed, "[Max teleport] world 0 64 0");
        // Slot 20 frees movement only. Slot 21 freezes chat both ways: the frozen player neither
        // sees the op's message nor reaches the op.
        printed = run("cmd Alice /options Max", "click Alice 20", "move Max 5 64 5", "cmd Alice /options Max", "click Alice 21",
                "chat Alice one", "chat Max two");
        assertPrinted(printed, "[Max] [Punish] You can move again.");
        assertFalse(printedStarting(printed, "[Max teleport]"));
        assertPrinted(printed, "[Alice] [Punish] You froze the chat of Max.");
        assertNotPrinted(printed, "[Max] <Alice> one");
        assertNotPrinted(printed, "[Alice] <Max> two");
        // Slot 22 lifts the chat freeze alone.
        printed = run("cmd Alice /options Max", "click Alice 22", "chat Alice three");
        assertPrinted(printed, "[Alice] [Punish] You unfroze the chat of Max.");
        assertPrinted(printed, "[Max] <Alice> three");
        // With both freezes back on, slot 23 lifts both at once, so neither the later move nor the
        // chat is blocked.
        printed = run("cmd Alice /options Max", "click Alice 19", "cmd Alice /options Max", "click Alice 21",
                "cmd Alice /options Max", "click Alice 23", "move Max 9 64 9", "chat Alice four");
        assertPrinted(printed, "[Alice] [Punish] Released Max.");
        assertFalse(printedStarting(printed, "[Max teleport]"));
        assertPrinted(printed, "[Max] <Alice> four");
    }

    @Test
    public void menuHistoryConsoleCommandCloseAndLockdownItems() {
        run("join Ned", "join Oli", "perm Oli punish.menu.serverutil");
        // Punish slot 20 opens the options menu for the same target, and options slot 15 points to
        // /history. Slot 24 writes the history to the console, and slot 26 closes the menu, so inv
        // prints none.
        List<String> printed = run("cmd Alice /punish Ned x", "click Alice 20", "inv Alice", "click Alice 15", "cmd Alice /options Ned",
                "click Alice 24", "cmd Alice /options Ned", "click Alice 26", "inv Alice");
        assertPrinted(printed, "[Alice inv] Options: Ned");
        assertPrinted(printed, "[Alice] [Punish] See all with /history Ned 10.");
        assertPrinted(printed, "[Alice] [Punish] The history of Ned was written to the console.");
        assertPrinted(printed, "[console] Looks like Ned doesn't have a Punishment History!");
        assertPrinted(printed, "[Alice inv] none");
        // This player holds only the serverutil menu permission, so the lockdown item at slot 4
        // refuses them. One tick passes between opening the menu and each click. The op's click
        // then locks the server, kicking that player and refusing the rejoin with the lockdown
        // message.
        printed = run("cmd Oli /serverutil", "tick 1", "click Oli 4", "cmd Alice /serverutil", "tick 1", "click Alice 4", "join Oli");
        assertPrinted(printed, "[Oli] You do not have permission to lock down the server.");
        assertPrinted(printed, "[Alice] [Punish] The server is now locked.");
        assertPrinted(printed, "[Oli kicked] The server is in lockdown, please come back later!");
        assertPrinted(printed, "[Oli login refused] The server is in lockdown, please come back later!");
        // A second click on the same item lifts the lockdown, and the refused player gets in.
        printed = run("cmd Alice /serverutil", "tick 1", "click Alice 4", "join Oli");
        assertPrinted(printed, "[Alice] [Punish] The server is now unlocked.");
        assertPrinted(printed, "[console] Oli joined the game");
    }

    @Test
    public void itemPermissionsBroadcastPermissionAndSeveralActions() {
        run("join Pia", "perm Pia punish.menu.punish", "join Quin", "join Rex", "join Sid", "perm Sid punish.admin");
        // This player has only punish.menu.punish. The IP ban at slot 14 is refused by its own
        // permission check, the ban at slot 10 works, and the locked item in extra (click slot 1)
        // names the permission it requires.
        List<String> printed = run("cmd Pia /punish Quin x", "click Pia 14", "click Pia 10", "cmd Pia /extra Quin", "click Pia 1", "tick 40");
        assertPrinted(printed, "[Pia] You do not have permission to IP ban players.");
        assertPrinted(printed, "[Pia] You dont have permission to use that item! Required Permission: extra.locked");
        // The ban broadcast goes to holders of punish.admin, but not to the issuer or a plain
        // player.
        assertPrinted(printed, "[Sid] [Punish] Quin was banned by Pia: x ");
        assertNotPrinted(printed, "[Pia] [Punish] Quin was banned by Pia: x ");
        assertNotPrinted(printed, "[Rex] [Punish] Quin was banned by Pia: x ");
        assertPrinted(printed, "[Quin kicked] You were banned by Pia for 1 hours. Reason: x ");
        printed = run("cmd Alice /extra Rex", "click Alice 0");
        // The invalid EXPLODE action is reported to the console while COMMAND still runs and
        // issues the kick. Title lines print title and subtitle around a bar, with the title blank
        // here. The action bar goes only to holders of BROADCAST_PERM.
        assertPrinted(printed, "[console] [Punish] [WARN] Action 'EXPLODE' for item 'multi' in menu 'extra' is not valid..");
        assertPrinted(printed, "[Rex title]    | Bye");
        assertPrinted(printed, "[Alice title]    | Done");
        assertPrinted(printed, "[Sid actionbar] Rex is gone");
        assertFalse(printedStarting(printed, "[Pia actionbar]"));
        assertPrinted(printed, "[console] [Punish] Alice issued KICK on Rex");
    }

    /** An exempt target is refused by every punishing item. */
    @Test
    public void exemptTargetIsRefusedByMenuPunishments() {
        run("join Tom", "cmd Alice /punishadmin exempt add Tom");
        // Slots 10 to 15 are every punishing item of the punish menu, and each must refuse the
        // exempt target.
        for (int slot = 10; slot <= 15; slot++) {
            assertPrinted(run("cmd Alice /punish Tom x", "click Alice " + slot), "[Alice] [Punish] Exempt players can neither punish nor be punished!");
        }
        // After 40 ticks the target was neither kicked nor muted, since its chat still reaches the
        // op.
        List<String> printed = run("tick 40", "chat Tom still here");
        assertFalse(printedStarting(printed, "[Tom kicked]"));
        assertPrinted(printed, "[Alice] <Tom> still here");
    }
}
