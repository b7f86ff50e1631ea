/*
 * Part of the stand-in for the app's REST server: the life tab, shops, shop lists, search (tab 生活服务).
 */
package stubserver;

final class LifeApi {

    static void register() {
    }
}
