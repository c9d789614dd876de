/*
 * Starts and stops the punishment plugin. onEnable saves the default files, empties the player
 * cache and refills it from userdata, caches menus, registers two listeners, binds command
 * executors and builds a router for the punishadmin sub-commands, then starts repeating tasks and,
 * if the settings enable them, ban-database syncing and an async update check. The getPunishPlayer
 * overloads resolve any player to a cached PunishPlayer and replace stale entries. onDisable shuts
 * down the ban database only if onEnable started one.
 */
package com.velvivel.punish;

import com.velvivel.punish.core.cache.MenuCache;
import com.velvivel.punish.core.cache.PunishPlayerCache;
import com.velvivel.punish.core.command.BanCommand;
import com.velvivel.punish.core.command.BanIpCommand;
import com.velvivel.punish.core.command.CommandSpyCommand;
import com.velvivel.punish.core.command.HistoryCommand;
import com.velvivel.punish.core.command.KickCommand;
import com.velvivel.punish.core.command.MuteCommand;
import com.velvivel.punish.core.command.PunishHistoryCommand;
import com.velvivel.punish.core.command.ToggleBanCommand;
import com.velvivel.punish.core.command.ToggleIpBanCommand;
import com.velvivel.punish.core.command.ToggleMuteCommand;
import com.velvivel.punish.core.command.WarnCommand;
import com.velvivel.punish.core.commands.CommandRouter;
import com.velvivel.punish.core.commands.SubCommand;
import com.velvivel.punish.core.commands.admin.ExemptCommand;
import com.velvivel.punish.core.commands.admin.HelpCommand;
import com.velvivel.punish.core.commands.admin.JailToggleCommand;
import com.velvivel.punish.core.commands.admin.ReloadCommand;
import com.velvivel.punish.core.commands.admin.SetJailCommand;
import com.velvivel.punish.core.commands.admin2.LockdownCommand;
import com.velvivel.punish.core.commands.admin2.NameLookupCommand;
import com.velvivel.punish.core.config.CommandsConfig;
import com.velvivel.punish.core.config.MessagesConfig;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.events.InventoryEvents;
import com.velvivel.punish.core.events.PunishListener;
import com.velvivel.punish.core.events.tabcomplete.CommandTabCompleter;
import com.velvivel.punish.core.l.BanDatabase;
import com.velvivel.punish.core.monitor.TpsMonitor;
import com.velvivel.punish.core.placeholder.PunishPlaceholderHook;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.player.UserDataManager;
import com.velvivel.punish.core.task.PunishTask;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The start class: writes the default files, caches userdata and menus, registers listeners,
 * commands and timers, and hooks the placeholder plug-ins and the BanChecker.
 */
