/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class AccountApi {
    private AccountApi() {
    }

    static void register(Backend b) {
    }
}
