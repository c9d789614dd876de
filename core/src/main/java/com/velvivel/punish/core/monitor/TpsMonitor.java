package com.velvivel.punish.core.monitor;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TpsMonitor implements Runnable {
    public static int tickCount = 0;
    public static long[] tickTimes = new long[600];
    public static long startTime = 0L;

    /**
     * Get the TPS averaged over the last 100 ticks.
     *
     * @return TPS
     */
    public static double getTps() {
        return getAverageTps(100);
    }

    /**
     * Get the TPS averaged over the given number of ticks.
     *
     * @param ticks ticks.
     * @return TPS
     */
    public static double getAverageTps(final int ticks) {
        if (tickCount <= ticks)
            return 20.0D;

        final int target = (tickCount - 1 - ticks) % tickTimes.length;
        final long elapsed = System.currentTimeMillis() - tickTimes[target];

        return ticks / (elapsed / 1000.0D);
    }

    /**
     * Get rounded TPS.
     *
     * @return rounded TPS
     */
    public static double getRoundedTps() {
        return Double.valueOf(new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(getAverageTps(100)));
    }

    /**
     * Get ticks time.
     *
     * @param ticksAgo ticks ago
     * @return ticks time
     */
    public static long getElapsedSinceTick(final int ticksAgo) {
        if (((tickCount) - ticksAgo) >= tickTimes.length) {

        }
        final long gotTime = tickTimes[(tickCount - ticksAgo) % tickTimes.length];

        return System.currentTimeMillis() - gotTime;
    }


    @Override
    public void run() {
        tickTimes[tickCount % tickTimes.length] = System.currentTimeMillis();
        ++tickCount;
    }

}
