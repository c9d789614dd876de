/*
 * Enforces bans at login, blocks chat and selected commands for muted players, sends optional
 * notices when a player joins, and writes chat, commands, block clicks, placements and breaks to
 * the console log for players holding the matching logging permission. Login and join build a
 * fresh PunishPlayer from the Bukkit player, while chat and command handling look one up through
 * Punish.getPunishPlayer. The handlers do not call each other; they share only the PunishPlayer
 * data and the Settings flags they read.
 */
package com.velvivel.punish.core.events;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.utils.utils.MessageUtils;
import com.velvivel.punish.core.utils.utils.ConsoleLog;
import com.velvivel.punish.core.player.PunishPlayer;

import org.bukkit.Material;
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

public class PlayerEventListener implements Listener {

    @EventHandler
    public void onLogin(PlayerLoginEvent event){
        Player player = event.getPlayer();

        PunishPlayer punishPlayer = new PunishPlayer(player);

        // The IP is stored before the ban check, so it is recorded even when this login is then
        // refused.
        punishPlayer.setIP(event.getAddress().getHostAddress().toString());

        if(punishPlayer.isBanned()){
            // Refusing with KICK_BANNED stops the join, and the stored ban reason, passed through
            // MessageUtils.colorize, becomes the disconnect text.
            event.disallow(PlayerLoginEvent.Result.KICK_BANNED, MessageUtils.colorize(punishPlayer.getCurrentBanReason()));
            return;
        }
    }


    /**
     * HIGHEST priority runs after lower-priority handlers, so they cannot undo the cancellation of
     * a muted player's message.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event){
        PunishPlayer player = Punish.getPunishPlayer(event.getPlayer());

        if(player.isMuted()){
            player.sendMessage(player.getCurrentMuteReason());
            event.setCancelled(true);
        }

        // This check ignores the cancelled state, so a muted player's blocked message is still
        // logged.
        if(event.getPlayer().hasPermission("punish.log.chat")) {
            ConsoleLog.logChat(event.getPlayer().getName() + ": " + event.getMessage());
        }

    }

    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event){
        PunishPlayer player = Punish.getPunishPlayer(event.getPlayer());

        if(event.getPlayer().hasPermission("punish.log.command")) {
            ConsoleLog.logCommand(event.getPlayer().getName() + ": " + event.getMessage());
        }

        // A bare "/" is cancelled before the mute check, after it has already been logged above.
        if(event.getMessage().equalsIgnoreCase("/")){
            event.setCancelled(true);
            return;
        }

        if(player.isMuted()){

            // A "*" entry blocks every command for a muted player; otherwise each entry is matched
            // as a case-insensitive prefix, so the entry "msg" blocks "/MSG hi" and also
            // "/msgall".
            if(Settings.muteBlockedCommands.contains("*")){
                event.getPlayer().sendMessage(player.getCurrentMuteReason());
                event.setCancelled(true);
                return;
            }else {
                for (String command : Settings.muteBlockedCommands) {
                    if (event.getMessage().toLowerCase().startsWith("/" + command.toLowerCase())) {
                        event.getPlayer().sendMessage(player.getCurrentMuteReason());
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event){
        Player player = event.getPlayer();
        PunishPlayer punishPlayer = new PunishPlayer(player);

        // Each notice is sent only when its Settings flag is on.
        if(Settings.developerBroadcast){
            if(punishPlayer.getName().equalsIgnoreCase("ExampleDev")){
                MessageUtils.broadcast("&c&lExampleDev&7&l, the developer of &c&lPunish &7&lhas joined the server!");
            }
        }

        if(Settings.updateCheck){
            // updateAvailable and latestVersion are read from the plugin instance; this handler
            // does not run an update check itself.
            if(Punish.getInstance().updateAvailable){
                punishPlayer.sendMessage("&7&lA new update for &c&lPunish &7&lhas been found! You're currently running version &c&lv" + Punish.getInstance().getDescription().getVersion() + " &7&lthe latest version is &c&lv" + Punish.getInstance().latestVersion + " &7&l!");
            }
        }

    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event){

        // Only clicks on an actual non-air block are logged, since a click with no block has no
        // type to report.
        if(event.getClickedBlock() != null && event.getClickedBlock().getType() != Material.AIR) {
            if (event.getPlayer().hasPermission("punish.log.interact")) {
                ConsoleLog.logAction(event.getPlayer(), event.getPlayer().getName() + " interacted with " + event.getClickedBlock().getType());
            }
        }

    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event){

        // Logged with the material of the block as placed.
        if(event.getPlayer().hasPermission("punish.log.block.place")){
            ConsoleLog.logAction(event.getPlayer(), event.getPlayer().getName() + " placed " + event.getBlockPlaced().getType());
        }

    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event){

        // Logged with the material of the block that was broken.
        if(event.getPlayer().hasPermission("punish.log.block.destroy")){
            ConsoleLog.logAction(event.getPlayer(), event.getPlayer().getName() + " broke " + event.getBlock().getType());
        }

    }

}
