package com.velvivel.punish.core.utils.utils;

import com.google.gson.Gson;
import com.velvivel.punish.Punish;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.IOUtils;

/**
 * Reads a player's name history from the profile service at config.yml's NameLookup-URL.
 */
public class MojangAPI {

    private static final Gson GSON = new Gson();

    /**
     * Fetches GET {NameLookup-URL}/user/profiles/{uuid}/names. Returns null for an unknown profile
     * (204); a failed request throws IOException.
     */
    public static PreviousPlayerNameEntry[] getPlayerPreviousNames(String uuid) throws IOException {
        String base = Punish.getInstance().getConfig().getString("NameLookup-URL");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/user/profiles/" + uuid + "/names").openConnection();
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return GSON.fromJson(IOUtils.toString(in, StandardCharsets.UTF_8), PreviousPlayerNameEntry[].class);
            }
        } finally {
            connection.disconnect();
        }
    }

    public static String getDateFromTimeStamp(long timeStamp) {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(timeStamp));
    }

    /**
     * One entry of the name history; the first name has no change time.
     */
    public static class PreviousPlayerNameEntry {

        private String name;
        private long changedToAt;

        public String getPlayerName() {
            return name;
        }

        /**
         * When the player changed to this name, in milliseconds since the epoch; 0 for the first
         * name.
         */
        public long getChangeTime() {
            return changedToAt;
        }
    }
}
