package com.weldator.dslyinhepension;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weldator.dslyinhepension.utils.sharedpreferences.ConfigEntity;
import com.weldator.dslyinhepension.utils.sharedpreferences.SharedPreferencesUtil;
import com.weldator.dslyinhepension.widgets.springview.SpringView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Test helpers: wait for the screen while the stand-in server answers, log the seeded user in, reach the server's routes, and pull a SpringView. */
public final class TestApp {

    public static final String USER = "13800000001";
    public static final String PASSWORD = "123456";

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as the login screen does: asks the server, keeps the user and token in the app's settings. */
    public static ConfigEntity login(Context ctx) throws Exception {
        String url = "http://www.pension.example:8089/api/Login/Loging?UserName=" + USER + "&Password=" + PASSWORD + "&type=1";
        String body;
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        JSONObject json = new JSONObject(body.substring(1, body.length() - 1).replaceAll("\\\\", ""));
        JSONObject user = json.getJSONObject("userInfo");
        ConfigEntity config = SharedPreferencesUtil.LoadConfig(ctx);
        config.userId = user.getString("id");
        config.userName = user.getString("user_name");
        config.mobile = user.getString("mobile");
        config.token = json.getString("token");
        SharedPreferencesUtil.SaveConfig(ctx, config);
        return config;
    }

    /** The stand-in server's routes (it runs outside Robolectric's sandbox, in the system class loader). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> serverRoutes() throws Exception {
        Field f = ClassLoader.getSystemClassLoader().loadClass("stubserver.StubServer").getDeclaredField("ROUTES");
        f.setAccessible(true);
        return (Map<String, Object>) f.get(null);
    }

    /** A route that breaks down, so the server answers 500. */
    public static Object failingRoute() throws Exception {
        ClassLoader system = ClassLoader.getSystemClassLoader();
        return Proxy.newProxyInstance(system, new Class<?>[]{system.loadClass("stubserver.StubServer$Route")},
                (proxy, method, args) -> {
                    throw new IOException("server down");
                });
    }

    /** A finger moving from y=from to y=to, then the second the screen waits before it reloads. */
    public static void drag(SpringView springView, int from, int to) {
        touch(springView, from, to);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** A finger moving from y=from to y=to, and lifted. */
    public static void touch(SpringView springView, int from, int to) {
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, (from + to) / 2}, {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        for (int[] m : moves) springView.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 50, m[1], 0));
    }

    private TestApp() {
    }
}
