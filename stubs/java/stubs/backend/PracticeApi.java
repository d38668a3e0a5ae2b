/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class PracticeApi {
    private PracticeApi() {
    }

    static void register(Backend b) {
    }
}
