// Stand-in for the Bukkit API's PluginCommand (a plugin.yml command; see README).
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owner = owner;
        this.usageMessage = "";
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (!owner.isEnabled()) {
            throw new CommandException("Cannot execute command '" + commandLabel + "' in plugin " + owner.getName() + " - plugin is disabled.");
        }
        boolean ok;
        try {
            // Bukkit first checks the command's permission and defaults the executor to the owning
            // plugin; this stub does neither, so an unset executor gives false.
            ok = executor != null && executor.onCommand(sender, this, commandLabel, args);
        } catch (Throwable t) {
            throw new CommandException("Unhandled exception executing command '" + commandLabel + "' in plugin " + owner.getName(), t);
        }
        if (!ok && usageMessage.length() > 0) {
            for (String line : usageMessage.replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return ok;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> result = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return result == null ? super.tabComplete(sender, alias, args) : result;
    }

    public Plugin getPlugin() { return owner; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
