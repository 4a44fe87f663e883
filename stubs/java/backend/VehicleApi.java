/*
 * Part of the backend stand-in (see Backend): changes to the signed-in customer's garage (add by
 * VIN or by model and year, remove, servicing dealer, odometer) and the model-year catalogue. The
 * garage list and the VIN look-up are GarageApi's.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

import backend.Backend.Reply;
import backend.Backend.Request;

final class VehicleApi {

    private static final String MY_VEHICLE = "/b2c/c/profile/my-vehicle";

    private VehicleApi() {
    }

    static void register() {
        // The model-year catalogue: {"vehicleModelYearList":{"<year>":["<model>",..]}}.
        Backend.route("GET", "/public/u/vehicle", request -> {
            if (!"model-year".equals(request.query.get("format"))) {
                return Reply.json(400, Backend.status("400", "M00002", "Unknown format"));
            }
            Map<String, JsonArray> years = new TreeMap<>();
            for (JsonElement entry : Backend.state().getAsJsonArray("modelYears")) {
                for (JsonElement year : entry.getAsJsonObject().getAsJsonArray("years")) {
                    years.computeIfAbsent(year.getAsString(), y -> new JsonArray()).add(entry.getAsJsonObject().get("model"));
                }
            }
            JsonObject list = new JsonObject();
            years.forEach(list::add);
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.add("vehicleModelYearList", list);
            return Reply.json(body);
        });
        // Adds a vehicle by ?vin= (one the catalogue knows) or by ?model=&year= (one the model-year
        // catalogue offers); the reply carries it as vehicles[0]. A VIN vehicle takes the place of
        // a vehicle without VIN of the same model and year.
        Backend.route("POST", MY_VEHICLE, request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonArray garage = user.getAsJsonArray("garage");
            JsonObject entry = new JsonObject();
            String vin = request.query.get("vin");
            if (vin != null) {
                JsonObject spec = Backend.find("catalogue", "vin", vin);
                if (spec == null) {
                    return Reply.json(Backend.status("400", "M00030", "Not a valid VIN"));
                }
                if (garageEntry(user, "vin", vin) != null) {
                    return Reply.json(Backend.status("400", "M00700", "Vehicle already in the garage"));
                }
                JsonObject sameModel = modelYearEntry(user, spec.get("model").getAsString(), spec.get("year").getAsString());
                if (sameModel != null) {
                    garage.remove(sameModel);
                }
                entry.addProperty("vin", spec.get("vin").getAsString());
            } else {
                String model = request.query.get("model");
                String year = request.query.get("year");
                if (!offered(model, year)) {
                    return Reply.json(Backend.status("400", "M00002", "Unknown model or year"));
                }
                if (modelYearEntry(user, model, year) != null) {
                    return Reply.json(Backend.status("400", "M00019", "Vehicle already in the garage"));
                }
                entry.add("vin", JsonNull.INSTANCE);
                entry.addProperty("model", model);
                entry.addProperty("year", year);
            }
            entry.addProperty("vehicleId", nextVehicleId());
            entry.add("nickname", JsonNull.INSTANCE);
            entry.addProperty("customerProductRole", "Owner");
            garage.add(entry);
            JsonArray vehicles = new JsonArray();
            vehicles.add(GarageApi.vehicle(entry));
            JsonObject body = Backend.status("200", "M00000", "Vehicle added");
            body.add("vehicles", vehicles);
            return Reply.json(body);
        });
        // Removes a garage vehicle; the reason (and the rest of the query) is kept in vehicleRemovals.
        Backend.route("DELETE", MY_VEHICLE + "/(\\d+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = garageEntry(user, "vehicleId", request.group(1));
            if (entry == null) {
                return Reply.json(Backend.status("400", "M00037", "Vehicle not found"));
            }
            String reason = request.query.get("reason");
            if (reason == null || reason.isEmpty() || reason.equals("null")) {
                return Reply.json(Backend.status("400", "M00033", "A reason is required"));
            }
            user.getAsJsonArray("garage").remove(entry);
            JsonObject removal = new JsonObject();
            removal.addProperty("email", user.get("email").getAsString());
            removal.add("vehicleId", entry.get("vehicleId"));
            request.query.forEach(removal::addProperty);
            Backend.state().getAsJsonArray("vehicleRemovals").add(removal);
            return Reply.json(Backend.status("200", "M00000", "Vehicle removed"));
        });
        // The servicing dealer of a garage vehicle, one of the dealers collection.
        Backend.route("POST", MY_VEHICLE + "/(\\d+)/dealer/([A-Za-z0-9]+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = garageEntry(user, "vehicleId", request.group(1));
            if (entry == null) {
                return Reply.json(Backend.status("400", "M00037", "Vehicle not found"));
            }
            if (Backend.find("dealers", "dealerCode", request.group(2)) == null) {
                return Reply.json(Backend.status("400", "M00033", "Unknown dealer"));
            }
            entry.addProperty("preferredDealerCode", request.group(2));
            return Reply.json(Backend.status("200", "M00000", "Preferred dealer saved"));
        });
        // A form-posted odometer reading of the garage vehicle with that VIN.
        Backend.route("POST", MY_VEHICLE + "/([A-Za-z0-9]+)/odometer/update", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = garageEntry(user, "vin", request.group(1));
            if (entry == null) {
                return Reply.json(Backend.status("400", "M00037", "Vehicle not found"));
            }
            String reading = form(request).get("newOdometerReading");
            if (reading == null || !reading.matches("\\d{1,6}")) {
                return Reply.json(Backend.status("400", "M00033", "Invalid odometer reading"));
            }
            entry.addProperty("newOdometerReading", reading);
            return Reply.json(Backend.status("200", "M00000", "Odometer updated"));
        });
    }

    /** The user's garage entry whose field holds the value, or null. */
    private static JsonObject garageEntry(JsonObject user, String field, String value) {
        for (JsonElement entry : user.getAsJsonArray("garage")) {
            JsonElement held = entry.getAsJsonObject().get(field);
            if (held != null && !held.isJsonNull() && held.getAsString().equalsIgnoreCase(value)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's vehicle without VIN of that model and year, or null. */
    private static JsonObject modelYearEntry(JsonObject user, String model, String year) {
        for (JsonElement element : user.getAsJsonArray("garage")) {
            JsonObject entry = element.getAsJsonObject();
            if ((entry.get("vin") == null || entry.get("vin").isJsonNull()) && entry.get("model").getAsString().equalsIgnoreCase(model)
                    && entry.get("year").getAsString().equals(year)) {
                return entry;
            }
        }
        return null;
    }

    private static boolean offered(String model, String year) {
        JsonObject entry = model == null ? null : Backend.find("modelYears", "model", model);
        return entry != null && year != null && entry.getAsJsonArray("years").contains(new com.google.gson.JsonPrimitive(year));
    }

    /** One more than the highest vehicle id of any garage. */
    private static int nextVehicleId() {
        int highest = 0;
        for (JsonElement user : Backend.state().getAsJsonArray("users")) {
            for (JsonElement entry : user.getAsJsonObject().getAsJsonArray("garage")) {
                highest = Math.max(highest, entry.getAsJsonObject().get("vehicleId").getAsInt());
            }
        }
        return highest + 1;
    }

    private static Map<String, String> form(Request request) {
        Map<String, String> fields = new TreeMap<>();
        for (String pair : request.body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(Backend.decode(pair.substring(0, eq)), Backend.decode(pair.substring(eq + 1)));
            }
        }
        return fields;
    }
}
