/*
 * Part of the stand-in for the app's REST server: goods detail, cart, order confirmation, comments, footprints.
 */
package stubserver;

final class CartApi {

    static void register() {
    }
}
