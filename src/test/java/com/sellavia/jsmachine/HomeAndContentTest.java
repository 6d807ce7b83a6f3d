package com.sellavia.jsmachine;

import android.os.Looper;

import com.sellavia.jsmachine.activity.SplashActivity;
import com.sellavia.jsmachine.activity.mine.EngineerActivity;
import com.sellavia.jsmachine.activity.wangdian.WangDianActivity;
import com.sellavia.jsmachine.bean.EngineerBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-18: start, frame, viewers, home and public content. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndContentTest {

    @Test
    public void splashRoutesByStoredAccount() throws Exception {
        assertEquals(MainActivity.class.getName(), routeFromSplash());
        EngineerBean engineer = new EngineerBean();
        engineer.id = "7";
        App.getInstance().setEngineerBean(engineer);
        assertEquals(EngineerActivity.class.getName(), routeFromSplash());
        engineer.userType = "2";
        App.getInstance().setEngineerBean(engineer);
        assertEquals(WangDianActivity.class.getName(), routeFromSplash());
    }

    private String routeFromSplash() throws Exception {
        SplashActivity splash = TestSupport.start(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
