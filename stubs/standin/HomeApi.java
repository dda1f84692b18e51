// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints home code calls.
package standin;

/**
 * The home endpoints.
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(ApiServer server) {
    }
}
