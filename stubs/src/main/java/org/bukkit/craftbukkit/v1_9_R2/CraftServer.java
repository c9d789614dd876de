// Stand-in for CraftBukkit's server: players, commands, events, plug-ins and the console lines that play them (see README).
package org.bukkit.craftbukkit.v1_9_R2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.v1_9_R2.CraftWorld.CraftBlock;
import org.bukkit.craftbukkit.v1_9_R2.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public final class CraftServer implements Server {
    private final File root;
    private final Consumer<String> out;
    private final Logger logger;
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final CraftPluginManager pluginManager = new CraftPluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftWorld world = new CraftWorld(this, "world");
    private final ConsoleCommandSender console = new Console();
    private final Map<UUID, CraftPlayer> online = new LinkedHashMap<>();
    private final Map<String, UUID> seen = new LinkedHashMap<>();
    private final Set<UUID> ops = new LinkedHashSet<>();
    private final Map<UUID, Set<String>> permissions = new LinkedHashMap<>();
    private int connections;
    private boolean stopped;

    private CraftServer(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        // Vanilla's kick, under its minecraft: name only; the shipped config's warning Actions run it.
        commandMap.register("minecraft", new Command("minecraft:kick") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                // This execute checks no permission, ignores an unknown name silently and kicks
                // with an empty reason when none is given, whereas vanilla's kick needs op,
                // reports an unknown player and uses a default reason.
                Player player = args.length > 0 ? getPlayerExact(args[0]) : null;
                if (player != null) player.kickPlayer(String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
                return true;
            }
        });
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.ALL);
        final SimpleFormatter formatter = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[console] " + formatter.formatMessage(record));
                if (record.getThrown() != null) {
                    print("[console] " + record.getThrown());
                    record.getThrown().printStackTrace();
                }
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
    }

    /**
     * Starts a server in rootDir (made if missing) that prints every line to out: sets it as Bukkit's server, loads the
     * player file, enables the named built-in stand-in plug-ins, then loads and enables every plug-in in rootDir/plugins.
     */
    public static CraftServer start(File rootDir, Consumer<String> out, String... builtinPlugins) {
        rootDir.mkdirs();
        CraftServer server = new CraftServer(rootDir, out);
        Bukkit.setServer(server);
        server.loadPlayers();
        for (String name : builtinPlugins) server.registerBuiltinPlugin(name);
        File plugins = new File(rootDir, "plugins");
        plugins.mkdirs();
        for (Plugin p : server.pluginManager.loadPlugins(plugins)) server.pluginManager.enablePlugin(p);
        return server;
    }

    /** Loads a plug-in from a jar or from a directory holding plugin.yml and classes, then enables it. */
    public Plugin loadPlugin(File jarOrDirectory) {
        try {
            Plugin plugin = pluginManager.load(jarOrDirectory, null);
            pluginManager.enablePlugin(plugin);
            return plugin;
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not load plug-in " + jarOrDirectory + ": " + e, e);
        }
    }

    /** Loads and enables a stand-in plug-in the server holds itself: PlaceholderAPI or MVdWPlaceholderAPI. */
    public Plugin registerBuiltinPlugin(String name) {
        Class<? extends JavaPlugin> main;
        if (name.equals("PlaceholderAPI")) main = me.clip.placeholderapi.PlaceholderAPIPlugin.class;
        else if (name.equals("MVdWPlaceholderAPI")) main = be.maximvdw.placeholderapi.MVdWPlaceholderAPIPlugin.class;
        else throw new IllegalArgumentException("No built-in plug-in " + name);
        try {
            Plugin plugin = pluginManager.loadBuiltin(main, name);
            pluginManager.enablePlugin(plugin);
            return plugin;
        } catch (Exception e) {
            throw new IllegalArgumentException("Could not load built-in plug-in " + name + ": " + e, e);
        }
    }

    /** Disables the plug-ins (last loaded first), saves the player file and clears Bukkit's server. */
    public synchronized void shutdown() {
        if (stopped) return;
        stopped = true;
        Plugin[] plugins = pluginManager.getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) pluginManager.disablePlugin(plugins[i]);
        online.clear();
        savePlayers();
        Bukkit.setServer(null);
    }

    public boolean isStopped() { return stopped; }

    public File getRoot() { return root; }

    public SimpleCommandMap getCommandMap() { return commandMap; }

    /** What the command line (with or without its '/') completes to: the command's TabCompleter, else online player names. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        List<String> result = commandMap.tabComplete(sender, commandLine.startsWith("/") ? commandLine.substring(1) : commandLine);
        return result == null ? new ArrayList<String>() : result;
    }

    // ---- output

    /** Prints one line to the server's output, colour codes stripped. */
    public synchronized void print(String line) { out.accept(ChatColor.stripColor(line)); }

    void report(String message, Throwable e) {
        print("[console] " + message + ": " + e);
        e.printStackTrace();
    }

    /** A number as the console prints it: at most three decimals, no trailing zeros. */
    public static String num(double d) {
        return BigDecimal.valueOf(d).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---- console lines

    /** Runs one console line (as Main does for each line of standard input). */
    public synchronized void console(String line) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#") || stopped) return;
        String[] w = line.split("\\s+");
        String rest2 = w.length > 2 ? line.split("\\s+", 3)[2] : "";
        try {
            switch (w[0]) {
                case "join": join(w[1], w.length > 2 ? w[2] : "127.0.0.1"); break;
                case "quit": quit(player(w[1])); break;
                case "op": setOp(w[1], profile(w[1]), true); print("[console] Opped " + w[1]); break;
                case "perm": grant(w[1], w[2]); break;
                case "chat": chat(player(w[1]), rest2); break;
                case "cmd": playerCommand(player(w[1]), rest2.startsWith("/") ? rest2 : "/" + rest2); break;
                case "console": dispatchCommand(console, line.split("\\s+", 2)[1]); break;
                case "click": click(player(w[1]), Integer.parseInt(w[2])); break;
                case "close": player(w[1]).closeInventory(); break;
                case "inv": printInventory(player(w[1])); break;
                case "move": move(player(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])); break;
                case "interact": case "place": case "break": block(w[0], player(w[1]), w[2]); break;
                case "tick": tick(w.length > 1 ? Integer.parseInt(w[1]) : 1); break;
                case "stop": shutdown(); break;
                default: print("[console] Unknown console line: " + line);
            }
        } catch (NotOnline e) {
            print("[console] " + e.getMessage() + " is not online");
        } catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
            print("[console] Bad console line: " + line);
        }
    }

    private static final class NotOnline extends RuntimeException {
        NotOnline(String name) { super(name, null, false, false); }
    }

    private CraftPlayer player(String name) {
        Player p = getPlayerExact(name);
        if (p == null) throw new NotOnline(name);
        return (CraftPlayer) p;
    }

    /** Runs n ticks of the scheduler. */
    public synchronized void tick(int n) {
        for (int i = 0; i < n && !stopped; i++) scheduler.tick();
    }

    private void join(String name, String ip) {
        // A second join under an online name is refused here, whereas Minecraft disconnects the
        // player already online.
        if (getPlayerExact(name) != null) {
            print("[console] " + name + " is already online");
            return;
        }
        InetAddress address;
        try {
            if (!ip.matches("[0-9.]+|[0-9a-fA-F:]+")) throw new IOException(ip);
            address = InetAddress.getByName(ip);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        UUID uuid = offlineUUID(name);
        seen.remove(name);
        seen.values().remove(uuid);
        seen.put(name, uuid);
        savePlayers();
        CraftPlayer player = new CraftPlayer(this, name, uuid, new InetSocketAddress(address, 50000 + connections++), world.getSpawnLocation());
        // Only PlayerLoginEvent is fired before joining, whereas CraftBukkit fires
        // AsyncPlayerPreLoginEvent before it.
        PlayerLoginEvent login = new PlayerLoginEvent(player, address);
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[" + name + " login refused] " + login.getKickMessage());
            return;
        }
        online.put(uuid, player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(join);
        if (join.getJoinMessage() != null && !join.getJoinMessage().isEmpty()) print("[console] " + join.getJoinMessage());
    }

    private void quit(CraftPlayer player) {
        // No PlayerQuitEvent is fired, unlike CraftBukkit, so plug-ins are not told of the quit.
        removePlayer(player);
        print("[console] " + player.getName() + " left the game");
    }

    /** Takes a player off the server (closing an open inventory first). */
    public void removePlayer(CraftPlayer player) {
        player.closeInventory();
        online.remove(player.getUniqueId());
    }

    /** A player's chat line: AsyncPlayerChatEvent, then the formatted line to each recipient unless cancelled. */
    public void chat(CraftPlayer player, String message) {
        // The event is built and called on the console thread, whereas CraftBukkit fires it
        // asynchronously; the line also goes only to recipients, not to the server log as in
        // CraftBukkit.
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new LinkedHashSet<Player>(online.values()));
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
        for (Player recipient : event.getRecipients()) recipient.sendMessage(line);
    }

    private void playerCommand(CraftPlayer player, String message) {
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        pluginManager.callEvent(event);
        if (event.isCancelled()) return;
        String m = event.getMessage();
        dispatchCommand(player, m.startsWith("/") ? m.substring(1) : m);
    }

    private void click(CraftPlayer player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            print("[console] " + player.getName() + " has no open inventory");
            return;
        }
        pluginManager.callEvent(new InventoryClickEvent(view, rawSlot));
    }

    private void printInventory(CraftPlayer player) {
        String prefix = "[" + player.getName() + " inv] ";
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            print(prefix + "none");
            return;
        }
        Inventory inv = view.getTopInventory();
        print(prefix + inv.getTitle());
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item == null || item.getType() == Material.AIR) continue;
            StringBuilder sb = new StringBuilder(prefix).append(i).append(' ').append(item.getType()).append(':').append(item.getDurability());
            if (item.getAmount() != 1) sb.append(" x").append(item.getAmount());
            ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
            if (meta != null) {
                if (meta.hasDisplayName()) sb.append(" \"").append(meta.getDisplayName()).append('"');
                if (meta instanceof SkullMeta && ((SkullMeta) meta).hasOwner()) sb.append(" owner=").append(((SkullMeta) meta).getOwner());
                if (meta.hasEnchants()) {
                    List<String> ench = new ArrayList<>();
                    for (Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet()) ench.add(e.getKey().getName() + ":" + e.getValue());
                    sb.append(" ench=").append(String.join(",", ench));
                }
                if (meta.hasLore()) for (String l : meta.getLore()) sb.append(" | ").append(l);
            }
            print(sb.toString());
        }
    }

    private void move(CraftPlayer player, double x, double y, double z) {
        Location from = player.getLocation();
        Location to = new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch());
        int teleports = player.getTeleportCount();
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        pluginManager.callEvent(event);
        if (player.getTeleportCount() != teleports) return;
        // A cancelled event is not checked: the player moves to getTo() unless a handler
        // teleported, whereas CraftBukkit sends a cancelled mover back to from.
        player.setLocation(event.getTo());
    }

    private void block(String kind, CraftPlayer player, String materialName) {
        Material material = Material.matchMaterial(materialName);
        if (material == null) throw new IllegalArgumentException(materialName);
        CraftBlock block = new CraftBlock(material);
        if (kind.equals("interact")) pluginManager.callEvent(new PlayerInteractEvent(player, block));
        else if (kind.equals("place")) pluginManager.callEvent(new BlockPlaceEvent(block, player));
        else pluginManager.callEvent(new BlockBreakEvent(block, player));
    }

    // ---- players, ops and permissions (kept in players.yml in the root)

    public static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private UUID profile(String name) {
        for (Map.Entry<String, UUID> e : seen.entrySet()) if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return offlineUUID(name);
    }

    private String nameOf(UUID uuid) {
        for (Map.Entry<String, UUID> e : seen.entrySet()) if (e.getValue().equals(uuid)) return e.getKey();
        return null;
    }

    public boolean isOp(UUID uuid) { return ops.contains(uuid); }

    void setOp(String name, UUID uuid, boolean op) {
        if (op) ops.add(uuid); else ops.remove(uuid);
        savePlayers();
    }

    private void grant(String name, String node) {
        permissions.computeIfAbsent(profile(name), k -> new LinkedHashSet<String>()).add(node.toLowerCase(Locale.ENGLISH));
        savePlayers();
        print("[console] Gave " + name + " " + node);
    }

    /** An op has every permission; anyone else has the nodes granted with `perm`. */
    public boolean hasPermission(UUID uuid, String node) {
        // Permission defaults and children are not consulted: an op has every node, even one
        // defaulting to false, and a non-op has only granted nodes, with none of Bukkit's defaults
        // from plugin.yml.
        if (ops.contains(uuid)) return true;
        Set<String> nodes = permissions.get(uuid);
        return nodes != null && nodes.contains(node.toLowerCase(Locale.ENGLISH));
    }

    @SuppressWarnings("unchecked")
    private void loadPlayers() {
        File file = new File(root, "players.yml");
        if (!file.isFile()) return;
        try (InputStream in = Files.newInputStream(file.toPath())) {
            Map<String, Object> data = (Map<String, Object>) new Yaml().load(in);
            if (data == null) return;
            Map<String, Object> players = (Map<String, Object>) data.get("players");
            if (players != null) for (Map.Entry<String, Object> e : players.entrySet()) seen.put(e.getKey(), UUID.fromString(e.getValue().toString()));
            List<Object> opList = (List<Object>) data.get("ops");
            if (opList != null) for (Object o : opList) ops.add(UUID.fromString(o.toString()));
            Map<String, Object> perms = (Map<String, Object>) data.get("permissions");
            if (perms != null) for (Map.Entry<String, Object> e : perms.entrySet()) {
                Set<String> nodes = new LinkedHashSet<>();
                for (Object o : (List<Object>) e.getValue()) nodes.add(o.toString());
                permissions.put(UUID.fromString(e.getKey()), nodes);
            }
        } catch (IOException | RuntimeException e) {
            report("Could not read " + file, e);
        }
    }

    /**
     * Names, ops and grants share one players.yml, whereas CraftBukkit keeps ops in ops.json and
     * names in usercache.json and stores no per-player grants of its own.
     */
    private void savePlayers() {
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, String> players = new LinkedHashMap<>();
        for (Map.Entry<String, UUID> e : seen.entrySet()) players.put(e.getKey(), e.getValue().toString());
        List<String> opList = new ArrayList<>();
        for (UUID u : ops) opList.add(u.toString());
        Map<String, List<String>> perms = new LinkedHashMap<>();
        for (Map.Entry<UUID, Set<String>> e : permissions.entrySet()) perms.put(e.getKey().toString(), new ArrayList<>(e.getValue()));
        data.put("players", players);
        data.put("ops", opList);
        data.put("permissions", perms);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer w = Files.newBufferedWriter(new File(root, "players.yml").toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(data, w);
        } catch (IOException e) {
            report("Could not save players.yml", e);
        }
    }

    // ---- Server

    public String getVersion() { return "git-Bukkit-stand-in (MC: 1.9.4)"; }
    public Logger getLogger() { return logger; }
    /**
     * This is a copy taken at call time, so later joins and quits don't show in it, whereas
     * CraftBukkit returns a live unmodifiable view.
     */
    public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(online.values())); }

    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lower = name.toLowerCase(Locale.ENGLISH);
        int delta = Integer.MAX_VALUE;
        for (Player p : online.values()) {
            if (p.getName().toLowerCase(Locale.ENGLISH).startsWith(lower) && p.getName().length() - lower.length() < delta) {
                found = p;
                delta = p.getName().length() - lower.length();
            }
        }
        return found;
    }

    public Player getPlayerExact(String name) {
        for (Player p : online.values()) if (p.getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public Player getPlayer(UUID id) { return online.get(id); }

    /**
     * This always works as offline mode, with the uuid following from the name, whereas
     * CraftBukkit in online mode asks Mojang's profile service.
     */
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        for (Map.Entry<String, UUID> e : seen.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return new CraftOfflinePlayer(this, e.getKey(), e.getValue());
        }
        // As an offline-mode server's user cache, a name looked up is remembered with its uuid.
        seen.put(name, offlineUUID(name));
        return new CraftOfflinePlayer(this, name, offlineUUID(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        return p != null ? p : new CraftOfflinePlayer(this, nameOf(id), id);
    }

    public OfflinePlayer[] getOfflinePlayers() {
        List<OfflinePlayer> result = new ArrayList<>();
        // Lists the names from players.yml and those looked up since, rather than the world's
        // player data files that CraftBukkit reads.
        for (UUID uuid : seen.values()) result.add(getOfflinePlayer(uuid));
        return result.toArray(new OfflinePlayer[0]);
    }

    public CraftPluginManager getPluginManager() { return pluginManager; }
    public CraftScheduler getScheduler() { return scheduler; }

    public PluginCommand getPluginCommand(String name) {
        Command command = commandMap.getCommand(name);
        return command instanceof PluginCommand ? (PluginCommand) command : null;
    }

    /**
     * The name must match exactly, whereas CraftBukkit's lookup ignores case.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public List<World> getWorlds() { return new ArrayList<World>(Collections.singletonList(world)); }
    /**
     * The owner argument is dropped, whereas CraftBukkit keeps it as the inventory's holder.
     */
    public Inventory createInventory(InventoryHolder owner, int size, String title) { return new CraftInventory(size, title); }

    /** Runs a command line (without '/') as the sender; tells the sender about an unknown command. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) return true;
        } catch (CommandException e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            report(e.getMessage(), e.getCause() == null ? e : e.getCause());
            return false;
        }
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public ConsoleCommandSender getConsoleSender() { return console; }

    private final class Console implements ConsoleCommandSender {
        public void sendMessage(String message) {
            for (String line : message.split("\n", -1)) print("[console] " + line);
        }

        public String getName() { return "CONSOLE"; }
        public boolean isOp() { return true; }
        /**
         * Returns true for every node, even one whose default is false, which Bukkit's console
         * would not have.
         */
        public boolean hasPermission(String name) { return true; }
        public boolean hasPermission(Permission perm) { return true; }
    }
}
