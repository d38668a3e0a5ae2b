/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class DevicesApi {
    private DevicesApi() {
    }

    static void register(Backend b) {
    }
}
