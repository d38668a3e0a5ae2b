/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class GroupsApi {
    private GroupsApi() {
    }

    static void register(Backend b) {
    }
}
