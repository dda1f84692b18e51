// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints live code calls.
package standin;

/**
 * The live endpoints.
 */
final class LiveApi {

    private LiveApi() {
    }

    static void register(ApiServer server) {
    }
}
