/*
 * Tests ServerUtils directly, without a server, covering version comparison over three dotted
 * numbers with an optional beta suffix and the rejection of other forms. It also checks TPS,
 * computed from TpsMonitor's static tickCount and tickTimes, which this test overwrites and leaves
 * changed.
 */
package com.velvivel.punish.core.utils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velvivel.punish.core.monitor.TpsMonitor;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;

public class ServerUtilsTest {

    @Test
    public void isNewerVersionComparesNumbersThenBetas() {
        assertTrue(ServerUtils.isNewerVersion("1.10.0", "1.9.4"));
        assertFalse(ServerUtils.isNewerVersion("1.9.3", "1.9.4"));
        assertFalse(ServerUtils.isNewerVersion("1.9.4", "1.9.4"));
        // isNewerVersion(a, b) is true when a is newer. A release beats a beta of the same number,
        // and beta2 beats a bare beta.
        assertTrue(ServerUtils.isNewerVersion("1.9.4", "1.9.4beta3"));
        assertTrue(ServerUtils.isNewerVersion("1.9.4beta2", "1.9.4beta"));
        assertFalse(ServerUtils.isNewerVersion("1.9.4beta", "1.9.4"));
    }

    @Test
    public void isNewerVersionRejectsMalformedVersions() {
        for (String bad : new String[] {"1.9", "v1.9.4", "1.9.4-SNAPSHOT"}) {
            try {
                ServerUtils.isNewerVersion(bad, "1.9.4");
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    /** %tps% is read back the same under a locale that writes a decimal comma. */
    @Test
    public void tpsIsRoundedUnderAnyLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            TpsMonitor.tickCount = 200;
            // All stored tick times are set 8000 ms back with 200 ticks counted, so the expected
            // rate is 200 / 8 = 12.5 ticks per second.
            Arrays.fill(TpsMonitor.tickTimes, System.currentTimeMillis() - 8000);
            assertEquals(12.5, ServerUtils.getTps(), 0.05);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
