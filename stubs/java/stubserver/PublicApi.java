/*
 * Part of the stand-in for the app's REST server: welfare fund, opinions, bath booking, service hall, hot items (tab 公益服务).
 */
package stubserver;

final class PublicApi {

    static void register() {
    }
}
