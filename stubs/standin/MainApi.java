// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints main code calls.
package standin;

/**
 * The main endpoints.
 */
final class MainApi {

    private MainApi() {
    }

    static void register(ApiServer server) {
    }
}
