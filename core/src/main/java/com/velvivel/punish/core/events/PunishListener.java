/*
 * Enforces punishments through Bukkit events and logs player activity. Logins are checked in order
 * against lockdown, the IP ban list and the account's own ban. Only a login that passes all three
 * gets its address stored and, if enabled, an asynchronous alt search whose results go to admins
 * and the console. Chat and commands are filtered by chat freeze, mutes, jail settings and an
 * advertising pattern; commands are echoed to command-spy users, and horizontal moves of frozen
 * players are undone. Player state comes from Punish.getPunishPlayer or new PunishPlayer objects,
 * while settings, messages and the IP ban list are read from shared static fields.
 */
package com.velvivel.punish.core.events;

import com.google.common.collect.Lists;
import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.BannedList;
import com.velvivel.punish.core.config2.Permissions;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.jail.JailManager;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.player.UserDataManager;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ServerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class PunishListener implements Listener{

    /**
     * We check the lockdown, then if they are banned,
     * either by an IP ban or a name ban,
     * and then look for alts sharing their IP
     * @param event the login event
     */
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        Player joiningPlayer = event.getPlayer();
        PunishPlayer punishPlayer = new PunishPlayer(joiningPlayer);

        // During lockdown, any login by a player who is neither op nor a holder of the bypass
        // permission is refused with the status text set by the lockdown command.
        if(Punish.getInstance().isToggled() && 
        (!joiningPlayer.isOp() && !joiningPlayer.hasPermission(Permissions.bypassPermission))){
            event.disallow(PlayerLoginEvent.Result.KICK_OTHER, Punish.getInstance().getStatus());
            return;
            
        }

        // The address is checked here and stored only once the login passes both ban checks, so a
        // refused login keeps the address that was banned.
        String ip = event.getAddress().getHostAddress().toString();
        if(BannedList.isBanned(ip)){
            // When the joining account has no ban reason, the reason of a cached account on the
            // same IP is used; the last match that has a reason wins.
            if(punishPlayer.getCurrentBanReason().equalsIgnoreCase("none")){
                // Each cache entry is read through its name and ip keys, and a PunishPlayer is
                // built from the name to read that account's current reason.
                for (String str : UserDataManager.getInstance().getUserdataCache().keySet()) {
                    FileConfiguration cfg = UserDataManager.
                    getInstance().getUserdataCache().get(str);
                    PunishPlayer player = new 
                    PunishPlayer(Bukkit.getOfflinePlayer(cfg.getString("name")));
                    if(cfg.getString("ip").equalsIgnoreCase(ip) && !player.getCurrentBanReason().equalsIgnoreCase("none")){
                        punishPlayer.setCurrentBanReason(player.getCurrentBanReason());

                    }

                }

            }

            // The refusal text is the joining account's reason, possibly taken from a cached
            // account above; if no cached account had one, it stays none.
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED,
            MessageUtils.colorize(punishPlayer.getCurrentBanReason()));
            return;

        }

        // Reached only when the address is not on the IP ban list; this checks the account's own
        // ban flag.
        if (punishPlayer.isBanned()) {
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED,
            MessageUtils.colorize(punishPlayer.getCurrentBanReason()));
            return;

        } else{
            punishPlayer.setIP(ip);
            if(Settings.altDetector) {
                (new BukkitRunnable() {
                    public void run() {
                        List<String> alts = Lists.newArrayList();
                        for (Map.Entry<String, ?> entry :
                                (new HashMap<>(UserDataManager.getInstance().getUserdataCache())).entrySet()) {
                            PunishPlayer player = Punish.getPunishPlayer(UUID.fromString(entry.getKey()));
                            // An alt is any other account whose stored IP equals the joining
                            // address (the event's, as the player's may not be set yet); the
                            // joining name itself is excluded.
                            if (player.getIP().equalsIgnoreCase(ip) && !player.
                            getName().equalsIgnoreCase(punishPlayer.getName())) {
                                // The branches are exclusive and tested in order. An online alt
                                // counts if onlineAlts is set and an offline one if offlineAlts is
                                // set. The banned branch only adds an account the first two
                                // skipped, such as an offline banned alt with offlineAlts off.
                                if ((Settings.onlineAlts && player.isOnline())) {
                                    alts.add(player.getName());


                                } else if (Settings.offlineAlts && !player.isOnline()) {
                                    alts.add(player.getName());

                                } else if (Settings.bannedAlts && player.isBanned()) {
                                    alts.add(player.getName());

                                }

                            }

                        }

                        if(!alts.isEmpty()){
                            // The header counts alts by list size; for example, three matches give
                            // "Found 3 other players with the same IP as" followed by the joining
                            // name.
                            StringBuilder altMessage = new StringBuilder();
                            altMessage.append(MessageUtils.
                            colorize("&7Found &c" + alts.size() + 
                            " &7other players with the same IP as &c" + 
                            joiningPlayer.getName() + "&7:"));

                            if(Settings.showInConsole) {

                                ConsoleLog.log(MessageUtils.colorize("&7Found &c" + alts.size() + " &7other players with the same IP as &c" + joiningPlayer.getName() + "&7:"));

                                for (String alt : alts) {

                                    // Each alt line is coloured by the first matching option: red
                                    // when bannedAlts is on and the alt is banned, green when
                                    // onlineAlts is on and it is online, white when offlineAlts is
                                    // on, and otherwise a plain notice. The same choice is made
                                    // for admins below.
                                    ConsoleLog.log(MessageUtils.colorize
                                    (Settings.bannedAlts && 
                                      Punish.getPunishPlayer(alt).isBanned() ? 
                                    "&7- &c" + alt : (Settings.onlineAlts && 
                                     Punish.getPunishPlayer(alt).isOnline() ? 
                                      "&7- &a" + alt : (Settings.offlineAlts ? 
                                        "&7- &f" + alt : "No alt detection options selected.."))));

                                }

                            }

                            // Every online holder of the admin permission gets the header followed
                            // by one line per alt.
                            for(Player player : Bukkit.getOnlinePlayers()){
                                if(player.hasPermission(Permissions.adminPermission)){
                                    player.sendMessage(altMessage.toString());
                                    for (String alt : alts) {

                                        player.sendMessage(MessageUtils.colorize(
                                           Settings.bannedAlts && 
                                        Punish.getPunishPlayer(alt).isBanned() ? 
                                           "&7- &c" + alt : (Settings.onlineAlts &&
                                           Punish.getPunishPlayer(alt).isOnline() ? 
                                           "&7- &a" + alt : (Settings.offlineAlts ? 
                                           "&7- &f" + alt : "No alt detection options selected.."))));

                                    }

                                }

                            }

                        }

                    }
                }).runTaskAsynchronously(Punish.getInstance());

            }

        }
        
    }

    /**
     * Running at HIGHEST priority puts this after listeners of lower priority, so its
     * cancellations override theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event){
        PunishPlayer player = Punish.getPunishPlayer(event.getPlayer());

        // Every chat-frozen online player is removed from the recipients, so they see no player
        // chat while frozen, whoever the sender is.
        for(Player player1 : Bukkit.getOnlinePlayers()){
            PunishPlayer p = Punish.getPunishPlayer(player1);
            if(p.isChatFrozen()){
                event.getRecipients().remove(player1);

            }

        }

        // The checks below do not return, so a muted player who is also jailed gets both messages.
        // Logging and the advertising filter still run on a cancelled message.
        if(player.isChatFrozen()){
            event.setCancelled(true);

        }

        if(player.isMuted()){
            player.sendMessage(player.getCurrentMuteReason());

            event.setCancelled(true);

        }

        if(player.isJailed() && Settings.jailingMuted){
            player.sendMessage(Messages.jailMuted);


            event.setCancelled(true);



        }
        if(event.getPlayer().hasPermission("punish.log.chat")) {
            ConsoleLog.logChat(event.getPlayer().getName() + ": " + event.getMessage());
        }

        if(Settings.antiAdvertising) {
            if (event.getPlayer().hasPermission("punish.admin.advertise.bypass")) {
                return;

            }

            // A whitelist entry found anywhere in the message, as a plain substring, exempts the
            // whole message from the filter.
            for(String whitelisted : Settings.advertisementWhitelist){
                if(event.getMessage().contains(whitelisted)){
                    return;

                }

            }

            // The case-insensitive pattern matches either a name of dot- or comma-separated parts
            // ending in one of the listed endings, or four groups of one to three digits. Either
            // form may be followed by a colon and a two- to five-digit port, so
            // play.example.net:25565 and 10,0,0,1 both match.
            final String ipAddressPattern = "(?i)(((([a-zA-Z0-9-]+(\\.|,))+(de|eu|com|net|to|gs|me|info|biz|tv|au|tk|org|us|bar|bargains|audio|associates|ws|name|mobi|cc|info|wien|ruhr))|([0-9]{1,3}(\\.|,)){3}[0-9]{1,3})(\\:[0-9]{2,5})?)";
            final Pattern pattern = Pattern.compile(ipAddressPattern);
            Matcher matcher = pattern.matcher(event.getMessage());


            // Each match in the message triggers its own round of notifications, console lines,
            // block message and, if enabled, kick task, so a message with two matches produces
            // everything twice.
            while(matcher.find()) {
                String ip = matcher.group(0);
                for(Player player1 : Bukkit.getOnlinePlayers()) {
                    if (player1.hasPermission("punish.admin.advertise.notify")) {
                        player1.sendMessage(MessageUtils.colorize("&8[&cPunish Anti&8-&cAdvertisement&8] &c" + event.getPlayer().getName() + " &7has just tried to advertise!"));
                        player1.sendMessage(MessageUtils.colorize("&8[&cPunish Anti&8-&cAdvertisement&8] &7Filter matched: &c" + ip));
                        
                    }

                }
                ConsoleLog.log(MessageUtils.colorize("&8[&cPunish Anti&8-&cAdvertisement&8] &c" + event.getPlayer().getName() + " &7has just tried to advertise!"));
                ConsoleLog.log(MessageUtils.colorize("&8[&cPunish Anti&8-&cAdvertisement&8] &7Filter matched: &c" + ip));

                if(Settings.advertisementAutokick){
                    (new BukkitRunnable() {
                        public void run() {
                            event.getPlayer().kickPlayer(MessageUtils.colorize(Messages.advertisementAutokick));

                        }
                    }).runTaskLater(Punish.getInstance(), 1);

                }

                player.sendMessage(MessageUtils.colorize(Messages.advertisementBlock));
                event.setCancelled(true);

            }

        }

    }

    /**
     * Command handling shows the typed line to each command-spy user other than the sender and
     * logs it for players with the log permission. It then cancels a lone slash and applies the
     * mute and jail command blocks, mute first.
     */
    @EventHandler
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event){
        PunishPlayer player = Punish.getPunishPlayer(event.getPlayer());
        for(Player player1 : Bukkit.getOnlinePlayers()){
            PunishPlayer p = Punish.getPunishPlayer(player1);
            if(p.isCommandSpyEnabled()){
                if(!p.getName().equalsIgnoreCase(player.getName())){
                    p.sendMessage(MessageUtils.colorize(ServerUtils.replaceText
                    (ServerUtils.replaceText(Messages.commandSpyFormat, 
                    "%command%", event.getMessage()), "%player%", player.getName())));

                }

            }

        }

        if(event.getPlayer().hasPermission("punish.log.command")) {
            ConsoleLog.logCommand(event.getPlayer().getName() + ": " + event.getMessage());
        }

        // Only a bare slash is caught here; a slash with anything after it passes on.
        if(event.getMessage().equalsIgnoreCase("/")){
            event.setCancelled(true);
            return;


        }

        if(player.isMuted()){
            // A * entry blocks every command for muted players before the list is scanned.
            if(Settings.muteBlockedCommands.contains("*")){
                player.sendMessage(player.getCurrentMuteReason());
                event.setCancelled(true);
                return;



            }

            for(String blocked : Settings.muteBlockedCommands){
                // Entries match as case-insensitive prefixes of the typed line, so an entry msg
                // blocks /msg and /MSG but also /msgtoggle.
                if(event.getMessage().toLowerCase().startsWith("/" + blocked.toLowerCase())){
                    player.sendMessage(player.getCurrentMuteReason());
                    event.setCancelled(true);
                    return;

                }


            }

        }

        // Jailed players face the same * and prefix rules against the jailing list, with the fixed
        // jail message instead of the mute reason.
        if(player.isJailed()) {
            if (Settings.jailingBlockedCommands.contains("*")) {
                event.getPlayer().sendMessage(Messages.jailBlockedCmd);
                event.setCancelled(true);
                return;



            }

            for(String blocked : Settings.jailingBlockedCommands){
                if(event.getMessage().toLowerCase().startsWith("/" + blocked.toLowerCase())){
                    event.getPlayer().sendMessage(Messages.jailBlockedCmd);
                    event.setCancelled(true);
                    return;

                }


            }

        }


    }

    /**
     * On join, a jailed player is moved to the jail location, or a broadcast reports that none is
     * set. A fixed announcement may follow for one hard-coded name, and every joining player sees
     * the update notice when update checks are on and Punish has flagged an update.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
         Player player = event.getPlayer();
         PunishPlayer p = new PunishPlayer(player);

         if(p.isJailed()){
             if(JailManager.isJailSet()){
                 player.teleport(JailManager.getJailLocation());

             } else{
                 MessageUtils.broadcast("&c&lPlayer &b&l" + p.getName() + " &c&lis jailed, but the jail has yet to be set up?");

             }

         }



        if(Settings.developerBroadcast){
            if(p.getName().equalsIgnoreCase("ExampleDev")){
                MessageUtils.broadcast("&c&lExampleDev&7&l, the developer " +
                        "of &c&lPunish &7&lhas joined the server!");

            }

        }

        if(Settings.updateCheck) {
            if (Punish.getInstance().updateAvailable) {
                p.sendMessage("&7&lA new update for &c&lPunish &7&lhas been found! " +
                        "You're currently running version &c&lv" + 
                        Punish.getInstance().getDescription().getVersion() + " " +
                        "&7&lthe latest version is &c&lv" + 
                        Punish.getInstance().latestVersion + " &7&l!");

            }

        }


    }

    /**
     * A frozen player is sent back to the from position whenever X or Z changes, so moves that
     * only change Y, such as falling, or that only turn the head still go through; yaw and pitch
     * are copied from the player's location.
     */
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event){
         Player player = event.getPlayer();
         PunishPlayer p = new PunishPlayer(player);

         if(p.isFrozen()){
             if(event.getTo().getX() != event.getFrom().getX()
             || event.getTo().getZ() != event.getFrom().getZ()){
                 player.teleport(new Location(event.getFrom().getWorld(),
                 event.getFrom().getX(), event.getFrom().getY(),
                 event.getFrom().getZ(), event.getPlayer().getLocation().getYaw(),
                 event.getPlayer().getLocation().getPitch()));

             }

         }


    }

    /**
     * Clicks with no block, such as on air, are skipped, and a clicked block is logged only for
     * players holding the interact log permission.
     */
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event){
        if(event.getClickedBlock() != null && event.getClickedBlock().getType() != Material.AIR) {
            if(event.getPlayer().hasPermission("punish.log.interact")) {
                ConsoleLog.logAction(event.getPlayer(), event.getPlayer().getName() +
                " interacted with " + event.getClickedBlock().getType());

            }

        }


    }

    /**
     * Placements, and breaks below, are logged through ConsoleLog.logAction with the block type
     * only for players holding the matching log permission; neither event is cancelled.
     */
    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event){
        if(event.getPlayer().hasPermission("punish.log.block.place")) {
            ConsoleLog.logAction(event.getPlayer(), event.getPlayer().getName() + " placed " + event.getBlockPlaced().getType());

        }

    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){
        if(event.getPlayer().hasPermission("punish.log.block.destroy")) {
            ConsoleLog.logAction(event.getPlayer(), event.getPlayer().getName() + " destroyed " + event.getBlock().getType());

        }

     
    }










}
