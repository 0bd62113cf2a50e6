/*
 * Checks SDK initialisation. A normal start must send one startup request and apply the reply's
 * values to CommonUtils. A game that sets no switch-account listener must fail init with code -1
 * and send no request. GameActivity.withoutSwitchListener is a static boolean in the base class's
 * reset list, so it is back to false before the next test.
 */
package com.game.example;

import static com.game.example.Driver.waitFor;
import static com.game.example.Driver.waitForEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.a602.game602sdk.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitTest extends GameTest {

    /**
     * The startup reply is set before the game starts. isHbFanLi turning true shows that the reply
     * was applied, and only then are the hit count and the float-view location read.
     */
    @Test
    public void initReachesTheServerAndAppliesItsReply() {
        server.setStartup("1", "0", "1");
        startGame();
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
        // Built directly rather than with startGame, because startGame would wait for an
        // initSuccess that never comes.
        Robolectric.buildActivity(GameActivity.class).setup();
        waitForEvent("initFail -1");
        assertNull(Driver.lastEvent("initSuccess"));
        assertEquals(0, server.hits("sdk/startup"));
    }
}
