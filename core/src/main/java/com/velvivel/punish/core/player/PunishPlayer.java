/*
 * Wraps one player, online or not, around that player's own data file from UserDataManager, keyed
 * by UUID, and exposes punishment state, records and effects. The constructor fills any missing
 * keys with defaults and refreshes the name and IP, so later getters can read keys without their
 * own checks. Setters write to the in-memory configuration and then call saveData, so each change
 * is persisted on its own. Actions that need a live player cast to Player only after an online
 * check, and otherwise do nothing or return a neutral value. IP bans go through the shared
 * BannedList instead of the per-player file.
 */
package com.velvivel.punish.core.player;

import com.google.common.collect.Lists;
import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.BannedList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.jail.JailManager;
import com.velvivel.punish.core.title.TitleSender;
import com.velvivel.punish.core.packet.NmsChatSender;
import com.velvivel.punish.core.player.punishment.PunishmentData;
import com.velvivel.punish.core.utils.time.TimeUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.SafeTeleportTask;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import lombok.Lombok;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PunishPlayer {

    /**
     * Seeded once per instance from the clock; only teleportRandom uses it.
     */
    Random random = new Random(System.currentTimeMillis());

    private OfflinePlayer player;
    private String name;
    private FileConfiguration playerData;
    /**
     * This is static, so every instance shares it. It holds the id of the last scheduled
     * safe-teleport task and is handed to the next SafeTeleportTask before being replaced.
     */
    public static int taskID = 0;

    /**
     * Only unset keys get defaults, so existing punishment data survives. The name and, for online
     * players, the IP are refreshed every time, and everything is saved once at the end.
     */
    public PunishPlayer(OfflinePlayer player) {
        this.player = player;
        this.name = player.getName();
        this.playerData = UserDataManager.getInstance().getUserdata(player.getUniqueId().toString());
        // On a brand new file the name is written first, so the comparison below matches and no
        // rename notice is sent.
        if (!playerData.isSet("name")) {
            playerData.set("name", player.getName());
        }
        // Case is ignored, so a name that only changes case is neither announced nor rewritten.
        if (!playerData.getString("name").equalsIgnoreCase(player.getName())) {
            // Every online holder of the admin permission is told the old and new name before the
            // stored name is overwritten.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission(Permissions.adminPermission)) {
                    p.sendMessage(MessageUtils.colorize("&b" + playerData.getString("name") + " &7has changed their name to &b" + player.getName()));
                }
            }
            playerData.set("name", player.getName());
        }
        if (!playerData.isSet("uuid")) {
            playerData.set("uuid", player.getUniqueId().toString());
        }
        if (!playerData.isSet("banned")) {
            playerData.set("banned", false);
        }
        if (!playerData.isSet("muted")) {
            playerData.set("muted", false);
        }
        if (!playerData.isSet("jailed")) {
            playerData.set("jailed", false);
        }
        if (!playerData.isSet("bannedOn")) {
            playerData.set("bannedOn", "never");
        }
        if (!playerData.isSet("jailedOn")) {
            playerData.set("jailedOn", "never");
        }
        if (!playerData.isSet("mutedOn")) {
            playerData.set("mutedOn", "never");
        }
        if (!playerData.isSet("banTime")) {
            playerData.set("banTime", 0);
        }
        if (!playerData.isSet("jailTime")) {
            playerData.set("jailTime", 0);
        }
        if (!playerData.isSet("muteTime")) {
            playerData.set("muteTime", 0);
        }
        if (!playerData.isSet("warnings")) {
            playerData.set("warnings", 0);
        }
        if (!playerData.isSet("warnResetIn")) {
            // The warning reset countdown starts at the configured TimeUntilReset value.
            playerData.set("warnResetIn", Settings.timeUntilReset);
        }
        // An online player is cast to Player to read the live socket address. Offline players keep
        // their last stored IP, or "none" if none was ever stored.
        if (player.isOnline()) {
            playerData.set("ip", ((Player) player).getAddress().getAddress().getHostAddress());
        } else {
            if (!playerData.isSet("ip")) {
                playerData.set("ip", "none");
            }
        }
        if (!playerData.isSet("currentBanReason")) {
            playerData.set("currentBanReason", "none");
        }
        if (!playerData.isSet("currentMuteReason")) {
            playerData.set("currentMuteReason", "none");
        }
        if (!playerData.isSet("currentMuteMessage")) {
            playerData.set("currentMuteMessage", "none");
        }
        if (!playerData.isSet("frozen")) {
            playerData.set("frozen", false);
        }
        if (!playerData.isSet("cs")) {
            playerData.set("cs", false);
        }
        if (!playerData.isSet("chatfrozen")) {
            playerData.set("chatfrozen", false);
        }

        //save the data
        saveData();
    }

    public OfflinePlayer getPlayer() {
        return player;
    }

    public String getName() {
        return name;
    }

    /**
     * Flips the stored flag and saves. It sets no time, reason or date; the punishment methods
     * below set the time.
     */
    public void toggleMuted() {
        playerData.set("muted", !isMuted());
        saveData();
    }

    public boolean isJailed() {
        return playerData.getBoolean("jailed");
    }

    public void toggleJailed() {
        playerData.set("jailed", !isJailed());
        saveData();
    }

    public void toggleBanned() {
        playerData.set("banned", !isBanned());
        saveData();
    }

    public String getCurrentBanReason() {
        return playerData.getString("currentBanReason");
    }

    public void setCurrentBanReason(String reason) {
        playerData.set("currentBanReason", reason);
        saveData();
    }

    public String getCurrentMuteReason() {
        return playerData.getString("currentMuteReason");
    }

    public void setCurrentMuteReason(String reason) {
        playerData.set("currentMuteReason", reason);
        saveData();
    }

    public boolean isBanned() {
        return playerData.getBoolean("banned");
    }

    public boolean isMuted() {
        return playerData.getBoolean("muted");
    }

    public int getWarns() {
        return playerData.getInt("warnings");
    }

    public int getTimeUntilWarningsReset() {
        return playerData.getInt("warnResetIn");
    }

    public void setTimeUntilWarningsReset(int time) {
        playerData.set("warnResetIn", time);
        saveData();
    }

    /**
     * The stored value is treated as minutes: for example, 90 becomes 5,400,000 ms before
     * formatting.
     */
    public String getTimeUntilWarningsResetFormatted() {
        return TimeUtils.formatDuration(TimeUnit.MINUTES.toMillis(getTimeUntilWarningsReset()));
    }

    public void setWarnings(int warnings) {
        playerData.set("warnings", warnings);
        saveData();
    }

    /**
     * Does nothing if the player is already muted, so an existing mute keeps its time. Here -1 is
     * the time value used for permanent punishments.
     */
    public void permMute() {
        if (isMuted()) {
            return;
        }
        toggleMuted();
        setMuteTime(-1);
    }

    /**
     * Uses the same guard as permMute. An online player is also moved to the jail location at
     * once, while an offline one is only flagged.
     */
    public void tempJail(int time) {
        if (isJailed()) {
            return;
        }
        toggleJailed();
        setJailTime(time);
        if (isOnline()) {
            ((Player) player).teleport(JailManager.getJailLocation());
        }
    }

    /**
     * Works like tempJail, but with -1 as the jail time.
     */
    public void jail() {
        if (isJailed()) {
            return;
        }
        toggleJailed();
        setJailTime(-1);
        if (isOnline()) {
            ((Player) player).teleport(JailManager.getJailLocation());
        }
    }

    /**
     * Unlike jailing, banning only flags and times the player; no kick happens here.
     */
    public void tempBan(int time) {
        if (isBanned()) {
            return;
        }
        toggleBanned();
        setBanTime(time);
    }

    public void tempMute(int time) {
        if (isMuted()) {
            return;
        }
        toggleMuted();
        setMuteTime(time);
    }

    public void permBan() {
        if (isBanned()) {
            return;
        }
        toggleBanned();
        setBanTime(-1);
    }

    /**
     * Increments and saves the count. When it reaches exactly maxWarns, the count is reset to zero
     * and each configured action runs as a console command, with placeholders filled from the
     * warner and the target. With maxWarns of 3, the third warning sets the count to 3, matches,
     * resets it to 0 and runs the actions.
     */
    public void warn(Player warner) {
        setWarnings(getWarns() + 1);
        if (getWarns() == Settings.maxWarns) {
            setWarnings(0);
            for (String action : Settings.actions) {
                String actionFormatted = ServerUtils.replacePlaceholders(action, warner, player);
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), actionFormatted);
            }
        }
    }

    public void kickPlayer(String msg) {
        if (isOnline()) {
            ((Player) player).kickPlayer(MessageUtils.colorize(msg));
        }
    }

    /**
     * Returns "none" when no address was ever stored.
     */
    public String getIP() {
        if (playerData.isSet("ip")) {
            return playerData.getString("ip");
        }
        return "none";
    }

    public void setIP(String ip) {
        playerData.set("ip", ip);
        saveData();
    }

    public int getBanTime() {
        return playerData.getInt("banTime");
    }

    public void setBanTime(int time) {
        playerData.set("banTime", time);
        saveData();
    }

    public int getMuteTime() {
        return playerData.getInt("muteTime");
    }

    public void setMuteTime(int time) {
        playerData.set("muteTime", time);
        saveData();
    }

    public int getJailTime() {
        return playerData.getInt("jailTime");
    }

    public void setJailTime(int time) {
        playerData.set("jailTime", time);
        saveData();
    }

    /**
     * Any stored time of zero or less, including the -1 from permMute, yields "not muted".
     */
    public String getMuteTimeRemaningFormatted() {
        if (getMuteTime() <= 0) {
            return "not muted";
        }
        return TimeUtils.formatDuration(TimeUtils.getRemaining(getMuteTime()));
    }

    public String getJailTimeRemaningFormatted() {
        return TimeUtils.formatDuration(TimeUtils.getRemaining(getJailTime()));
    }

    public String getBanTimeRemaningFormatted() {
        return TimeUtils.formatDuration(TimeUtils.getRemaining(getBanTime()));
    }

    public String getDateOfBan() {
        return playerData.getString("bannedOn");
    }

    public void setDateOfBan(String date) {
        playerData.set("bannedOn", date);
        saveData();
    }

    public String getDateOfJailing() {
        return playerData.getString("jailedOn");
    }

    public void setDateOfJailing(String date) {
        playerData.set("jailedOn", date);
        saveData();
    }

    public String getDateOfMute() {
        return playerData.getString("mutedOn");
    }

    public void setDateOfMute(String date) {
        playerData.set("mutedOn", date);
        saveData();
    }

    public void sendMessage(String msg) {
        if (player.isOnline()) {
            msg = MessageUtils.colorize(msg);
            ((Player) player).sendMessage(msg);
        }
    }

    public void sendActionBarMessage(String msg) {
        if (player.isOnline()) {
            msg = MessageUtils.colorize(msg);
            NmsChatSender.sendChatPacket(((Player) player), msg);
        }
    }

    /**
     * Colour codes are translated first. 1.8 servers get the title through TitleSender and 1.9+
     * through the Bukkit API; any other version gets nothing.
     */
    public void sendTitleAndSubtitle(String title, String subtitle) {
        if (player.isOnline()) {
            title = MessageUtils.colorize(title);
            subtitle = MessageUtils.colorize(subtitle);

            if (ServerUtils.is1_8()) {
                new TitleSender(title, subtitle).send((Player) player);
            } else if (ServerUtils.is1_9()) {
                ((Player) player).sendTitle(title, subtitle);
            }
        }
    }

    /**
     * Uses the same version split as sendTitleAndSubtitle, with an empty subtitle on the API path.
     */
    public void sendTitle(String title) {
        if (player.isOnline()) {
            title = MessageUtils.colorize(title);

            if (ServerUtils.is1_8()) {
                new TitleSender(title).send((Player) player);
            } else if (ServerUtils.is1_9()) {
                ((Player) player).sendTitle(title, "");
            }
        }
    }

    public String getUUID() {
        return player.getUniqueId().toString();
    }

    public boolean isOnline() {
        return player.isOnline();
    }

    /**
     * 100 fire ticks is five seconds at 20 ticks per second.
     */
    public void burn() {
        if (isOnline()) {
            ((Player) player).setFireTicks(100);
        }
    }

    /**
     * Sets the vertical velocity to amount and keeps the X and Z components.
     */
    public void launch(int amount) {
        if (isOnline()) {
            ((Player) player).setVelocity(((Player) player).getVelocity().setY(amount));
        }
    }

    /**
     * Looks the player up again by name, then runs 20 coin flips: heads plays a creeper hiss with
     * a zero-power explosion at the player's location, tails plays cave ambience. On 1.8, sounds
     * are looked up by their old names through Sound.valueOf, because those constants differ from
     * the later enum. Blindness for 100 ticks at amplifier 5 follows.
     */
    public void scare() {
        if (!isOnline()) {
            return;
        }
        Player p = Bukkit.getPlayer(player.getName());
        for (int i = 0; i < 20; i++) {
            Random r = new Random();
            if (r.nextBoolean()) {
                if (ServerUtils.is1_8()) {
                    Location l = p.getLocation();
                    p.playSound(l, Sound.valueOf("CREEPER_HISS"), 30.0f, 30.0f);
                    p.getWorld().createExplosion(l, 0.0f);
                } else {
                    Location l = p.getLocation();
                    p.playSound(l, Sound.ENTITY_CREEPER_PRIMED, 30.0f, 30.0f);
                    p.getWorld().createExplosion(l, 0.0f);
                }
            } else {
                if (ServerUtils.is1_8()) {
                    p.playSound(p.getLocation(), Sound.valueOf("AMBIENCE_CAVE"), 30.0f, 30.0f);
                } else {
                    p.playSound(p.getLocation(), Sound.AMBIENT_CAVE, 30.0f, 30.0f);
                }
            }
        }
        p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 5));
    }

    /**
     * Offsets X and Z by random.nextInt(2r) - r, so with a radius of 100 the offset falls between
     * -100 and 99; Y stays at the player's current height. Both radii must be positive, because
     * nextInt throws on a bound of zero or less.
     */
    public void teleportRandom(int Xradius, int Zradius) {
        if (!isOnline()) {
            return;
        }
        Player player = (Player) this.player;
        Location randLoc = player.getLocation();

        randLoc.add(random.nextInt(Xradius * 2) - Xradius, 0, random.nextInt(Zradius * 2) - Zradius);

        // The target chunk is refreshed and loaded, then handed to the task together with the
        // location.
        Chunk c = player.getWorld().getChunkAt(randLoc);

        player.getWorld().refreshChunk(c.getX(), c.getZ());
        c.load();

        SafeTeleportTask task = new SafeTeleportTask(player, randLoc, c, taskID);
        // The scheduler assigns an id only when the task is scheduled, so the task receives its
        // real id afterwards through its taskId field. The first run comes after a 5-tick delay.
        taskID = Bukkit.getScheduler().scheduleSyncRepeatingTask(Punish.getInstance(), task, 5, 0);
        task.taskId = taskID;
    }

    /**
     * 100 blank lines push earlier chat out of the visible window.
     */
    public void clearChat() {
        if (isOnline()) {
            for (int i = 0; i < 100; i++) {
                sendMessage(" ");
            }
        }
    }

    /**
     * Offline players are never treated as admins here, even if they hold the permission.
     */
    public boolean isAdmin() {
        return isOnline() && ((Player) player).hasPermission(Permissions.adminPermission);
    }

    public void teleport(Location location) {
        if (isOnline()) {
            ((Player) player).teleport(location);
        }
    }

    /**
     * Glowing exists only on 1.9+. Older servers log an error instead, and offline players are
     * skipped without a message.
     */
    public void setGlowing(boolean bool) {
        if (ServerUtils.is1_9()) {
            if (isOnline()) {
                ((Player) player).setGlowing(bool);
            }
        } else {
            ConsoleLog.error("&c&lTried to set glowing status of " + getName() + " but the server version is not 1.9+");
        }
    }

    /**
     * Returns false when the player is offline or the server is older than 1.9, so toggleGlowing
     * on such a player tries to turn glowing on.
     */
    public boolean isGlowing() {
        if (ServerUtils.is1_9()) {
            if (isOnline()) {
                return ((Player) player).isGlowing();
            }
        } else {
            ConsoleLog.error("&c&lTried to get glowing status of " + getName() + " but the server version is not 1.9+");
        }
        return false;
    }

    public void toggleGlowing() {
        setGlowing(!isGlowing());
    }

    /**
     * Reads the ping field of the server's own player object by reflection. The version package
     * name is the fourth dot-separated segment of the server class's package, the one right after
     * craftbukkit. Any failure is rethrown unchecked through Lombok.sneakyThrow, and offline
     * players get 0.
     */
    public int getPing() throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, NoSuchFieldException {
        if (player.isOnline() && isOnline()) {
            try {
                Object nmsPlayer = Class.forName("org.bukkit.craftbukkit." + Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3] + ".entity.CraftPlayer").cast(player);
                Object handle = nmsPlayer.getClass().getMethod("getHandle").invoke(nmsPlayer);
                return handle.getClass().getField("ping").getInt(handle);
            } catch (Throwable thr) {
                throw Lombok.sneakyThrow(thr);
            }
        }
        return 0;
    }

    public double getHealth() {
        if (!isOnline()) {
            return 0;
        }
        return ((Player) player).getHealth();
    }

    /**
     * Offline players get the origin of the first world the server lists, not their last location.
     */
    public Location getLocation() {
        return player.isOnline() ? ((Player) player).getLocation() : new Location(Bukkit.getWorlds().get(0), 0, 0, 0);
    }

    public int getLevel() {
        if (!isOnline()) {
            return 0;
        }
        return ((Player) player).getLevel();
    }

    /**
     * Checks the stored IP against the shared list, so every player with the same stored address
     * gets the same result.
     */
    public boolean isIPBanned() {
        return BannedList.isBanned(getIP());
    }

    /**
     * Adding does not check BannedList for duplicates, and removing takes out only one matching
     * entry.
     */
    public void setIPBanned(boolean bool) {
        if (bool) {
            BannedList.addBanned(getIP());
        } else BannedList.removeBanned(getIP());
    }

    public void toggleIPBanned() {
        setIPBanned(!isIPBanned());
    }

    public List<String> getHistory() {
        if (!playerData.isSet("history")) {
            return Lists.newArrayList();
        }
        return playerData.getStringList("history");
    }

    public List<String> getPastPunishments() {
        if (!playerData.isSet("punishments")) {
            return Lists.newArrayList();
        }
        return playerData.getStringList("punishments");
    }

    /**
     * The new id is the count of existing direct child keys plus one: with entries 1, 2 and 3
     * stored, the next one goes under punishments.4. All five fields are set before a single save.
     */
    public void addToPastPunishments(String punisher, String date, String type, String reason, String length) {
        int id = 1;
        if (playerData.isSet("punishments")) {
            id = playerData.getConfigurationSection("punishments").getKeys(false).size() + 1;
        }
        playerData.set("punishments." + id + ".type", type);
        playerData.set("punishments." + id + ".punisher", punisher);
        playerData.set("punishments." + id + ".date", date);
        playerData.set("punishments." + id + ".reason", reason);
        playerData.set("punishments." + id + ".duration", length);

        saveData();
    }

    /**
     * Builds one PunishmentData per top-level key under punishments from the player and the key.
     * The list is empty when none are stored.
     */
    public List<PunishmentData> getPunishments() {
        List<PunishmentData> punishments = Lists.newArrayList();
        if (playerData.isSet("punishments")) {
            for (String key : playerData.getConfigurationSection("punishments").getKeys(false)) {

                punishments.add(new PunishmentData(player, key));
            }
        }
        return punishments;
    }

    /**
     * Returns null when no entry exists under that id.
     */
    public PunishmentData getPunishment(int id) {
        String key = String.valueOf(id);
        if (playerData.isSet("punishments." + key)) {
            return new PunishmentData(player, key);
        }
        return null;
    }

    /**
     * History is a plain string list: read it, append, write it back and save.
     */
    public void addToHistory(String msg) {
        List<String> history = getHistory();
        history.add(msg);
        playerData.set("history", history);
        saveData();
    }

    /**
     * Only the first entry equal to msg is removed.
     */
    public void removeFromHistory(String msg) {
        List<String> history = getHistory();
        history.remove(msg);
        playerData.set("history", history);
        saveData();
    }

    public boolean isFrozen() {
        return playerData.getBoolean("frozen");
    }

    public void toggleFrozen() {
        playerData.set("frozen", !isFrozen());
        saveData();
    }

    public boolean isCommandSpyEnabled() {
        return playerData.getBoolean("cs");
    }

    public void toggleCommandSpy() {
        playerData.set("cs", !isCommandSpyEnabled());
        saveData();
    }

    public boolean isChatFrozen() {
        return playerData.getBoolean("chatfrozen");
    }

    public void toggleFrozenChat() {
        playerData.set("chatfrozen", !isChatFrozen());
        saveData();
    }

    /**
     * Writes this player's file through UserDataManager, using the same UUID string the
     * constructor loaded it with.
     */
    private void saveData() {
        UserDataManager.getInstance().saveUserdata(player.getUniqueId().toString());
    }
}
