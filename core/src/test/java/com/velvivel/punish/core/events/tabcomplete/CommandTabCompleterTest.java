/*
 * Checks that punish commands complete online player names by prefix, calling the server's
 * tabComplete as an op.
 */
package com.velvivel.punish.core.events.tabcomplete;

import static org.junit.Assert.assertEquals;

import com.velvivel.punish.ServerTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.BeforeClass;
import org.junit.Test;

public class CommandTabCompleterTest extends ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        start(null);
        run("join Alice", "op Alice", "join Albert", "join Bob");
    }

    @Test
    public void punishCommandsCompletePlayerNames() {
        Player alice = Bukkit.getPlayer("Alice");
        List<String> names = server.tabComplete(alice, "/ban Al");
        // The order of matches isn't fixed, so the list is sorted before comparing. The prefix Al
        // matches two names.
        Collections.sort(names);
        assertEquals(Arrays.asList("Albert", "Alice"), names);
        assertEquals(Collections.singletonList("Bob"), server.tabComplete(alice, "/history B"));
    }
}
