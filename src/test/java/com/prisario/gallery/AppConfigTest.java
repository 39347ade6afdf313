/*
 * Checks that the album-view setting written through the shared AppConfig instance is read back as
 * false by a new AppConfig built on the same application.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import helper.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void aSettingLastsIntoANewInstance() {
        // Because it starts true, the false read below can only come from the write.
        assertTrue(AppConfig.getInstance().isAlbumView());
        AppConfig.getInstance().setAlbumView(false);
        assertFalse(new AppConfig(RuntimeEnvironment.getApplication()).isAlbumView());
    }
}
