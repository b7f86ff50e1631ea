package com.weldator.dslyinhepension.utils.updatemanager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void offersNothingWhenTheServerVersionIsNotNewer() throws Exception {
        String body;
        try (InputStream in = new URL("http://www.pension-app.example:8089/api/OtherFnc/GetAppVersion").openStream();
                Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            body = s.next();
        }
        Context ctx = RuntimeEnvironment.getApplication();
        UpdateManager manager = new UpdateManager(ctx);
        assertTrue(body.contains("VersionCode"));
        assertFalse(manager.isUpdate(body));
        // the same comparison offers a newer build (the client drops the outer quotes and every backslash)
        assertTrue(manager.isUpdate("\"{\"status\":1,\"msg\":\"\",\"Result\":{\"VersionCode\":\"2\",\"VersionName\":\"1.1\","
                + "\"UpdateContent\":\"\",\"DownloadUrl\":\"\"}}\""));
    }
}
