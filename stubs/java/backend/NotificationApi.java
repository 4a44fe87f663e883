/*
 * Part of the backend stand-in (see Backend): the signed-in customer's pull notifications, kept in
 * the state's "notifications" collection (one entry per message, with its customerId): the list,
 * and marking one message read or deleted.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
            JsonArray messages = new JsonArray();
            for (JsonElement entry : Backend.state().getAsJsonArray("notifications")) {
                if (entry.getAsJsonObject().get("customerId").getAsString().equals(request.group(1))) {
                    messages.add(entry);
                }
            }
            JsonObject body = new JsonObject();
            body.add("messages", messages);
            return Reply.json(body);
        });
        // {"customerId","messageId","updateType":"MARKREAD"|"MARKDELETE"}: marks the customer's
        // own message read, or removes it; answers {}.
        Backend.route("PUT", "/pull/notify/notification/message/update", request -> {
            JsonObject user = Backend.user(request);
            JsonObject update = request.json();
            if (user == null || !update.has("customerId")
                    || !user.get("customerId").getAsString().equals(update.get("customerId").getAsString())) {
                return Backend.refused(request);
            }
            JsonArray notifications = Backend.state().getAsJsonArray("notifications");
            for (int i = 0; i < notifications.size(); i++) {
                JsonObject message = notifications.get(i).getAsJsonObject();
                if (message.get("customerId").equals(update.get("customerId"))
                        && message.get("messageId").equals(update.get("messageId"))) {
                    String type = update.has("updateType") ? update.get("updateType").getAsString() : "";
                    if (type.equals("MARKREAD")) {
                        message.addProperty("isRead", "Y");
                    } else if (type.equals("MARKDELETE")) {
                        notifications.remove(i);
                    } else {
                        return Reply.json(400, Backend.status("400", "M00002", "Unknown update type"));
                    }
                    return Reply.json(new JsonObject());
                }
            }
            return Reply.json(404, Backend.status("404", "M00030", "No such message"));
        });
    }
}