public class Punish extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null until the plugin is first enabled.
     */
    private static Punish instance;

    public boolean firstStart = false;
    public boolean debugEnabled = false;
    public boolean placeholderHooked = false;
    public boolean mvdwHooked = false;
    public boolean updateAvailable = false;
    public String latestVersion = null;

    private boolean toggled = false;
    private String status = null;
    private BanDatabase banDatabase = null;

    public static Punish getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
        // Checked before any default file is saved below, so it reflects the data folder as it was
        // when enabling began.
        firstStart = !new File(getDataFolder(), "menus").exists();
        saveDefaultConfig();
        MessagesConfig.saveDefault();
        CommandsConfig.saveDefault();

        // A reload reads the userdata again, so PunishPlayers holding the old data are dropped.
        PunishPlayerCache.players.clear();
        UserDataManager.getInstance().cacheAllUserdata();
        MenuCache.getInstance().cacheMenus();

        getServer().getPluginManager().registerEvents(new PunishListener(), this);
        getServer().getPluginManager().registerEvents(new InventoryEvents(), this);

        // Only the punishment and unpunish commands depend on this setting. The four commands
        // bound after this block are always bound.
        if (Settings.regsiterPunishCommands) {
            setExecutor("ban", new BanCommand());
            setExecutor("banip", new BanIpCommand());
            setExecutor("kick", new KickCommand());
            setExecutor("mute", new MuteCommand());
            setExecutor("warn", new WarnCommand());
            setExecutor("unban", new ToggleBanCommand());
            setExecutor("unmute", new ToggleMuteCommand());
            setExecutor("unbanip", new ToggleIpBanCommand());
        }
        setExecutor("history", new PunishHistoryCommand());
        setExecutor("commandspy", new CommandSpyCommand());
        setExecutor("lockdown", new LockdownCommand());
        setExecutor("namelookup", new NameLookupCommand());

        // Sub-commands are registered by name. Both "punishadmin" and "help" map to HelpCommand.
        // The four forwarded entries wrap new instances of the same executor classes as the
        // top-level commands, so "/punishadmin unban Steve" acts like "/unban Steve".
        CommandRouter router = new CommandRouter();
        router.register("punishadmin", new HelpCommand());
        router.register("help", new HelpCommand());
        router.register("reload", new ReloadCommand());
        router.register("exempt", new ExemptCommand());
        router.register("setjail", new SetJailCommand());
        router.register("unjail", new JailToggleCommand());
        router.register("history", new HistoryCommand());
        router.register("unban", forward(new ToggleBanCommand()));
        router.register("unmute", forward(new ToggleMuteCommand()));
        router.register("unbanip", forward(new ToggleIpBanCommand()));
        router.register("commandspy", forward(new CommandSpyCommand()));
        // Bound only after every sub-command is registered.
        setExecutor("punishadmin", router);

        // PunishTask runs every 20 ticks, which is once a second at 20 ticks per second.
        // TpsMonitor runs every tick.
        Bukkit.getScheduler().runTaskTimer(this, new PunishTask(), 20L, 20L);
        Bukkit.getScheduler().runTaskTimer(this, new TpsMonitor(), 1L, 1L);

        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new PunishPlaceholderHook().hook();
            placeholderHooked = true;
        }
        // Only records whether the plugin is enabled. No hook call is made for it here.
        mvdwHooked = getServer().getPluginManager().isPluginEnabled("MVdWPlaceholderAPI");

        if (Settings.banCheck) {
            banDatabase = new BanDatabase();
            banDatabase.start();
            // Runs off the main thread every 1200 ticks, which is about a minute. Pending bans are
            // saved before bans are loaded, so each cycle writes local changes before it reads.
            Bukkit.getScheduler().runTaskTimerAsynchronously(this, new Runnable() {
                @Override
                public void run() {
                    banDatabase.savePendingBans();
                    banDatabase.loadBans();
                }
            }, 1200L, 1200L);
        }

        if (Settings.updateCheck) {
            // Run asynchronously because checkForUpdates reads from the network.
            Bukkit.getScheduler().runTaskAsynchronously(this, new Runnable() {
                @Override
                public void run() {
                    checkForUpdates();
                }
            });
        }
    }

    @Override
    public void onDisable() {
        // banDatabase exists only when banCheck was on at enable time. Setting it to null means a
        // second disable skips the shutdown, and the next onEnable creates a new instance.
        if (banDatabase != null) {
            banDatabase.shutdown();
            banDatabase = null;
        }
    }

    /**
     * The name must be declared in the plugin description for getCommand to find it. Each call
     * sets a new CommandTabCompleter.
     */
    private void setExecutor(String name, CommandExecutor executor) {
        getCommand(name).setExecutor(executor);
        getCommand(name).setTabCompleter(new CommandTabCompleter());
    }

    /**
     * A router sub-command that hands the executor the arguments after the sub-command name.
     */
    private static SubCommand forward(final CommandExecutor executor) {
        return new SubCommand() {
            @Override
            public boolean run(CommandSender sender, Command cmd, String commandLabel, String[] args) {
                // Drops args[0], the sub-command name. For example, ["unban", "Steve"] becomes
                // ["Steve"]. An empty args array would make copyOfRange throw, because from (1) is
                // greater than to (0).
                return executor.onCommand(sender, cmd, commandLabel, Arrays.copyOfRange(args, 1, args.length));
            }
        };
    }

    /**
     * The cached PunishPlayer is renewed when the player joined or left since, or is known under
     * another name, so that it holds the player as given (an online player as its Player).
     */
    public static PunishPlayer getPunishPlayer(OfflinePlayer player) {
        // An online player is swapped for its Player object, so the reference comparison below can
        // tell an online player from an offline one.
        if (player.isOnline()) player = player.getPlayer();
        PunishPlayer punishPlayer = PunishPlayerCache.getPlayer(player.getUniqueId().toString());
        // A new entry is made when nothing is cached, or when the cached object differs and either
        // side is a Player or the names differ. For example, an entry cached while a player was
        // offline is replaced once that player joins. Two separate offline objects with the same
        // name keep the old entry. String.valueOf turns a null name into "null".
        if (punishPlayer == null || punishPlayer.getPlayer() != player && (player instanceof Player
                || punishPlayer.getPlayer() instanceof Player || !String.valueOf(player.getName()).equals(punishPlayer.getName()))) {
            punishPlayer = new PunishPlayer(player);
            PunishPlayerCache.addPlayer(player.getUniqueId().toString(), punishPlayer);
        }
        return punishPlayer;
    }

    public static PunishPlayer getPunishPlayer(String name) {
        return getPunishPlayer(Bukkit.getOfflinePlayer(name));
    }

    public static PunishPlayer getPunishPlayer(UUID uuid) {
        return getPunishPlayer(Bukkit.getOfflinePlayer(uuid));
    }

    /**
     * Adds a command to the server's command map, which Bukkit keeps in the field commandMap.
     */
    public void registerCommand(Command command, Plugin plugin) {
        try {
            // getDeclaredField finds only fields declared on the server's own runtime class. If
            // the lookup fails, the error is logged and the command is not registered.
            Field field = getServer().getClass().getDeclaredField("commandMap");
            field.setAccessible(true);
            ((SimpleCommandMap) field.get(getServer())).register(plugin.getName(), command);
        } catch (ReflectiveOperationException e) {
            ConsoleLog.error("&cCould not register command " + command.getName() + ": " + e);
        }
    }

    public void toggle() {
        // Flips on each call. onEnable does not reset this field or status, so both keep their
        // values when the same instance is disabled and enabled again.
        toggled = !toggled;
    }

    public boolean isToggled() {
        return toggled;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Reads the latest version from the UpdateCheck-URL and compares it with this version.
     */
    public void checkForUpdates() {
        try {
            // Reads the whole response as UTF-8 and trims it. If the config key is absent,
            // getString returns null and the URL constructor throws MalformedURLException, an
            // IOException, which the catch below logs. The remote version is passed first and the
            // running version second.
            String version = IOUtils.toString(new URL(getConfig().getString("UpdateCheck-URL")), StandardCharsets.UTF_8).trim();
            updateAvailable = ServerUtils.isNewerVersion(version, getDescription().getVersion());
            // Set only after the comparison succeeds, so on failure both fields keep their earlier
            // values.
            latestVersion = version;
        } catch (IOException | IllegalArgumentException e) {
            ConsoleLog.warn("&cCould not check for updates: " + e.getMessage());
        }
    }
}
