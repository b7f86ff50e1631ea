/*
 * Part of the stand-in for the app's REST server: the newest app version, for the update check.
 */
package stubserver;

final class UpdateApi {

    static void register() {
    }
}
