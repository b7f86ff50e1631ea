/*
 * Part of the stand-in for the app's REST server: accounts, logins, profiles and the address book.
 */
package stubserver;

final class AccountApi {

    static void register() {
    }
}
