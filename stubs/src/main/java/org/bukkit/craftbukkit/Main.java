// Stand-in for CraftBukkit's Main: starts the stand-in server and feeds it console lines from standard input (see README).
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.bukkit.craftbukkit.v1_9_R2.CraftServer;

public final class Main {
    private Main() {}

    /** Arguments: [rootDir] [--with PlaceholderAPI,MVdWPlaceholderAPI]. */
    public static void main(String[] args) throws IOException {
        // CraftBukkit's Main takes named options, but here any argument except --with and its
        // value sets the root directory, and the last one wins.
        File root = new File(".");
        List<String> builtins = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--with") && i + 1 < args.length) builtins.addAll(Arrays.asList(args[++i].split(",")));
            else root = new File(args[i]);
        }
        PrintStream stdout = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        CraftServer server = CraftServer.start(root, stdout::println, builtins.toArray(new String[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while (!server.isStopped() && (line = in.readLine()) != null) server.console(line);
        server.shutdown();
        System.exit(0);
    }
}
