/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class MineApi {
    private MineApi() {
    }

    static void register(Backend b) {
    }
}
