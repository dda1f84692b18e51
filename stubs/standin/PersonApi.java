// Part of the stand-in of the app's HTTP server (see ApiServer): the endpoints person code calls.
package standin;

/**
 * The person endpoints.
 */
final class PersonApi {

    private PersonApi() {
    }

    static void register(ApiServer server) {
    }
}
