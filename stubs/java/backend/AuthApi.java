/*
 * Part of the backend stand-in (see Backend): the accounts. Sign-in with a user name and password,
 * account uplift, security questions and answers, password reset and login-id mails, activation
 * mails, profile and password changes, and registration. The sign-in state of each user (status
 * ACTIVE, PENDING or LOCKED, uplift, security question) is kept in the "accounts" collection, and
 * every mail the backend sends is recorded in "mails" ({to, kind}).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

import backend.Backend.Reply;
import backend.Backend.Request;

final class AuthApi {

    private static final String LOCKED = "Account Locked in TESS";
    private static final String PENDING = "User profile pending activation";
    private static final String NOT_PRESENT = "User not present";

    private AuthApi() {
    }

    static void register() {
        // Sign-in with user name and password: the customer, the account flags, the garage and a
        // token for the JWT calls.
        Backend.route("POST", "/b2c/Utility/TO/Authenticate", request -> {
            if (!client(request)) {
                return unauthorized();
            }
            JsonObject credentials = request.json();
            JsonObject user = Backend.userByEmail(text(credentials, "userName"));
            if (user == null || !user.get("password").getAsString().equals(text(credentials, "password"))) {
                return Reply.json(401, Backend.status("401", "M00401", "Invalid user name or password"));
            }
            JsonObject account = account(user);
            Reply refusal = statusRefusal(account);
            if (refusal != null) {
                return refusal;
            }
            JsonObject customer = new JsonObject();
            customer.add("customerId", user.get("customerId"));
            customer.add("username", user.get("email"));
            customer.add("email", user.get("email"));
            customer.add("firstName", user.get("firstName"));
            customer.add("lastName", user.get("lastName"));
            customer.add("customerType", user.get("customerType"));
            customer.addProperty("organizationName", text(user, "organizationName"));
            JsonArray vehicles = new JsonArray();
            for (JsonElement entry : user.getAsJsonArray("garage")) {
                vehicles.add(GarageApi.vehicle(entry.getAsJsonObject()));
            }
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.addProperty("token", token(user));
            body.add("customer", customer);
            body.add("tmsAccountUplifted", account.get("tmsAccountUplifted"));
            body.add("tmsEmailVerified", account.get("tmsEmailVerified"));
            body.addProperty("securityInfoNotAvailable", text(account, "securityQuestionId").isEmpty());
            body.add("vehicles", vehicles);
            return Reply.json(body);
        });
        // The security questions, keyed by id: {"securityQuestions":{"5":..,"6":..}}.
        Backend.route("GET", "/b2c/u/vehiclesecurity-questions", request -> {
            if (!client(request)) {
                return unauthorized();
            }
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.add("securityQuestions", Backend.state().get("securityQuestions"));
            return Reply.json(body);
        });
        // Uplift: the login e-mail, a security question and answer and a new password, checked
        // against the current one. A new e-mail waits for its activation mail.
        Backend.route("PATCH", "/b2c/c/profile", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject uplift = request.json();
            JsonObject account = account(user);
            if ("LOCKED".equals(text(account, "status"))) {
                return Reply.json(403, Backend.status("403", "M00610", LOCKED));
            }
            if (!"uplift-user".equals(request.query.get("action")) || !"Account-Uplift".equals(text(uplift, "action"))
                    || !question(text(uplift, "securityQuestionId")) || text(uplift, "securityAnswer").trim().isEmpty()
                    || text(uplift, "password").length() < 8) {
                return Reply.json(400, Backend.status("400", "M04333", "Invalid uplift request"));
            }
            if (!user.get("password").getAsString().equals(text(uplift, "oldPassword"))) {
                return Reply.json(400, Backend.status("400", "M04333", "The current password is incorrect"));
            }
            if (taken(text(uplift, "userName"), user)) {
                return Reply.json(400, Backend.status("400", "M00204", "This email address is already in use"));
            }
            account.addProperty("tmsAccountUplifted", "Y");
            account.addProperty("securityQuestionId", text(uplift, "securityQuestionId"));
            account.addProperty("securityAnswer", text(uplift, "securityAnswer"));
            changeEmail(user, text(uplift, "userName"));
            changePassword(user, text(uplift, "password"));
            return Reply.json(Backend.status("200", "M00000", "Account uplifted"));
        });
        // Missing security information (and the e-mail): {securityQuestionId, securityAnswer, email, ..}.
        Backend.route("PUT", "/b2c/profile/", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject update = request.json();
            JsonObject account = account(user);
            if (!question(text(update, "securityQuestionId")) || text(update, "securityAnswer").trim().isEmpty()
                    || text(update, "email").isEmpty()) {
                return Reply.json(400, Backend.status("400", "M00400", "Invalid security information"));
            }
            if (taken(text(update, "email"), user)) {
                return Reply.json(400, Backend.status("400", "M00204", "This email address is already in use"));
            }
            account.addProperty("securityQuestionId", text(update, "securityQuestionId"));
            account.addProperty("securityAnswer", text(update, "securityAnswer"));
            changeEmail(user, text(update, "email"));
            return Reply.json(Backend.status("200", "M00000", "Profile updated"));
        });
        // Password reset: a reset mail to the account, which needs a security question.
        Backend.route("PATCH", "/b2c/profile/admin/customer/password/([^/]+)", request -> {
            if (!client(request)) {
                return unauthorized();
            }
            if (!"PWD-ACTV".equals(text(request.json(), "action"))) {
                return Reply.json(400, Backend.status("400", "M00096", "Process error"));
            }
            JsonObject user = Backend.userByEmail(request.group(1));
            if (user == null) {
                return Reply.json(404, Backend.status("404", "M00404", NOT_PRESENT));
            }
            JsonObject account = account(user);
            Reply refusal = statusRefusal(account);
            if (refusal != null) {
                return refusal;
            }
            if (text(account, "securityQuestionId").isEmpty()) {
                return Reply.json(400, Backend.status("400", "M00400", "Security question not available"));
            }
            mail(user.get("email").getAsString(), "password-reset");
            return Reply.json(Backend.status("200", "M00000", "Password reset email sent"));
        });
        // Forgotten login id: the id is mailed to a known address; an unknown one is answered the
        // same way, so the reply does not tell which addresses exist.
        Backend.route("PATCH", "/b2c/u/vehicleidentity/([^/]+)", request -> {
            if (!client(request)) {
                return unauthorized();
            }
            if (!"CHK_LOGIN_ID".equals(text(request.json(), "action"))) {
                return Reply.json(400, Backend.status("400", "M00096", "Process error"));
            }
            JsonObject user = Backend.userByEmail(request.group(1));
            if (user == null) {
                return Reply.json(Backend.status("200", "M00404", NOT_PRESENT));
            }
            if ("LOCKED".equals(text(account(user), "status"))) {
                return Reply.json(403, Backend.status("403", "M00610", LOCKED));
            }
            mail(user.get("email").getAsString(), "login-id");
            return Reply.json(Backend.status("200", "M00000", "Login id sent"));
        });
        // Activation mail, for an account that waits for its activation, or for an account's
        // pending address.
        Backend.route("POST", "/b2c/profile/admin/account/activation/email/([^/]+)", request -> {
            if (!client(request)) {
                return unauthorized();
            }
            String address = request.group(1);
            if (Backend.find("accounts", "pendingEmail", address) == null) {
                JsonObject user = Backend.userByEmail(address);
                if (user == null) {
                    return Reply.json(404, Backend.status("404", "M00404", NOT_PRESENT));
                }
                if (!"PENDING".equals(text(account(user), "status"))) {
                    return Reply.json(400, Backend.status("400", "M00209", "This account is already active"));
                }
                address = user.get("email").getAsString();
            }
            if (!mail(address, "activation")) {
                return Reply.json(500, Backend.status("500", "M08006", "The activation email could not be delivered"));
            }
            return Reply.json(Backend.status("200", "M00000", "Activation email sent"));
        });
        // Profile change: names, e-mail, address and phones of the signed-in customer, confirmed
        // with the current password.
        Backend.route("PUT", "/b2c/profile/customer", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            return updateProfile(user, request.json());
        });
        // Password change, with the rest of the profile; tokens issued before the change are
        // refused from then on.
        Backend.route("PUT", "/b2c/profile/customer/password", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject profile = request.json();
            if (text(profile, "newPassword").length() < 8) {
                return Reply.json(400, Backend.status("400", "M00400", "The new password is not valid"));
            }
            Reply reply = updateProfile(user, profile);
            if (reply.status == 200) {
                changePassword(user, text(profile, "newPassword"));
            }
            return reply;
        });
        // Registration: a new customer whose account waits for the activation mail sent with it
        // (M08006 when no mail reaches the address). A registered address is refused, or told that
        // its account waits for activation (M00208); an address of "failingRegistrations" fails.
        Backend.route("POST", "/b2c/profile/admin/customer/", request -> {
            if (!client(request)) {
                return unauthorized();
            }
            JsonObject form = request.json();
            String email = text(form, "email");
            boolean business = "BUSINESS".equalsIgnoreCase(text(form, "customerType"));
            JsonObject body;
            if (!email.contains("@") || text(form, "password").length() < 8 || (business
                    ? text(form, "organizationName").isEmpty() : text(form, "firstName").isEmpty() || text(form, "lastName").isEmpty())) {
                body = Backend.status("400", "M00400", "Invalid registration");
            } else if (Backend.userByEmail(email) != null) {
                body = "PENDING".equals(text(account(Backend.userByEmail(email)), "status"))
                        ? Backend.status("400", "M00208", PENDING) : Backend.status("400", "M00204", "Email already registered");
            } else if (listed("failingRegistrations", email)) {
                body = Backend.status("500", "M08007", "Registration not completed");
            } else {
                JsonObject user = new JsonObject();
                int customerId = 1000;
                for (JsonElement other : Backend.state().getAsJsonArray("users")) {
                    customerId = Math.max(customerId, other.getAsJsonObject().get("customerId").getAsInt());
                }
                user.addProperty("email", email);
                user.addProperty("password", text(form, "password"));
                user.addProperty("firstName", text(form, "firstName"));
                user.addProperty("lastName", text(form, "lastName"));
                user.addProperty("organizationName", text(form, "organizationName"));
                user.addProperty("customerId", String.valueOf(customerId + 1));
                user.addProperty("guid", UUID.randomUUID().toString());
                user.addProperty("customerType", text(form, "customerType"));
                user.add("primaryPhone", new JsonObject());
                user.add("alternatePhone", new JsonObject());
                user.add("address", new JsonObject());
                user.add("deviceTokens", new JsonArray());
                user.add("garage", new JsonArray());
                Backend.state().getAsJsonArray("users").add(user);
                JsonObject account = new JsonObject();
                account.addProperty("email", email);
                account.addProperty("status", "PENDING");
                account.addProperty("tmsAccountUplifted", "Y");
                account.addProperty("tmsEmailVerified", "N");
                Backend.state().getAsJsonArray("accounts").add(account);
                body = mail(email, "activation") ? Backend.status("200", "M00000", "Customer created")
                        : Backend.status("200", "M08006", "Customer created; the activation email could not be sent");
                JsonObject customer = new JsonObject();
                customer.add("customerId", user.get("customerId"));
                customer.addProperty("username", email);
                customer.addProperty("email", email);
                customer.add("firstName", user.get("firstName"));
                customer.add("lastName", user.get("lastName"));
                customer.add("customerType", user.get("customerType"));
                customer.add("postalAddresses", new JsonArray());
                body.add("customer", customer);
                body.addProperty("securityInfoNotAvailable", true);
            }
            body.addProperty("requestId", UUID.randomUUID().toString());
            return Reply.json("200".equals(body.getAsJsonObject("status").get("code").getAsString()) ? 200 : 400, body);
        });
    }

    /** Applies a profile form (the app's MyProfileReqObject body) to the user; the current password must match. */
    private static Reply updateProfile(JsonObject user, JsonObject profile) {
        if (!user.get("customerId").getAsString().equals(text(profile, "customerId"))) {
            return Reply.json(400, Backend.status("400", "M00400", "Invalid profile"));
        }
        if (!user.get("password").getAsString().equals(text(profile, "currentPassword"))) {
            return Reply.json(400, Backend.status("400", "M04333", "The current password is incorrect"));
        }
        if (taken(text(profile, "email"), user)) {
            return Reply.json(400, Backend.status("400", "M00204", "This email address is already in use"));
        }
        if ("PERSON".equals(text(user, "customerType"))) {
            user.addProperty("firstName", text(profile, "firstName"));
            user.addProperty("lastName", text(profile, "lastName"));
        } else {
            user.addProperty("organizationName", text(profile, "organizationName"));
        }
        JsonObject address = new JsonObject();
        address.addProperty("addressLine1", text(profile, "address1"));
        address.addProperty("addressLine2", text(profile, "address2"));
        address.addProperty("city", text(profile, "city"));
        address.addProperty("state", text(profile, "state"));
        address.addProperty("postalCode", text(profile, "zip"));
        user.add("address", address);
        user.add("primaryPhone", phone(profile.get("phoneType"), profile.get("areaCode"), profile.get("phoneNumber")));
        user.add("alternatePhone", phone(profile.get("alternatePhoneType"), profile.get("alternatePhoneAreaCode"),
                profile.get("alternatePhoneNumber")));
        if (!text(profile, "email").isEmpty()) {
            changeEmail(user, text(profile, "email"));
        }
        return Reply.json(Backend.status("200", "M00000", "Profile updated"));
    }

    private static JsonObject phone(JsonElement type, JsonElement areaCode, JsonElement number) {
        JsonObject phone = new JsonObject();
        phone.add("phoneType", type == null ? JsonNull.INSTANCE : type);
        phone.add("areaCode", areaCode == null ? JsonNull.INSTANCE : areaCode);
        phone.add("phoneNo", number == null ? JsonNull.INSTANCE : number);
        return phone;
    }

    /** The reply for an account that may not sign in or reset its password, or null. */
    private static Reply statusRefusal(JsonObject account) {
        if ("LOCKED".equals(text(account, "status"))) {
            return Reply.json(403, Backend.status("403", "M00610", LOCKED));
        }
        if ("PENDING".equals(text(account, "status"))) {
            return Reply.json(403, Backend.status("403", "M00403", PENDING));
        }
        return null;
    }

    /**
     * A new login e-mail is kept as the account's pending address and gets the activation mail;
     * the account keeps its e-mail until then.
     */
    private static void changeEmail(JsonObject user, String email) {
        if (!email.equalsIgnoreCase(user.get("email").getAsString())) {
            account(user).addProperty("pendingEmail", email);
            mail(email, "activation");
        }
    }

    private static void changePassword(JsonObject user, String password) {
        user.addProperty("password", password);
        user.addProperty("passwordChangedAt", System.currentTimeMillis() / 1000);
    }

    /** Whether another user signs in with this e-mail. */
    private static boolean taken(String email, JsonObject user) {
        JsonObject other = Backend.userByEmail(email);
        return other != null && other != user;
    }

    private static boolean question(String id) {
        return Backend.state().getAsJsonObject("securityQuestions").has(id);
    }

    /**
     * The user's entry in "accounts"; a user it does not list gets one there: active, uplifted, and
     * without security information.
     */
    private static JsonObject account(JsonObject user) {
        JsonObject account = Backend.find("accounts", "email", user.get("email").getAsString());
        if (account == null) {
            account = new JsonObject();
            account.add("email", user.get("email"));
            account.addProperty("status", "ACTIVE");
            account.addProperty("tmsAccountUplifted", "Y");
            account.addProperty("tmsEmailVerified", "Y");
            Backend.state().getAsJsonArray("accounts").add(account);
        }
        return account;
    }

    /** Records a mail, unless the address is one of "undeliverable", which no mail reaches. */
    private static boolean mail(String to, String kind) {
        if (listed("undeliverable", to)) {
            return false;
        }
        JsonObject mail = new JsonObject();
        mail.addProperty("to", to);
        mail.addProperty("kind", kind);
        Backend.state().getAsJsonArray("mails").add(mail);
        return true;
    }

    /** Whether the state's list of addresses holds the address. */
    private static boolean listed(String list, String email) {
        return Backend.state().getAsJsonArray(list).contains(new JsonPrimitive(email));
    }

    /**
     * Whether the request carries the app's client credentials: the Basic user and password or
     * the X-API-KEY of the state's "client" entry.
     */
    private static boolean client(Request request) {
        JsonObject client = Backend.state().getAsJsonObject("client");
        String basic = "Basic " + Base64.getEncoder().encodeToString(
                client.get("basic").getAsString().getBytes(StandardCharsets.UTF_8));
        return basic.equals(request.header("Authorization")) || client.get("apiKey").getAsString().equals(request.header("X-API-KEY"));
    }

    private static Reply unauthorized() {
        return Reply.text(401, "text/plain", "Unauthorized");
    }

    /** An unsigned JWT like the sign-in stand-in's, issued now for an hour; jti tells each one apart. */
    private static String token(JsonObject user) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray emails = new JsonArray();
        emails.add(user.get("email"));
        JsonObject claims = new JsonObject();
        claims.add("given_name", user.get("firstName"));
        claims.add("family_name", user.get("lastName"));
        claims.addProperty("name", text(user, "firstName") + " " + text(user, "lastName"));
        claims.add("emails", emails);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + 3600);
        claims.addProperty("jti", java.util.UUID.randomUUID().toString());
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    /** A string field, "" when absent or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
