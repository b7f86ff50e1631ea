/*
 * Part of the stand-in for the app's REST server: articles, organisation intros, surveys, videos (tab 展示发布).
 */
package stubserver;

final class DisplayApi {

    static void register() {
    }
}
