/*
 * Tests check DDSConfig validation and the storage check in DDSBootloader under Robolectric with a
 * plain Application. complete() builds a config from the five keys added below. One test raises
 * MINIMUM_STORAGE to Long.MAX_VALUE so that start must return ERROR_NO_SPACE_LEFT. The other
 * checks that checkConfigs accepts the complete config and rejects it once PRODUCT_ID is removed.
 */
package com.quavador.dui.dds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DDSConfigTest {

    private DDSConfig complete() {
        return new DDSConfig()
                .addConfig("DATA_HOME", "/data")
                .addConfig(DDSConfig.K_PRODUCT_ID, "p")
                .addConfig(DDSConfig.K_USER_ID, "a user")
                .addConfig(DDSConfig.K_ALIAS_KEY, "prod")
                .addConfig(DDSConfig.K_API_KEY, "k");
    }

    @Test
    public void startWithAPresetDuicoreHomeReportsTooLittleSpace() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A minimum of Long.MAX_VALUE bytes cannot be met by any free space, so start has to fail
        // on the space check.
        DDSConfig config = complete().addConfig("DUICORE_HOME", app.getFilesDir() + "/duicore")
                .addConfig("DUICORE_ZIP", "duicore.zip").addConfig("MINIMUM_STORAGE", String.valueOf(Long.MAX_VALUE));
        assertEquals(DDS.ERROR_NO_SPACE_LEFT, new DDSBootloader(app, config).start());
    }

    @Test
    public void startIsRefusedWithoutProductId() {
        DDSConfig ok = complete();
        // The check rewrites the user id so that its space becomes a plus, turning "a user" into
        // "a+user" as form URL encoding does.
        ok.checkConfigs();
        assertEquals("a+user", ok.getConfig(DDSConfig.K_USER_ID));

        DDSConfig config = complete();
        // Removing the key through the map field bypasses addConfig, and the error message must
        // end with the missing key's name.
        config.map.remove(DDSConfig.K_PRODUCT_ID);
        try {
            config.checkConfigs();
            fail("a config without PRODUCT_ID was accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith(DDSConfig.K_PRODUCT_ID));
        }
    }
}
