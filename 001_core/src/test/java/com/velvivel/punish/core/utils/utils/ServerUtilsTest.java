package com.velvivel.punish.core.utils.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ServerUtilsTest {

    @Test
    public void isNewerVersionComparesNumbersThenBetas() {
        assertTrue(ServerUtils.isNewerVersion("1.10.0", "1.9.4"));
        assertFalse(ServerUtils.isNewerVersion("1.9.3", "1.9.4"));
        assertFalse(ServerUtils.isNewerVersion("1.9.4", "1.9.4"));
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
}
