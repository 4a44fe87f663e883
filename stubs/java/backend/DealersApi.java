/*
 * Part of the backend stand-in (see Backend): the dealer locator (with its API key), the service
 * offers of dealers, a dealer repair order's lines, and roadside assistance requests. Dealers
 * come from the shared dealers collection; ZIP codes and cities are placed by the zipCodes
 * collection; distances are great-circle miles.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend.Reply;

final class DealersApi {

    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** Expanding radius: the first ring, doubled until a dealer is inside or the last ring is passed. */
    private static final double FIRST_RING_MILES = 5;
    private static final double LAST_RING_MILES = 160;
    /** Offers are searched this far from a ZIP code or city. */
    private static final double OFFERS_MILES = 25;

    private DealersApi() {
    }

    static void register() {
        // The dealer locator: 403 without the current API key; else the dealers of the search mode.
        Backend.route("GET", "/dealers/disrest/getDealers", request -> {
            if (!Backend.state().get("disrestKey").getAsString().equals(request.header("X-API-KEY"))) {
                return Reply.text(403, "text/plain", "Forbidden");
            }
            return Reply.json(locatorReply(search(request.query), request.query.get("searchMode")));
        });
        // Service offers near a ZIP code or a "City, ST" (/address/..), or of one dealer (/dealer/..).
        Backend.route("GET", "/offers/toomsServices/rest/searchoffers/V1/(address|dealer)/([^/]+)", request -> {
            List<Map.Entry<JsonObject, Double>> dealers = new ArrayList<>();
            if (request.group(1).equals("dealer")) {
                JsonObject dealer = Backend.find("dealers", "dealerCode", request.group(2));
                if (dealer != null) {
                    dealers.add(Map.entry(dealer, 0.0));
                }
            } else {
                JsonObject place = place(request.group(2));
                if (place == null) {
                    return Reply.json(offersStatus("400", "M00022"));
                }
                dealers = within(point(place), OFFERS_MILES);
            }
            JsonArray results = new JsonArray();
            for (Map.Entry<JsonObject, Double> dealer : dealers) {
                JsonArray offers = offers(dealer.getKey().get("dealerCode").getAsString());
                if (offers.size() > 0) {
                    JsonObject result = new JsonObject();
                    result.add("dealerName", dealer.getKey().get("dealerName"));
                    result.add("dealerCode", dealer.getKey().get("dealerCode"));
                    result.addProperty("latitude", dealer.getKey().get("latitude").getAsString());
                    result.addProperty("longitude", dealer.getKey().get("longitude").getAsString());
                    result.addProperty("distance", miles(dealer.getValue()));
                    result.add("offerDTOs", offers);
                    results.add(result);
                }
            }
            JsonObject body = offersStatus("200", results.size() > 0 ? "M00000" : "M00001");
            body.add("results", results);
            return Reply.json(body);
        });
        // A dealer repair order of the user's vehicle: the record, its dealer and its lines.
        Backend.route("GET", "/b2c/c/profile/my-vehicle/(\\d+)/service-record/([^/]+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject record = repairOrder(user, Integer.parseInt(request.group(1)), request.group(2));
            if (record == null) {
                return Reply.json(Backend.status("404", "M00008", "No service history records"));
            }
            JsonObject dealer = Backend.find("dealers", "dealerCode",
                    record.getAsJsonObject("dealer").get("dealerNumber").getAsString());
            JsonObject dealerOut = new JsonObject();
            dealerOut.add("dealerName", dealer.get("dealerName"));
            JsonObject address = dealer.getAsJsonObject("address");
            dealerOut.add("addressLine1", address.get("addressLine1"));
            dealerOut.add("city", address.get("city"));
            dealerOut.add("state", address.get("state"));
            dealerOut.add("zip", address.get("zipCode"));
            JsonArray conditions = new JsonArray();
            for (JsonElement line : Backend.state().getAsJsonArray("repairOrderLines")) {
                if (line.getAsJsonObject().get("repairOrderNumber").getAsString().equals(record.get("repairOrderNumber").getAsString())) {
                    JsonObject condition = line.getAsJsonObject().deepCopy();
                    condition.remove("repairOrderNumber");
                    conditions.add(condition);
                }
            }
            JsonObject order = new JsonObject();
            order.add("repairOrderNumber", record.get("repairOrderNumber"));
            order.addProperty("miles", record.get("mileage").getAsString());
            order.addProperty("closeDate", String.valueOf(LocalDate.parse(record.get("date").getAsString())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
            order.add("dealer", dealerOut);
            order.add("repairOrderConditions", conditions);
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.add("repairOrder", order);
            return Reply.json(body);
        });
        // A roadside incident: kept with the user, its vehicle and location; answered with its id.
        Backend.route("POST", "/b2c/c/roadside-assistance", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject incident = request.json();
            String problem = roadsideProblem(user, incident);
            if (problem != null) {
                JsonObject error = new JsonObject();
                error.addProperty("errorMessage", problem);
                return Reply.json(400, error);
            }
            JsonArray requests = Backend.state().getAsJsonArray("roadsideRequests");
            JsonObject kept = new JsonObject();
            kept.addProperty("rsaRequestId", "RSA-" + (1001 + requests.size()));
            kept.add("email", user.get("email"));
            kept.addProperty("rsaRequestStatus", "Request received");
            kept.add("incident", incident);
            requests.add(kept);
            JsonObject body = new JsonObject();
            body.add("rsaRequestId", kept.get("rsaRequestId"));
            return Reply.json(body);
        });
        // The status of one of the user's roadside requests.
        Backend.route("GET", "/b2c/c/roadside-assistance/([^/]+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject kept = Backend.find("roadsideRequests", "rsaRequestId", request.group(1));
            if (kept == null || !kept.get("email").getAsString().equals(user.get("email").getAsString())) {
                JsonObject error = new JsonObject();
                error.addProperty("errorMessage", "Unknown roadside request");
                return Reply.json(404, error);
            }
            JsonObject body = new JsonObject();
            body.add("rsaRequestId", kept.get("rsaRequestId"));
            body.add("rsaRequestStatus", kept.get("rsaRequestStatus"));
            return Reply.json(body);
        });
    }

    /**
     * The dealers of a locator query with their distance (null without a point): by dealer code or
     * name (filterOnly), around a ZIP code (pma: the first ring of the expanding radius;
     * pmaProximityLayered: that ring and the next two) or around a point (proximityOnly).
     */
    private static List<Map.Entry<JsonObject, Double>> search(Map<String, String> query) {
        List<Map.Entry<JsonObject, Double>> found = new ArrayList<>();
        String mode = query.getOrDefault("searchMode", "");
        if (mode.equals("filterOnly")) {
            String code = query.get("dealerCode");
            String name = query.getOrDefault("dealerName", "").toLowerCase(Locale.US);
            for (JsonElement dealer : Backend.state().getAsJsonArray("dealers")) {
                JsonObject entry = dealer.getAsJsonObject();
                if (code != null ? entry.get("dealerCode").getAsString().equals(code)
                        : !name.isEmpty() && entry.get("dealerName").getAsString().toLowerCase(Locale.US).contains(name)) {
                    found.add(new AbstractMap.SimpleEntry<>(entry, null));
                }
            }
            return found;
        }
        double[] point;
        if (mode.startsWith("pma")) {
            JsonObject zip = Backend.find("zipCodes", "zip", query.getOrDefault("zipcode", ""));
            if (zip == null) {
                return found;
            }
            point = point(zip);
        } else {
            try {
                point = new double[]{Double.parseDouble(query.get("latitude")), Double.parseDouble(query.get("longitude"))};
            } catch (RuntimeException e) {
                return found;
            }
        }
        double ring = FIRST_RING_MILES;
        while (within(point, ring).isEmpty() && ring < LAST_RING_MILES) {
            ring *= 2;
        }
        found = within(point, mode.equals("pmaProximityLayered") ? ring * 4 : ring);
        int max = Integer.parseInt(query.getOrDefault("resultsMax", "15"));
        return found.size() > max ? found.subList(0, max) : found;
    }

    /** The dealers within that many miles of the point, nearest first. */
    private static List<Map.Entry<JsonObject, Double>> within(double[] point, double radius) {
        List<Map.Entry<JsonObject, Double>> found = new ArrayList<>();
        for (JsonElement dealer : Backend.state().getAsJsonArray("dealers")) {
            JsonObject entry = dealer.getAsJsonObject();
            double distance = distance(point, point(entry));
            if (distance <= radius) {
                found.add(Map.entry(entry, distance));
            }
        }
        found.sort(Comparator.comparing(Map.Entry::getValue));
        return found;
    }

    /** The zipCodes entry of a ZIP code, or of a "City" / "City, ST" (ignoring case). */
    private static JsonObject place(String text) {
        JsonObject zip = Backend.find("zipCodes", "zip", text.trim());
        if (zip != null) {
            return zip;
        }
        String[] parts = text.split(",");
        for (JsonElement entry : Backend.state().getAsJsonArray("zipCodes")) {
            JsonObject place = entry.getAsJsonObject();
            if (place.get("city").getAsString().equalsIgnoreCase(parts[0].trim())
                    && (parts.length < 2 || place.get("state").getAsString().equalsIgnoreCase(parts[1].trim()))) {
                return place;
            }
        }
        return null;
    }

    private static double[] point(JsonObject entry) {
        return new double[]{entry.get("latitude").getAsDouble(), entry.get("longitude").getAsDouble()};
    }

    /** Great-circle distance in miles. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    private static String miles(double distance) {
        return String.format(Locale.US, "%.2f", distance);
    }

    /** The dealer locator's answer: one locator detail per dealer, and its services at the same index. */
    private static JsonObject locatorReply(List<Map.Entry<JsonObject, Double>> dealers, String mode) {
        JsonArray details = new JsonArray();
        JsonArray metaData = new JsonArray();
        for (Map.Entry<JsonObject, Double> found : dealers) {
            JsonObject dealer = found.getKey();
            JsonObject proximity = new JsonObject();
            if (found.getValue() != null) {
                proximity.add("proximityMeasure", value(miles(found.getValue())));
            }
            JsonObject coordinate = new JsonObject();
            coordinate.add("latitudeMeasure", value(dealer.get("latitude")));
            coordinate.add("longitudeMeasure", value(dealer.get("longitude")));
            proximity.add("geographicalCoordinate", coordinate);
            JsonObject address = dealer.getAsJsonObject("address");
            JsonObject postal = new JsonObject();
            postal.add("lineOne", value(address.get("addressLine1")));
            postal.add("cityName", value(address.get("city")));
            postal.add("postcode", value(address.get("zipCode")));
            postal.add("stateOrProvinceCountrySubDivisionID", value(address.get("state")));
            JsonArray contacts = new JsonArray();
            contacts.add(contact("Main Dealer", dealer.get("phoneNumber"), postal, dealer.get("uri")));
            contacts.add(contact("Service", dealer.get("servicePhone"), postal, dealer.get("serviceUri")));
            JsonObject organization = new JsonObject();
            organization.add("companyName", value(dealer.get("dealerName")));
            organization.add("postalAddress", postal);
            organization.add("primaryContact", contacts);
            JsonObject party = new JsonObject();
            party.add("partyID", value(dealer.get("dealerCode")));
            party.add("specifiedOrganization", organization);
            JsonObject detail = new JsonObject();
            detail.add("proximityMeasureGroup", proximity);
            detail.add("dealerParty", party);
            detail.add("hoursOfOperation", serviceHours(dealer.getAsJsonObject("serviceHours")));
            details.add(detail);
            JsonArray services = new JsonArray();
            for (JsonElement name : dealer.getAsJsonArray("services")) {
                JsonObject service = new JsonObject();
                service.addProperty("participationIndicator", "true");
                service.add("name", value(name));
                services.add(service);
            }
            JsonObject metaDetail = new JsonObject();
            metaDetail.add("additionalService", services);
            JsonArray metaDetails = new JsonArray();
            metaDetails.add(metaDetail);
            JsonObject meta = new JsonObject();
            meta.add("dealerMetaDataDetail", metaDetails);
            metaData.add(meta);
        }
        JsonObject locator = new JsonObject();
        locator.add("dealerLocatorDetail", details);
        JsonArray locators = new JsonArray();
        locators.add(locator);
        JsonObject area = new JsonObject();
        area.add("dealerLocator", locators);
        area.add("dealerMetaData", metaData);
        JsonObject body = new JsonObject();
        body.add("showDealerLocatorDataArea", area);
        return body;
    }

    /** A department's contact; without a phone or website of its own, the dealer's main ones. */
    private static JsonObject contact(String department, JsonElement phone, JsonObject postal, JsonElement uri) {
        JsonObject telephone = new JsonObject();
        telephone.add("channelCode", value("phone"));
        telephone.add("completeNumber", value(phone));
        JsonArray telephones = new JsonArray();
        telephones.add(telephone);
        JsonObject contact = new JsonObject();
        contact.add("departmentName", value(department));
        contact.add("telephoneCommunication", telephones);
        contact.add("postalAddress", postal);
        if (uri != null) {
            JsonObject uriId = new JsonObject();
            uriId.add("uriid", value(uri));
            JsonArray uris = new JsonArray();
            uris.add(uriId);
            contact.add("uricommunication", uris);
        }
        return contact;
    }

    /** Service hours for the seven days: weekdays, then Saturday; a day without hours is closed. */
    private static JsonArray serviceHours(JsonObject hours) {
        JsonArray days = new JsonArray();
        for (int day = 0; day < DAYS.length; day++) {
            JsonElement times = hours.get(day < 5 ? "weekdays" : DAYS[day].toLowerCase(Locale.US));
            JsonObject entry = new JsonObject();
            entry.addProperty("dayOfWeekCode", DAYS[day]);
            if (times != null) {
                entry.add("availabilityStartTimeMeasure", value(times.getAsJsonArray().get(0)));
                entry.add("availabilityEndTimeMeasure", value(times.getAsJsonArray().get(1)));
            }
            days.add(entry);
        }
        JsonObject service = new JsonObject();
        service.addProperty("hoursTypeCode", "Service");
        service.add("daysOfWeek", days);
        JsonArray operation = new JsonArray();
        operation.add(service);
        return operation;
    }

    private static JsonObject value(JsonElement value) {
        JsonObject wrapped = new JsonObject();
        wrapped.add("value", value);
        return wrapped;
    }

    private static JsonObject value(String value) {
        JsonObject wrapped = new JsonObject();
        wrapped.addProperty("value", value);
        return wrapped;
    }

    /** The dealer's offers still valid today, without the dealer code. */
    private static JsonArray offers(String dealerCode) {
        JsonArray offers = new JsonArray();
        for (JsonElement entry : Backend.state().getAsJsonArray("offers")) {
            JsonObject offer = entry.getAsJsonObject();
            if (offer.get("dealerCode").getAsString().equals(dealerCode)
                    && !LocalDate.parse(offer.get("validTo").getAsString()).isBefore(LocalDate.now())) {
                JsonObject out = offer.deepCopy();
                out.remove("dealerCode");
                offers.add(out);
            }
        }
        return offers;
    }

    private static JsonObject offersStatus(String code, String messageCode) {
        JsonObject message = new JsonObject();
        message.addProperty("messageCode", messageCode);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.add("messages", messages);
        JsonObject body = new JsonObject();
        body.add("status", status);
        return body;
    }

    /** The user's dealer service record of that vehicle with that repair order number, or null. */
    private static JsonObject repairOrder(JsonObject user, int vehicleId, String repairOrderNumber) {
        boolean owned = false;
        for (JsonElement entry : user.getAsJsonArray("garage")) {
            owned |= entry.getAsJsonObject().get("vehicleId").getAsInt() == vehicleId;
        }
        for (JsonElement entry : Backend.state().getAsJsonArray("serviceRecords")) {
            JsonObject record = entry.getAsJsonObject();
            if (owned && record.get("vehicleId").getAsInt() == vehicleId && record.has("repairOrderNumber")
                    && record.get("repairOrderNumber").getAsString().equalsIgnoreCase(repairOrderNumber)) {
                return record;
            }
        }
        return null;
    }

    /** What is wrong with a roadside incident, or null: it needs a location, a reason, a callback number and one of the user's VINs. */
    private static String roadsideProblem(JsonObject user, JsonObject incident) {
        JsonObject coordinates = incident.has("disablementLocation")
                ? incident.getAsJsonObject("disablementLocation").getAsJsonObject("geographicalCoordinates") : null;
        if (coordinates == null || !coordinates.has("latitude") || !coordinates.has("longitude")) {
            return "The location is missing";
        }
        if (!incident.has("serviceDetails") || !incident.getAsJsonObject("serviceDetails").has("disablementReason")) {
            return "The reason is missing";
        }
        if (!incident.has("requestor") || !incident.getAsJsonObject("requestor").has("callbackNumber")) {
            return "The callback number is missing";
        }
        String vin = incident.has("vehicle") && incident.getAsJsonObject("vehicle").has("vin")
                ? incident.getAsJsonObject("vehicle").get("vin").getAsString() : "";
        for (JsonElement entry : user.getAsJsonArray("garage")) {
            JsonElement garageVin = entry.getAsJsonObject().get("vin");
            if (garageVin != null && !garageVin.isJsonNull() && garageVin.getAsString().equalsIgnoreCase(vin)) {
                return null;
            }
        }
        return "The vehicle is not the customer's";
    }
}
