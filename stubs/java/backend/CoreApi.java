/*
 * Part of the backend stand-in (see Backend): the calls of the app's start and shared plumbing.
 */
package backend;

import com.google.gson.JsonObject;

import backend.Backend.Reply;

final class CoreApi {

    private CoreApi() {
    }

    static void register() {
        // Dealer-search API key rotation: {"x-api-key": current key}.
        Backend.route("GET", "/disrest/key", request -> {
            JsonObject body = new JsonObject();
            body.addProperty("x-api-key", Backend.state().get("disrestKey").getAsString());
            return Reply.json(body);
        });
        // The one-app mapping JSON, as kept in the state.
        Backend.route("GET", "/update/oneapp/vehicle-mapping.json",
                request -> Reply.json(Backend.state().get("oneAppMapping")));
        // Web pages the app opens in its WebViews: a titled page per path.
        Backend.route("GET", "/pages/([a-z-]+)", request -> Reply.text(200, "text/html",
                "<html><head><title>" + request.group(1) + "</title></head><body><h1>" + request.group(1)
                        + "</h1></body></html>"));
    }
}
