/*
 * Part of the backend stand-in (see Backend): the signed-in customer's pull notifications.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend.Reply;

final class NotificationApi {

    private NotificationApi() {
    }

    static void register() {
        // The customer's messages: {"messages":[..]}; only the customer's own list is served.
        Backend.route("GET", "/pull/notify/notification/message/([^/]+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null || !user.get("customerId").getAsString().equals(request.group(1))) {
                return Backend.refused(request);
            }
            JsonObject body = new JsonObject();
            body.add("messages", user.has("notifications") ? user.getAsJsonArray("notifications") : new JsonArray());
            return Reply.json(body);
        });
    }
}
