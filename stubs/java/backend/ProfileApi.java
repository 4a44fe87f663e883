/*
 * Part of the backend stand-in (see Backend): the signed-in customer's profile and push-token
 * registration.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.Backend.Reply;

final class ProfileApi {

    private ProfileApi() {
    }

    static void register() {
        // The profile: {"completeUser":{"account":{..},"customer":[{..}]}}.
        Backend.route("GET", "/b2c/profile/customer", request -> {
            JsonObject user = Backend.user(request);
            return user == null ? Backend.refused(request) : Reply.json(completeUser(user));
        });
        // Push-token registration: the token is recorded for the user named by customerId.
        Backend.route("POST", "/b2c/c/profile/notification/event", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject event = request.json();
            JsonObject reply = new JsonObject();
            if (!"DEVICEREG".equals(event.get("eventType").getAsString())
                    || !user.get("customerId").getAsString().equals(event.get("customerId").getAsString())) {
                reply.addProperty("responseCode", "40001");
                reply.addProperty("responseDesc", "rejected");
                return Reply.json(400, reply);
            }
            String token = event.getAsJsonObject("eventData").get("deviceToken").getAsString();
            JsonArray tokens = user.getAsJsonArray("deviceTokens");
            if (!tokens.contains(new com.google.gson.JsonPrimitive(token))) {
                tokens.add(token);
            }
            reply.addProperty("responseCode", "10001");
            reply.addProperty("responseDesc", "Device registered success");
            return Reply.json(reply);
        });
    }

    static JsonObject completeUser(JsonObject user) {
        JsonObject account = new JsonObject();
        account.add("firstName", user.get("firstName"));
        account.add("lastName", user.get("lastName"));
        account.add("email", user.get("email"));
        account.addProperty("autoRegistered", flag(user, "autoRegistered"));
        // The new login e-mail that waits for its activation, or null.
        JsonObject signIn = Backend.find("accounts", "email", user.get("email").getAsString());
        account.add("pendingForActivationEmail", signIn == null ? null : signIn.get("pendingEmail"));
        JsonObject guid = new JsonObject();
        guid.add("guid", user.get("guid"));
        JsonArray guids = new JsonArray();
        guids.add(guid);
        JsonArray addresses = new JsonArray();
        addresses.add(user.get("address"));
        JsonObject customer = new JsonObject();
        customer.add("customerCentralId", user.get("customerId"));
        customer.add("username", user.get("email"));
        customer.add("customerType", user.get("customerType"));
        customer.addProperty("organizationName", user.has("organizationName") ? user.get("organizationName").getAsString() : "");
        customer.addProperty("multipleAccountsExist", flag(user, "multipleAccountsExist"));
        customer.addProperty("multipleEmailsExist", flag(user, "multipleEmailsExist"));
        customer.add("customerGuidList", guids);
        customer.add("primaryPhone", user.get("primaryPhone"));
        customer.add("alternatePhone", user.get("alternatePhone"));
        customer.add("postalAddresses", addresses);
        JsonArray customers = new JsonArray();
        customers.add(customer);
        JsonObject completeUser = new JsonObject();
        completeUser.add("account", account);
        completeUser.add("customer", customers);
        JsonObject body = new JsonObject();
        body.add("completeUser", completeUser);
        return body;
    }

    /** A flag of the user entry; false when the entry does not have it. */
    private static boolean flag(JsonObject user, String name) {
        return user.has(name) && user.get(name).getAsBoolean();
    }
}
