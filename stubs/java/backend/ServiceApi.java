/*
 * Part of the backend stand-in (see Backend): the vehicle services part of the app. Service
 * records, the update of a garage vehicle (odometer, nickname), safety recalls, vehicle health
 * reports and their PDF, the selling dealer and the notification preferences, each kept per vehicle
 * of the signed-in user's garage (by vehicleId or VIN) in the state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import backend.Backend.Reply;
import backend.Backend.Request;

final class ServiceApi {

    private static final String RECORD = "/b2c/c/profile/my-vehicle/(\\d+)/service-record";

    private ServiceApi() {
    }

    static void register() {
        // The vehicle's service records, newest first; M00008 when it has none.
        Backend.route("GET", RECORD, request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            int vehicleId = Integer.parseInt(request.group(1));
            if (garageEntry(user, vehicleId) == null) {
                return Reply.json(Backend.status("400", "M00006", "Not a valid customer vehicle id"));
            }
            List<JsonObject> records = records(vehicleId);
            records.sort(Comparator.comparing((JsonObject record) -> record.get("date").getAsString()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject record : records) {
                JsonObject out = record.deepCopy();
                out.remove("vehicleId");
                out.addProperty("date", epochMillis(record.get("date").getAsString()));
                list.add(out);
            }
            JsonObject body = records.isEmpty() ? Backend.status("200", "M00008", "No service history records")
                    : Backend.status("200", "M00000", "Success");
            body.add("serviceHistoryRecords", list);
            return Reply.json(body);
        });
        // A record the owner enters: the date, mileage and ticked services of the request.
        Backend.route("POST", RECORD, request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            int vehicleId = Integer.parseInt(request.group(1));
            if (garageEntry(user, vehicleId) == null) {
                return Reply.json(Backend.status("400", "M00037", "Vehicle not found"));
            }
            JsonObject record = new JsonObject();
            Reply refused = fill(record, request.json());
            if (refused != null) {
                return refused;
            }
            int next = 9001;
            for (JsonElement entry : Backend.state().getAsJsonArray("serviceRecords")) {
                next = Math.max(next, entry.getAsJsonObject().get("recordId").getAsInt() + 1);
            }
            record.addProperty("vehicleId", vehicleId);
            record.addProperty("recordId", next);
            Backend.state().getAsJsonArray("serviceRecords").add(record);
            JsonObject body = Backend.status("200", "M00000", "Service record added");
            body.addProperty("recordId", next);
            return Reply.json(body);
        });
        // Changes an owner-entered record; dealer records are not the owner's to change.
        Backend.route("PUT", RECORD + "/(\\d+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject record = ownRecord(user, request);
            if (record == null) {
                return Reply.json(Backend.status("400", "M00006", "Not a valid customer vehicle id"));
            }
            JsonObject changed = record.deepCopy();
            Reply refused = fill(changed, request.json());
            if (refused != null) {
                return refused;
            }
            for (String key : changed.keySet()) {
                record.add(key, changed.get(key));
            }
            return Reply.json(Backend.status("200", "M01100", "Service record updated"));
        });
        // Removes an owner-entered record.
        Backend.route("DELETE", RECORD + "/(\\d+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject record = ownRecord(user, request);
            if (record == null) {
                return Reply.json(Backend.status("400", "M01901", "Service record delete unsuccessful"));
            }
            Backend.state().getAsJsonArray("serviceRecords").remove(record);
            return Reply.json(Backend.status("200", "M00000", "Service record deleted"));
        });
        // A garage vehicle's new odometer reading, nickname, or model and year.
        Backend.route("PUT", "/b2c/c/profile/my-vehicle/(\\d+)", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = garageEntry(user, Integer.parseInt(request.group(1)));
            if (entry == null) {
                return Reply.json(Backend.status("400", "M00037", "Vehicle not found"));
            }
            JsonObject body = request.json();
            if (body.has("newOdometerReading")) {
                String reading = body.get("newOdometerReading").getAsString();
                if (!reading.matches("\\d{1,6}") || !body.has("readingDate")) {
                    return Reply.json(Backend.status("400", "M00033", "Invalid vehicle data"));
                }
                entry.addProperty("newOdometerReading", String.valueOf(Integer.parseInt(reading)));
            }
            if (body.has("nickName")) {
                entry.add("nickname", body.get("nickName"));
            }
            // A vehicle without a VIN is described by its model and year.
            for (String key : new String[]{"model", "year"}) {
                if (body.has(key) && (entry.get("vin") == null || entry.get("vin").isJsonNull())) {
                    entry.add(key, body.get(key));
                }
            }
            return Reply.json(Backend.status("200", "M01100", "Vehicle updated"));
        });
        registerVehicleReports();
        registerPreferences();
    }

    /** Safety recalls, health reports and the selling dealer. */
    private static void registerVehicleReports() {
        // The open safety campaigns of a VIN; the app's API key is required, no sign-in.
        Backend.route("GET", "/public/u/vehicle/([^/]+)/safety-campaigns", request -> {
            if (!Backend.state().getAsJsonObject("client").get("apiKey").getAsString().equals(request.header("X-API-KEY"))) {
                return Reply.json(403, Backend.status("403", "M00002", "Request failed"));
            }
            String vin = request.group(1);
            if (!vin.matches("[A-HJ-NPR-Z0-9]{17}") || Backend.find("catalogue", "vin", vin) == null) {
                return Reply.json(400, Backend.status("400", "M00030", "Invalid VIN"));
            }
            JsonArray campaigns = new JsonArray();
            for (JsonElement recall : Backend.state().getAsJsonArray("recalls")) {
                if (recall.getAsJsonObject().get("vin").getAsString().equals(vin)) {
                    JsonObject campaign = recall.getAsJsonObject().deepCopy();
                    campaign.remove("vin");
                    campaigns.add(campaign);
                }
            }
            if (campaigns.size() == 0) {
                return Reply.json(400, Backend.status("400", "M01200", "No recalls found"));
            }
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.add("vehicleCampaignList", campaigns);
            return Reply.json(body);
        });
        // The latest health report of a Service Connect vehicle, in exactly the keys the app maps.
        Backend.route("GET", "/b2c/c/profile/my-vehicle/(\\d+)/health-report", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = serviceConnectEntry(user, request);
            List<JsonObject> reports = entry == null ? new ArrayList<>() : reports(entry.get("vin").getAsString());
            if (entry == null || reports.isEmpty()) {
                return Reply.json(envelope(entry == null ? "M00037" : "M00008", entry == null ? "Vehicle not found" : "No health report"));
            }
            JsonObject latest = reports.get(0);
            JsonObject vhr = latest.getAsJsonObject("vhr").deepCopy();
            vhr.add("deviceSettings", Backend.state().get("vhrDeviceSettings"));
            vhr.add("vhrID", latest.get("vhrID"));
            vhr.add("safetyRecalls", safetyRecalls(entry.get("vin").getAsString()));
            JsonObject body = envelope("M00000", "Success");
            body.add("vhr", vhr);
            return Reply.json(body);
        });
        // The list of a vehicle's health reports, newest first.
        Backend.route("GET", "/b2c/c/profile/my-vehicle/(\\d+)/health-report/history", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = serviceConnectEntry(user, request);
            if (entry == null) {
                return Reply.json(envelope("M00037", "Vehicle not found"));
            }
            JsonArray data = new JsonArray();
            List<JsonObject> reports = reports(entry.get("vin").getAsString());
            for (JsonObject report : reports) {
                JsonObject datum = new JsonObject();
                datum.add("vhrID", report.get("vhrID"));
                datum.add("vhrType", report.get("vhrType"));
                datum.add("vhrGenerationTime", report.get("vhrGenerationTime"));
                datum.add("vhrGeneratorID", report.get("vhrGeneratorID"));
                datum.add("vhrGeneratorType", report.get("vhrGeneratorType"));
                datum.addProperty("vhrPDFPath", "/health-report/pdf?vhrId=" + report.get("vhrID").getAsString());
                data.add(datum);
            }
            JsonObject vhs = new JsonObject();
            vhs.add("vin", entry.get("vin"));
            vhs.add("customerID", user.get("customerId"));
            vhs.add("mileage", entry.get("newOdometerReading"));
            vhs.add("mileageUnit", reports.isEmpty() ? null
                    : reports.get(0).getAsJsonObject("vhr").getAsJsonObject("maintenanceInformation").get("mileageUnit"));
            vhs.add("deviceSettings", Backend.state().get("vhrDeviceSettings"));
            vhs.add("vhrData", data);
            JsonObject body = envelope("M00000", "Success");
            body.add("vhs", vhs);
            return Reply.json(body);
        });
        // One health report as a PDF document.
        Backend.route("GET", "/b2c/c/profile/my-vehicle/(\\d+)/health-report/pdf", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = serviceConnectEntry(user, request);
            if (entry != null) {
                for (JsonObject report : reports(entry.get("vin").getAsString())) {
                    if (report.get("vhrID").getAsString().equals(request.query.get("vhrId"))) {
                        return new Reply(200, "application/pdf", pdf(report.get("vhrType").getAsString() + " "
                                + report.get("vhrID").getAsString() + " " + report.get("vhrGenerationTime").getAsString()));
                    }
                }
            }
            return Reply.json(404, envelope("M00037", "Report not found"));
        });
        // The dealer that sold the vehicle (the catalogue's selling dealer code).
        Backend.route("GET", "/b2c/c/profile/my-vehicle/(\\d+)/dealer", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject entry = garageEntry(user, Integer.parseInt(request.group(1)));
            JsonElement vin = entry == null ? null : entry.get("vin");
            JsonObject spec = vin == null || vin.isJsonNull() ? null : Backend.find("catalogue", "vin", vin.getAsString());
            JsonObject dealer = spec == null ? null : Backend.find("dealers", "dealerCode", spec.get("sellingDealerCode").getAsString());
            if (dealer == null) {
                return Reply.json(Backend.status("404", "M00037", "Selling dealer not found"));
            }
            JsonObject selling = new JsonObject();
            selling.add("dealerCode", dealer.get("dealerCode"));
            selling.add("dealerName", dealer.get("dealerName"));
            selling.add("serviceURL", dealer.has("serviceUri") ? dealer.get("serviceUri") : dealer.get("uri"));
            selling.add("uri", dealer.get("uri"));
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.add("sellingDealer", selling);
            return Reply.json(body);
        });
    }

    /** The notification preferences of the user's Service Connect vehicles and the communication opt-ins. */
    private static void registerPreferences() {
        // A fetch (POST): the preferences of the VINs the request lists that are the user's.
        Backend.route("POST", "/b2c/c/profile/preferences", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject asked = request.json();
            JsonArray serviceConnect = new JsonArray();
            for (JsonElement item : asked.getAsJsonArray("vinContractIdList")) {
                JsonObject preferences = preferences(user, item.getAsJsonObject().get("vin").getAsString());
                if (preferences != null && preferences.get("contractId").equals(item.getAsJsonObject().get("contractId"))) {
                    serviceConnect.add(serviceConnectPreferences(preferences));
                }
            }
            JsonArray insurance = new JsonArray();
            for (JsonElement item : asked.getAsJsonArray("insuranceVinList")) {
                JsonObject preferences = preferences(user, item.getAsJsonObject().get("vin").getAsString());
                if (preferences != null) {
                    insurance.add(insurancePreferences(preferences));
                }
            }
            JsonObject communication = Backend.find("communicationPreferences", "customerId", user.get("customerId").getAsString());
            JsonArray communicationList = new JsonArray();
            for (String category : new String[]{"SURVEY", "marketing"}) {
                JsonObject item = new JsonObject();
                item.addProperty("categoryType", category);
                item.add("channelType", communication.get("channelType"));
                item.add("communicationPrefVal", communication.get(category.toLowerCase()));
                item.add("make", communication.get("make"));
                communicationList.add(item);
            }
            JsonObject profile = new JsonObject();
            profile.add("firstName", user.get("firstName"));
            profile.add("lastName", user.get("lastName"));
            profile.add("email", user.get("email"));
            profile.add("customerId", user.get("customerId"));
            profile.add("communicationPreference", communicationList);
            JsonObject body = preferencesStatus("M00000", "Success");
            body.add("basicProfile", profile);
            body.add("serviceConnectPreferenceList", serviceConnect);
            body.add("insurancePreferencesResponse", insurance);
            return Reply.json(body);
        });
        // A save (PATCH): the channels of each listed preference, the insurance opt-in and the
        // communication opt-ins. Nothing is kept unless every entry names the user's preference.
        Backend.route("PATCH", "/b2c/c/profile/preferences", request -> {
            JsonObject user = Backend.user(request);
            if (user == null) {
                return Backend.refused(request);
            }
            JsonObject saved = request.json();
            List<Runnable> changes = new ArrayList<>();
            for (JsonElement element : saved.getAsJsonArray("preferenceList")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject preferences = preferences(user, item.get("vin").getAsString());
                JsonObject preference = null;
                if (preferences != null && preferences.get("contractId").equals(item.get("contractId")) && item.has("preferenceId")) {
                    for (JsonElement candidate : preferences.getAsJsonArray("serviceConnect")) {
                        if (candidate.getAsJsonObject().get("preferenceId").equals(item.get("preferenceId"))) {
                            preference = candidate.getAsJsonObject();
                        }
                    }
                }
                if (preference == null) {
                    return Reply.json(preferencesStatus("M00002", "Unknown preference"));
                }
                JsonArray channels = new JsonArray();
                for (JsonElement channel : item.getAsJsonArray("preferenceChannelList")) {
                    channels.add(channel.getAsJsonObject().get("preferenceChannelName"));
                }
                JsonObject target = preference;
                changes.add(() -> target.add("channels", channels));
            }
            if (saved.has("insurancePreferences")) {
                for (JsonElement element : saved.getAsJsonArray("insurancePreferences")) {
                    JsonObject item = element.getAsJsonObject();
                    JsonObject preferences = preferences(user, item.get("vin").getAsString());
                    JsonObject insurance = preferences == null ? null : preferences.getAsJsonObject("insurance");
                    if (insurance == null || !item.has("preferenceId") || !(insurance.get("optInId").equals(item.get("preferenceId"))
                            || insurance.get("optOutId").equals(item.get("preferenceId")))) {
                        return Reply.json(preferencesStatus("M00002", "Unknown preference"));
                    }
                    boolean optIn = insurance.get("optInId").equals(item.get("preferenceId"));
                    changes.add(() -> insurance.addProperty("optedIn", optIn));
                }
            }
            JsonObject permissions = saved.getAsJsonObject("communicationPermissionsList");
            JsonObject communication = Backend.find("communicationPreferences", "customerId", user.get("customerId").getAsString());
            for (String category : new String[]{"survey", "marketing"}) {
                String value = permissions.get(category).getAsString().toUpperCase();
                changes.add(() -> communication.addProperty(category, value));
            }
            changes.forEach(Runnable::run);
            return Reply.json(preferencesStatus("M00000", "Preferences updated"));
        });
    }

    /** The preferences entry of a VIN in the user's garage, or null. */
    private static JsonObject preferences(JsonObject user, String vin) {
        return garageEntry(user, vin) == null ? null : Backend.find("preferences", "vin", vin);
    }

    private static JsonObject serviceConnectPreferences(JsonObject preferences) {
        JsonArray list = new JsonArray();
        for (JsonElement element : preferences.getAsJsonArray("serviceConnect")) {
            JsonObject preference = element.getAsJsonObject();
            JsonArray channels = new JsonArray();
            String[] names = preference.get("preferenceName").getAsString().endsWith("VHR")
                    ? new String[]{"EMAIL", "MOBILE APP - PUSH NOTIFICATION"}
                    : new String[]{"EMAIL", "PHONE BY DEALER", "MOBILE APP - PUSH NOTIFICATION"};
            for (String name : names) {
                JsonObject channel = new JsonObject();
                channel.addProperty("preferenceChannelName", name);
                channel.addProperty("preferenceChannelInd", preference.getAsJsonArray("channels").contains(new JsonPrimitive(name)) ? "Y" : "N");
                channels.add(channel);
            }
            JsonObject item = new JsonObject();
            item.add("preferenceId", preference.get("preferenceId"));
            item.add("preferenceName", preference.get("preferenceName"));
            item.addProperty("preferenceIndicator", preference.getAsJsonArray("channels").size() > 0 ? "Y" : "N");
            item.add("preferenceChannels", channels);
            list.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("vin", preferences.get("vin"));
        out.add("contractId", preferences.get("contractId"));
        out.add("preferenceList", list);
        return out;
    }

    private static JsonObject insurancePreferences(JsonObject preferences) {
        JsonObject insurance = preferences.getAsJsonObject("insurance");
        boolean optedIn = insurance.get("optedIn").getAsBoolean();
        JsonArray list = new JsonArray();
        JsonObject optIn = new JsonObject();
        optIn.add("preferenceId", insurance.get("optInId"));
        optIn.addProperty("preferenceName", "TIMS Preference OptIn");
        optIn.addProperty("preferenceIndicator", optedIn ? "Y" : "N");
        list.add(optIn);
        JsonObject optOut = new JsonObject();
        optOut.add("preferenceId", insurance.get("optOutId"));
        optOut.addProperty("preferenceName", "TIMS Preference OptOut");
        optOut.addProperty("preferenceIndicator", optedIn ? "N" : "Y");
        list.add(optOut);
        JsonObject out = new JsonObject();
        out.add("vin", preferences.get("vin"));
        out.add("preferenceList", list);
        return out;
    }

    /** The preferences calls' status envelope, whose messages also carry a detailed description. */
    private static JsonObject preferencesStatus(String messageCode, String description) {
        JsonObject body = Backend.status(messageCode.equals("M00000") ? "200" : "400", messageCode, description);
        body.getAsJsonObject("status").getAsJsonArray("messages").get(0).getAsJsonObject().addProperty("detailedDescription", description);
        return body;
    }

    /** The garage entry of the path's vehicle id when it is the query's VIN and has Service Connect, or null. */
    private static JsonObject serviceConnectEntry(JsonObject user, Request request) {
        JsonObject entry = garageEntry(user, Integer.parseInt(request.group(1)));
        String userCd = user.get("customerId").getAsString() + "_" + user.get("guid").getAsString();
        if (entry == null || !entry.has("serviceConnectEnabled") || !entry.get("serviceConnectEnabled").getAsBoolean()
                || entry.get("vin").isJsonNull() || !entry.get("vin").getAsString().equals(request.query.get("vin"))
                || (request.query.containsKey("userCd") && !userCd.equals(request.query.get("userCd")))) {
            return null;
        }
        return entry;
    }

    /** The health reports of a VIN, newest first. */
    private static List<JsonObject> reports(String vin) {
        List<JsonObject> reports = new ArrayList<>();
        for (JsonElement report : Backend.state().getAsJsonArray("healthReports")) {
            if (report.getAsJsonObject().get("vin").getAsString().equals(vin)) {
                reports.add(report.getAsJsonObject());
            }
        }
        reports.sort(Comparator.comparing((JsonObject report) -> report.get("vhrGenerationTime").getAsString()).reversed());
        return reports;
    }

    /** The report's recall section: the VIN's open safety campaigns. */
    private static JsonObject safetyRecalls(String vin) {
        JsonArray list = new JsonArray();
        for (JsonElement element : Backend.state().getAsJsonArray("recalls")) {
            JsonObject recall = element.getAsJsonObject();
            if (recall.get("vin").getAsString().equals(vin)) {
                JsonObject item = new JsonObject();
                item.add("title", recall.get("campaignTitle"));
                item.add("description", recall.get("detailCustomerMemo"));
                item.add("remedy", recall.get("remedyDescription"));
                item.add("remedyAvailable", recall.get("remedyAvailable"));
                item.add("nhtsaRecallDate", recall.get("nhtsaRecallDate"));
                item.add("nhtsaRecallNumber", recall.get("nhtsaRecallNumber"));
                item.add("dealerReferenceID", recall.get("campaignCode"));
                list.add(item);
            }
        }
        JsonObject recalls = new JsonObject();
        recalls.add("safetyRecallList", list);
        return recalls;
    }

    /** The status envelope of the health-report calls, with their request id and times. */
    private static JsonObject envelope(String messageCode, String description) {
        JsonObject body = Backend.status(messageCode.equals("M00000") ? "200" : "400", messageCode, description);
        body.addProperty("requestId", UUID.randomUUID().toString());
        body.addProperty("responseTime", "12");
        body.addProperty("timestamp", Instant.now().toString());
        return body;
    }

    /** A one-page PDF document showing the text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 12 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** The user's garage entry of that vehicle id, or null. */
    static JsonObject garageEntry(JsonObject user, int vehicleId) {
        for (JsonElement entry : user.getAsJsonArray("garage")) {
            if (entry.getAsJsonObject().get("vehicleId").getAsInt() == vehicleId) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's garage entry of that VIN, or null. */
    static JsonObject garageEntry(JsonObject user, String vin) {
        for (JsonElement entry : user.getAsJsonArray("garage")) {
            JsonElement entryVin = entry.getAsJsonObject().get("vin");
            if (entryVin != null && !entryVin.isJsonNull() && entryVin.getAsString().equals(vin)) {
                return entry.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> records(int vehicleId) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement entry : Backend.state().getAsJsonArray("serviceRecords")) {
            if (entry.getAsJsonObject().get("vehicleId").getAsInt() == vehicleId) {
                records.add(entry.getAsJsonObject());
            }
        }
        return records;
    }

    /** The owner-entered record of the path (vehicle id, record id) in the user's garage, or null. */
    private static JsonObject ownRecord(JsonObject user, Request request) {
        int vehicleId = Integer.parseInt(request.group(1));
        if (garageEntry(user, vehicleId) == null) {
            return null;
        }
        for (JsonObject record : records(vehicleId)) {
            if (!record.has("dealer") && record.get("recordId").getAsString().equals(request.group(2))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Copies a record request (serviceMonth/Day/Year, serviceMileage, serviceProvider, otherDesc,
     * serviceHistoryDetailList) into the record; the reply for a request it refuses, or null.
     */
    private static Reply fill(JsonObject record, JsonObject request) {
        LocalDate date;
        try {
            date = LocalDate.of(request.get("serviceYear").getAsInt(), request.get("serviceMonth").getAsInt(),
                    request.get("serviceDay").getAsInt());
        } catch (RuntimeException e) {
            date = null;
        }
        if (date == null || date.isAfter(LocalDate.now())) {
            return Reply.json(Backend.status("400", "M04383", "Not a valid date"));
        }
        JsonArray details = request.getAsJsonArray("serviceHistoryDetailList");
        String mileage = request.has("serviceMileage") ? request.get("serviceMileage").getAsString() : "";
        if (!mileage.matches("\\d{1,6}") || Integer.parseInt(mileage) == 0 || details == null || details.size() == 0) {
            return Reply.json(Backend.status("400", "M00033", "Invalid vehicle data"));
        }
        JsonArray opCodes = new JsonArray();
        for (JsonElement detail : details) {
            JsonObject opCode = new JsonObject();
            opCode.add("serviceHistoryOpcodeId", detail.getAsJsonObject().get("opCodeId"));
            opCode.add("serviceOther", detail.getAsJsonObject().get("serviceOther"));
            opCodes.add(opCode);
        }
        record.addProperty("date", date.toString());
        record.addProperty("mileage", Integer.parseInt(mileage));
        record.addProperty("serviceProvider", request.has("serviceProvider") ? request.get("serviceProvider").getAsString() : "");
        record.addProperty("serviceDesc", request.has("otherDesc") ? request.get("otherDesc").getAsString() : "");
        record.add("memberServiceHistoryDetails", opCodes);
        return null;
    }

    /** A record's date (yyyy-MM-dd) as the epoch milliseconds of its local midnight, as the app reads it. */
    private static long epochMillis(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
