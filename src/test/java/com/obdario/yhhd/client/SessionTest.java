package com.obdario.yhhd.client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Test
    public void tokenIsReadBackFromTheCacheAfterARestart() {
        HhdApplication.getApplication().setToken("abc");
        assertEquals("abc", new HhdApplication().getToken());
    }
}
