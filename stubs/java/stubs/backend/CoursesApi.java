/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class CoursesApi {
    private CoursesApi() {
    }

    static void register(Backend b) {
    }
}
