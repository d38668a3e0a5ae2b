/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class MainApi {
    private MainApi() {
    }

    static void register(Backend b) {
    }
}
