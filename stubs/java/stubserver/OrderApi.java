/*
 * Part of the stand-in for the app's REST server: goods orders, refunds, comments, uploads.
 */
package stubserver;

final class OrderApi {

    static void register() {
    }
}
