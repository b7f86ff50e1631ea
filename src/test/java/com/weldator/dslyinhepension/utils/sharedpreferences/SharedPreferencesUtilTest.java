package com.weldator.dslyinhepension.utils.sharedpreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void keepsTheFlagsAndTheUserAcrossLoads() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(SharedPreferencesUtil.LoadConfig(ctx).IsShowPermissionAgreement);
        ConfigEntity config = SharedPreferencesUtil.LoadConfig(ctx);
        config.IsShowPermissionAgreement = true;
        config.IsSaveNameAndPw = true;
        config.reg_time = "2026-01-02";
        SharedPreferencesUtil.SaveConfig(ctx, config);
        ConfigEntity again = SharedPreferencesUtil.LoadConfig(ctx);
        assertTrue(again.IsShowPermissionAgreement);
        assertTrue(again.IsSaveNameAndPw);
        assertEquals("2026-01-02", again.reg_time);
        again.IsSaveNameAndPw = false;
        SharedPreferencesUtil.SaveConfig(ctx, again);
        assertFalse(SharedPreferencesUtil.LoadConfig(ctx).IsSaveNameAndPw);
        assertEquals("0", ctx.getSharedPreferences("ShopSharedPreferences_backalley", Context.MODE_PRIVATE)
                .getString("IsSaveNameAndPw", ""));
    }
}
