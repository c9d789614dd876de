/*
 * Each run counts down timed bans, mutes and jails for every player with a userdata file, and
 * lifts a punishment when its counter reaches 0. It also keeps two run counters: one schedules an
 * asynchronous update check every 1800 runs, and one lowers each player's warning reset time once
 * every 60 runs. All counts are in runs of this task.
 */
package com.velvivel.punish.core.task;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import com.velvivel.punish.Punish;
import com.velvivel.punish.core.config2.BannedList;
import com.velvivel.punish.core.config2.Settings;
import com.velvivel.punish.core.lang.Messages;
import com.velvivel.punish.core.player.PunishPlayer;
import com.velvivel.punish.core.player.UserDataManager;

import java.io.File;
import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Counts down bans, mutes, jails and warning resets on each run.
 */
public class PunishTask implements Runnable {

    private int ticks = 0;
    private int cleanupTicks = 0;
    /**
     * Shared countdown for warning resets; it drops once per run, and at 0 every player's time
     * until reset drops by one.
     */
    private int warningTicks = 60;

    @Override
    public void run() {
        ticks++;
        // On the 1800th run the counter resets, so the update check repeats every 1800 runs, each
        // time 10 ticks after it is scheduled.
        if (ticks == 1800) {
            Bukkit.getScheduler().scheduleAsyncDelayedTask(Punish.getInstance(), new Runnable() {
                @Override
                public void run() {
                    Punish.getInstance().checkForUpdates();

                }
            }, 10L);

            ticks = 0;

        }



        // The warning counter advances before the folder is read, so it keeps its pace even when
        // there are no userdata files; starting at 60, it reaches 0 on the 60th run.
        warningTicks--;
        boolean resetWarnings = warningTicks == 0;
        if (resetWarnings) warningTicks = 60;

        File userdata = new File(Punish.getInstance().getDataFolder(), "userdata");

        // The folder is created so the listing below has a directory to read.
        if(!userdata.exists()){
            userdata.mkdirs();

        }

        // Only .yml files directly inside userdata are listed, and each file's name without its
        // extension is taken as the player's UUID.
        Collection<File> cfgs = FileUtils.listFiles(userdata, new String[] { "yml" }, false);

        if(cfgs.isEmpty()) return;

        for(File cfg : cfgs){
            if(!cfg.exists()) continue;

            String uuid = FilenameUtils.removeExtension(cfg.getName());
            FileConfiguration fileConfiguration = UserDataManager.getInstance().getUserdata(uuid);

            // Files without a name key are skipped, since the player is looked up by that name.
            if(!fileConfiguration.isSet("name")) continue;

            OfflinePlayer offline = Bukkit.getOfflinePlayer(fileConfiguration.getString("name"));
            PunishPlayer player = Punish.getPunishPlayer(offline);

            // A ban time of 0 or less is never counted down, so such bans are not lifted here. On
            // reaching 0, the ban flag is toggled off and the player's stored IP is removed from
            // the banned list.
            if (player.isBanned() && player.getBanTime() > 0) {
                player.setBanTime(player.getBanTime() - 1);
                if (player.getBanTime() == 0) {
                    player.toggleBanned();
                    BannedList.removeBanned(player.getIP());

                }
            }


            if (player.isMuted() && player.getMuteTime() > 0) {
                player.setMuteTime(player.getMuteTime() - 1);
                if (player.getMuteTime() == 0) {
                    player.toggleMuted();
                    player.sendMessage(Messages.noLongerMuted);

                }

            }


            // On release, the player is teleported to the spawn of the configured jail world only
            // if that world is loaded.
            if (player.isJailed() && player.getJailTime() > 0) {
                player.setJailTime(player.getJailTime() - 1);
                if(player.getJailTime() == 0) {
                    player.toggleJailed();
                    if(Bukkit.getWorld(Settings.jailingWorld) != null){
                        player.teleport(Bukkit.getWorld(Settings.jailingWorld).getSpawnLocation());

                    }

                    player.sendMessage(Messages.noLongerJailed);

                }

            }


            if (resetWarnings) {

                if(Settings.warnReset) {

                    // When resets need the player online, an offline player is skipped without
                    // losing time.
                    if(Settings.onlineToReset && !player.isOnline()) {
                        // This continue skips only the warning step, since it is the last thing
                        // done for each player.
                        continue;
                    }

                    player.setTimeUntilWarningsReset(player.getTimeUntilWarningsReset() - 1);
                    if (player.getTimeUntilWarningsReset() <= 0) {
                        player.setTimeUntilWarningsReset(Settings.timeUntilReset);
                        // At 0 or below, the time restarts from Settings.timeUntilReset and
                        // warnings drop by amountToReset. "all" clears them, and a number
                        // subtracts with a floor of 0, so 5 warnings minus 2 leaves 3 and minus 7
                        // leaves 0. An unparsable value prints a stack trace and removes none.
                        if (Settings.amountToReset.equalsIgnoreCase("all")) {
                            player.setWarnings(0);

                        } else {
                            int warningsToReset = 0;
                            try {
                                warningsToReset = Integer.parseInt(Settings.amountToReset);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            player.setWarnings(Math.max(0, player.getWarns() - warningsToReset));

                        }

                    }


                }

            }

        }


    }
}
