/* Stand-in backend: the endpoints of one area of the app. */
package stubs.backend;

final class VoiceApi {
    private VoiceApi() {
    }

    static void register(Backend b) {
    }
}
