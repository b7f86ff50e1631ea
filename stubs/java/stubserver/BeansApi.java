/*
 * Part of the stand-in for the app's REST server: silver beans, sign-in, bean gifts, discount services, service orders.
 */
package stubserver;

final class BeansApi {

    static void register() {
    }
}
