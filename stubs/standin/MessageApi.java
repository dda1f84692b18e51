// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints message code calls.
package standin;

/**
 * The message endpoints.
 */
final class MessageApi {

    private MessageApi() {
    }

    static void register(ApiServer server) {
    }
}
