/*
 * Checks /punishadmin, which passes its sub-commands to other commands. It covers help and the
 * answer to unknown sub-commands, unban and commandspy passed through, and exempt add, check and
 * remove. It also covers setjail and unjail with a jail applied from the punish menu, and the
 * history sub-command for a player and for the console. Alice is op and Bob is not.
 */
package com.velvivel.punish.core.commands;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;
import com.velvivel.punish.core.command.PunishHistoryCommandTest;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommandRouterTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Bob");
    }

    /** /punishadmin help, also with no argument, and the unknown sub-command answer */
    @Test
    public void helpIsShownWithOrWithoutArgumentAndUnknownSubCommandsPointToIt() {
        List<String> bare = run("cmd Alice /punishadmin");
        assertPrinted(bare, "[Alice] /punishadmin exempt <add|remove|check> <player>");
        List<String> help = run("cmd Alice /punishadmin help");
        // With no argument and with "help", every printed line after the first is the same.
        assertEquals(bare.subList(1, bare.size()), help.subList(1, help.size()));
        assertPrinted(run("cmd Alice /punishadmin foo"), "[Alice] /punishadmin help");
        assertPrinted(run("cmd Bob /punishadmin help"), "[Bob] [Punish] You don't have permission to do that!");
    }

    /** /punishadmin unban, unmute, unbanip and commandspy hand the arguments after their name to the commands */
    @Test
    public void unCommandsAndCommandSpyRunThroughTheRouter() {
        run("join Carol", "cmd Alice /ban Carol 1h test");
        assertPrinted(run("cmd Alice /punishadmin unban Carol"), "[Alice] [Punish] The player has been unbanned.");
        // With no target, the sub-command gets the same not-enough-arguments answer as /unban.
        assertPrinted(run("cmd Alice /punishadmin unban"), "[Alice] [Punish] Not enough arguments!");
        assertPrinted(run("cmd Alice /punishadmin commandspy"), "[Alice] [Punish] Command spy enabled.");
    }

    /** /punishadmin exempt add|remove|check */
    @Test
    public void exemptAddCheckAndRemove() {
        run("join Ed");
        assertPrinted(run("cmd Alice /punishadmin exempt add Ed"), "[Alice] [Punish] The player is now exempt.");
        assertPrinted(run("cmd Alice /punishadmin exempt check Ed"), "[Alice] [Punish] The player is exempt.");
        assertPrinted(run("cmd Alice /punishadmin exempt remove Ed"), "[Alice] [Punish] The player is no longer exempt.");
        assertPrinted(run("console punishadmin exempt check Ed"), "[console] [Punish] The player is not exempt.");
        // A missing player gets this form, without the [Punish] prefix.
        assertPrinted(run("cmd Alice /punishadmin exempt add"), "[Alice] Not enough arguments...");
    }

    /** /punishadmin setjail, unjail */
    @Test
    public void setJailIsConfirmedAndUnjailReleasesJailedPlayers() {
        // Alice stands at 5 70 5 when she runs setjail, so the jail is set there.
        run("join Jo", "move Alice 5 70 5");
        assertPrinted(run("cmd Alice /punishadmin setjail"), "[Alice] [Punish] The jail has been set to your location.");
        // Slot 15 of the shipped punish menu is the Jail item.
        run("cmd Alice /punish Jo rude", "click Alice 15");
        List<String> released = run("cmd Alice /punishadmin unjail Jo");
        assertPrinted(released, "[Alice] [Punish] The player has been released from jail.");
        // After unjail, Jo's chat reaches Alice.
        assertPrinted(run("chat Jo free"), "[Alice] <Jo> free");
        assertPrinted(run("cmd Alice /punishadmin unjail Jo"), "[Alice] [Punish] That player is not jailed!");
    }

    /** /punishadmin history (command.HistoryCommand) */
    @Test
    public void historySubCommandListsEntriesAndAnswersBadInput() {
        run("join Dee", "cmd Alice /warn Dee spam");
        // This listing puts Reason before Issued by, an order unlike /history's.
        PunishHistoryCommandTest.assertHover(run("cmd Alice /punishadmin history Dee 2"),
                "[Alice hover] 1. Warn | Type: Warn /   / Reason: spam  /   / Issued by: Alice /   / Date: ", "/   / Duration: N/A");
        assertPrinted(run("cmd Alice /punishadmin history Dee x"), "[Alice] x is not a valid number!");
        assertPrinted(run("cmd Alice /punishadmin history Zed 2"), "[Alice] Looks like Zed doesn't have a Punishment History!");
        // Leaving out the amount gets the wrong-usage answer.
        assertPrinted(run("cmd Alice /punishadmin history Dee"), "[Alice] [Punish] Wrong usage of that command!");
        run("perm Dee punish.log.interact", "interact Dee STONE");
        assertPrinted(run("console punishadmin history Dee 2"), "[console] Dee interacted with STONE");
    }
}
