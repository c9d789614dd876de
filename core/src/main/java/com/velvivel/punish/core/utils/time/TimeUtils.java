package com.velvivel.punish.core.utils.time;

import com.velvivel.punish.core.lang.Messages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {

    /**
     * One or more number-unit pairs and nothing else, for example "1d2h30m10s" or "90m".
     */
    private static final Pattern TIME_PATTERN = Pattern.compile("(?i)(\\d+[dhms])+");
    private static final Pattern PART_PATTERN = Pattern.compile("(?i)(\\d+)([dhms])");

    /**
     * Reads a time such as "1d2h30m10s" (days, hours, minutes, seconds, in any order) as
     * milliseconds. Any other text, a bare number included, gives 0.
     */
    public static long parseTime(String text) {
        if (!TIME_PATTERN.matcher(text).matches()) {
            return 0;
        }
        long millis = 0;
        Matcher matcher = PART_PATTERN.matcher(text);
        while (matcher.find()) {
            long amount = Long.parseLong(matcher.group(1));
            switch (Character.toLowerCase(matcher.group(2).charAt(0))) {
                case 'd':
                    millis += TimeUnit.DAYS.toMillis(amount);
                    break;
                case 'h':
                    millis += TimeUnit.HOURS.toMillis(amount);
                    break;
                case 'm':
                    millis += TimeUnit.MINUTES.toMillis(amount);
                    break;
                default:
                    millis += TimeUnit.SECONDS.toMillis(amount);
                    break;
            }
        }
        return millis;
    }

    /**
     * Spells out a duration with the messages' time words, leaving out parts that are zero:
     * 93600000 gives "1 days 2 hours" (numbers in the time colour). Less than a second gives
     * "0 seconds".
     */
    public static String formatDuration(long millis) {
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;

        StringBuilder builder = new StringBuilder();
        appendPart(builder, days, Messages.days);
        appendPart(builder, hours, Messages.hours);
        appendPart(builder, minutes, Messages.minutes);
        appendPart(builder, seconds, Messages.seconds);
        if (builder.length() == 0) {
            builder.append(Messages.timeColor).append(0).append(' ').append(Messages.seconds);
        }
        return builder.toString();
    }

    private static void appendPart(StringBuilder builder, long amount, String word) {
        if (amount <= 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(' ');
        }
        builder.append(Messages.timeColor).append(amount).append(' ').append(word);
    }

    /**
     * The remaining time of a punishment, counted in seconds, as milliseconds.
     */
    public static long getRemaining(int secondsLeft) {
        return TimeUnit.SECONDS.toMillis(secondsLeft);
    }

    /**
     * The current date and time, for example "06/21/2016 14:05:09".
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
    }
}
