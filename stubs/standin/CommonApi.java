// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints common code calls.
package standin;

/**
 * The common endpoints.
 */
final class CommonApi {

    private CommonApi() {
    }

    static void register(ApiServer server) {
    }
}
