/*
 * Splits the time elapsed since a start instant into years down to seconds by repeated division
 * and remainder on a running count of seconds, then joins the nonzero parts, each number in the
 * uptime colour and followed by its uptime word from Messages.
 */
package com.velvivel.punish.core.utils.utils;

import com.velvivel.punish.core.lang.Messages;

import java.util.concurrent.TimeUnit;

public class TimeFormatter {

    /**
     * The time passed since startMillis in the messages' uptime words, with the singular or plural
     * word by count and parts that are zero left out, for example "2 days 1 hour 5 minutes". A
     * year counts 365 days and a month 30.
     */
    public static String format(long startMillis) {
        // Any part under a second is dropped. A start in the future makes total negative, so every
        // part is zero or negative, appendPart skips them all, and the result is the zero
        // fallback.
        long total = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startMillis);

        // Example: 400 days and 3700 seconds is 34563700 seconds, giving 1 year, then 3027700 left
        // for 1 month, 435700 for 5 days, 3700 for 1 hour, 1 minute and 40 seconds.
        long years = total / TimeUnit.DAYS.toSeconds(365);
        total %= TimeUnit.DAYS.toSeconds(365);
        long months = total / TimeUnit.DAYS.toSeconds(30);
        total %= TimeUnit.DAYS.toSeconds(30);
        long days = total / TimeUnit.DAYS.toSeconds(1);
        total %= TimeUnit.DAYS.toSeconds(1);
        long hours = total / TimeUnit.HOURS.toSeconds(1);
        total %= TimeUnit.HOURS.toSeconds(1);
        long minutes = total / TimeUnit.MINUTES.toSeconds(1);
        long seconds = total % TimeUnit.MINUTES.toSeconds(1);

        StringBuilder builder = new StringBuilder();
        appendPart(builder, years, Messages.uptimeYear, Messages.uptimeYears);
        appendPart(builder, months, Messages.uptimeMonth, Messages.uptimeMonths);
        appendPart(builder, days, Messages.uptimeDay, Messages.uptimeDays);
        appendPart(builder, hours, Messages.uptimeHour, Messages.uptimeHours);
        appendPart(builder, minutes, Messages.uptimeMinute, Messages.uptimeMinutes);
        appendPart(builder, seconds, Messages.uptimeSecond, Messages.uptimeSeconds);
        if (builder.length() == 0) {
            // The zero fallback always uses the plural word.
            builder.append(Messages.uptimeNumberColor).append(0).append(' ').append(Messages.uptimeSeconds);
        }
        return builder.toString();
    }

    private static void appendPart(StringBuilder builder, long amount, String singular, String plural) {
        if (amount <= 0) {
            return;
        }
        // The space goes in front of a part only when an earlier part was written, so there is no
        // leading space.
        if (builder.length() > 0) {
            builder.append(' ');
        }
        builder.append(Messages.uptimeNumberColor).append(amount).append(' ').append(amount == 1 ? singular : plural);
    }
}
