/*
 * Part of the backend stand-in (see Backend): the signed-in customer's garage and the vehicle
 * catalogue that answers VIN look-ups.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import backend.Backend.Reply;

final class GarageApi {

    private GarageApi() {
    }

    static void register() {
        // The garage: {"vehicles":[..]} built from the user's garage entries and the catalogue.
        Backend.route("GET", "/b2c/c/profile/my-vehicle", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonArray vehicles = new JsonArray();
            for (JsonElement entry : user.getAsJsonArray("garage")) {
                vehicles.add(vehicle(entry.getAsJsonObject()));
            }
            JsonObject body = new JsonObject();
            body.add("vehicles", vehicles);
            return Reply.json(body);
        });
        // A VIN's specification: nested for X-VERSION 1.0, flat with a status for 2.0.
        Backend.route("GET", "/public/u/vehicle/([A-Za-z0-9]+)", request -> {
            JsonObject spec = Backend.find("catalogue", "vin", request.group(1));
            boolean flat = "2.0".equals(request.header("X-VERSION"));
            JsonObject body;
            if (spec == null) {
                body = Backend.status(flat ? "404" : "200", "M00030", "Vehicle not found");
            } else {
                body = Backend.status("200", "M00000", "Success");
            }
            if (flat) {
                if (spec != null) {
                    for (Map.Entry<String, JsonElement> field : spec.entrySet()) {
                        body.add(field.getKey(), field.getValue());
                    }
                }
            } else {
                JsonObject valid = new JsonObject();
                valid.addProperty("vinValid", spec != null);
                body.add("validVehicleResponse", valid);
                if (spec != null) {
                    body.add("vehicleSpecResponse", spec);
                }
            }
            return Reply.json(body);
        });
    }

    /** One garage entry as the app reads it; catalogue and dealer data joined in by VIN and code. */
    static JsonObject vehicle(JsonObject entry) {
        JsonObject vehicle = new JsonObject();
        JsonElement vin = entry.get("vin");
        JsonObject spec = vin == null || vin.isJsonNull() ? null : Backend.find("catalogue", "vin", vin.getAsString());
        String model = spec != null ? spec.get("model").getAsString() : entry.get("model").getAsString();
        String year = spec != null ? spec.get("year").getAsString() : entry.get("year").getAsString();
        vehicle.add("vehicleId", entry.get("vehicleId"));
        vehicle.add("vin", vin == null ? com.google.gson.JsonNull.INSTANCE : vin);
        vehicle.addProperty("model", model);
        vehicle.addProperty("year", year);
        // A VIN-less entry has no catalogue entry: its own make, else Toyota, the make the app's vehicles share.
        String make = spec != null ? spec.get("make").getAsString() : entry.has("make") ? entry.get("make").getAsString() : "Toyota";
        vehicle.addProperty("yearMakeModel", year + " " + make + " " + model);
        // "none" is what the app's VehicleService takes as a vehicle without a grade.
        vehicle.addProperty("grade", spec != null ? spec.get("vehicleGrade").getAsString() : "none");
        vehicle.addProperty("imageUrl", spec != null ? spec.get("imageUrl").getAsString() : "");
        vehicle.add("nickname", entry.get("nickname"));
        vehicle.add("newOdometerReading", entry.get("newOdometerReading"));
        vehicle.add("customerProductRole", entry.get("customerProductRole"));
        vehicle.add("sxmSubscription", entry.get("sxmSubscription"));
        if (entry.has("vehicleHealthInformation")) {
            vehicle.add("vehicleHealthInformation", entry.get("vehicleHealthInformation"));
        }
        if (entry.has("serviceConnectEnabled")) {
            vehicle.add("serviceConnectEnabled", entry.get("serviceConnectEnabled"));
        }
        JsonElement dealerCode = entry.get("preferredDealerCode");
        if (dealerCode != null && !dealerCode.isJsonNull()) {
            JsonObject dealer = Backend.find("dealers", "dealerCode", dealerCode.getAsString());
            if (dealer != null) {
                JsonObject preferred = new JsonObject();
                preferred.add("dealerName", dealer.get("dealerName"));
                preferred.add("dealerCode", dealer.get("dealerCode"));
                preferred.add("phoneNumber", dealer.get("phoneNumber"));
                preferred.add("uri", dealer.get("uri"));
                preferred.add("address", dealer.get("address"));
                vehicle.add("preferredDealer", preferred);
            }
        }
        return vehicle;
    }
}
