// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints svideo code calls.
package standin;

/**
 * The svideo endpoints.
 */
final class SvideoApi {

    private SvideoApi() {
    }

    static void register(ApiServer server) {
    }
}
