/*
 * Part of the stand-in for the app's REST server: the newest app version, for the update check.
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class UpdateApi {

    static void register() {
        // UpdateManager.checkUpdate: GET http://www.pension-app.example:8089/api/OtherFnc/GetAppVersion
        StubServer.route("/api/OtherFnc/GetAppVersion", req -> {
            List<Map<String, Object>> versions = StubServer.store.rows("appversion");
            if (versions.isEmpty()) {
                return Json.msg(0, "暂无版本信息");
            }
            Map<String, Object> newest = versions.get(0);
            for (Map<String, Object> v : versions) {
                if (Long.parseLong(Json.str(v.get("VersionCode"))) > Long.parseLong(Json.str(newest.get("VersionCode")))) {
                    newest = v;
                }
            }
            return Json.ok("Result", newest);
        });
    }
}
