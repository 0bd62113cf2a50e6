package com.game.example;

import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.a602.game602sdk.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private SdkServer server;

    @Before
    public void start() {
        server = SdkServer.start();
        GameActivity.events.clear();
    }

    @After
    public void stop() {
        server.stop();
        GameActivity.withoutSwitchListener = false;
    }

    @Test
    public void initReachesTheServerAndAppliesItsReply() {
        server.setStartup("1", "0", "1");
        Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initSuccess");
        waitFor("startup reply", new Driver.Condition() {
            @Override
            public boolean met() {
                return CommonUtils.isHbFanLi;
            }
        });
        assertEquals(1, server.hits("sdk/startup"));
        assertEquals("1", CommonUtils.FLOAT_VIEW_LOCATION);
    }

    @Test
    public void initFailsWithoutSwitchAccountListener() {
        GameActivity.withoutSwitchListener = true;
        Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initFail -1");
        assertNull(Driver.lastEvent("initSuccess"));
        assertEquals(0, server.hits("sdk/startup"));
    }
}
