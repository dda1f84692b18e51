// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints auction code calls.
package standin;

/**
 * The auction endpoints.
 */
final class AuctionApi {

    private AuctionApi() {
    }

    static void register(ApiServer server) {
    }
}
