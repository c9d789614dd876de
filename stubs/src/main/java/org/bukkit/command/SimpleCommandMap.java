// Stand-in for the Bukkit API's SimpleCommandMap (the server's command map; see README).
package org.bukkit.command;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimpleCommandMap {
    protected final Map<String, Command> knownCommands = new LinkedHashMap<>();

    /** Registers the command under its name and aliases and under fallbackPrefix:name; a taken alias is skipped. */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        String name = command.getName().toLowerCase(Locale.ENGLISH).trim();
        boolean registered = register(name, command, false);
        knownCommands.put(prefix + ":" + name, command);
        for (String alias : command.getAliases()) {
            String a = alias.toLowerCase(Locale.ENGLISH).trim();
            // Bukkit removes an alias that fails here from the command's alias list; this stub
            // leaves it in.
            register(a, command, true);
            knownCommands.put(prefix + ":" + a, command);
        }
        if (!registered) command.setLabel(prefix + ":" + name);
        return registered;
    }

    private boolean register(String label, Command command, boolean isAlias) {
        if (isAlias && knownCommands.containsKey(label)) return false;
        Command old = knownCommands.get(label);
        if (old != null && old.getLabel().equals(label)) return false;
        knownCommands.put(label, command);
        return true;
    }

    public Command getCommand(String name) { return knownCommands.get(name.toLowerCase(Locale.ENGLISH)); }

    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] parts = commandLine.split(" ");
        if (parts.length == 0) return false;
        String label = parts[0].toLowerCase(Locale.ENGLISH);
        Command target = getCommand(label);
        if (target == null) return false;
        try {
            target.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (CommandException e) {
            throw e;
        } catch (Throwable t) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, t);
        }
        return true;
    }

    /** Completes the last argument of a command line that holds at least one space; null for an unknown command. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        int space = commandLine.indexOf(' ');
        // Bukkit answers a line with no space with the matching command names; this stub gives
        // null.
        if (space < 0) return null;
        Command target = getCommand(commandLine.substring(0, space));
        if (target == null) return null;
        String[] args = commandLine.substring(space + 1).split(" ", -1);
        return target.tabComplete(sender, commandLine.substring(0, space), args);
    }
}
