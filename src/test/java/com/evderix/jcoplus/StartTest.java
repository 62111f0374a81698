/*
 * Checks where a cold start lands. With no saved splash version the app shows the guide. Once a
 * version is saved, the start goes on to the login screen, since no account is saved.
 */
package com.evderix.jcoplus;

import com.evderix.jcoplus.account.activity.LoginActivity;
import com.evderix.jcoplus.account.activity.SplashGuideActivity;
import com.evderix.jcoplus.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunShowsTheGuide() throws Exception {
        assertEquals(SplashGuideActivity.class, AppRun.start(3000).top().getClass());
    }

    @Test
    public void laterRunWithoutAccountShowsLogin() throws Exception {
        SharedPreferencesUtil.setSplashVersionCode(1);
        assertEquals(LoginActivity.class, AppRun.start(3000).top().getClass());
    }
}
