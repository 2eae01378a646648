// Stand-in for the school-bus REST API (the calls of ApiService), written for this project from
// the app's calls; not the maker's server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;
import java.util.Map;

import stubserver.ReplacementServer.Call;
import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Reply;

import static stubserver.ReplacementServer.child;
import static stubserver.ReplacementServer.isTrue;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.localTime;
import static stubserver.ReplacementServer.ok;
import static stubserver.ReplacementServer.same;

/**
 * Answers the REST calls from data: login by one-time code, token, configuration, trips, trip
 * instances (data.instances.<TripInstanceId>) and the students' states and addresses.
 */
final class RestApi {

    private static final String DENIED = "Authorization has been denied for this request.";

    private final ReplacementServer server;
    private final ParseApi parse;
    private final JsonObject data;

    RestApi(ReplacementServer server, ParseApi parse) {
        this.server = server;
        this.parse = parse;
        this.data = server.data;
    }

    /** The MSISDN of a "Bearer <token>" header, null without a header; 401 for an unknown token. */
    String authorize(String authorization) {
        if (authorization == null) {
            return null;
        }
        JsonElement msisdn = child(data, "tokens").get(authorization.replaceFirst("^Bearer ", ""));
        // Only the exact prefix "Bearer " is accepted, although HTTP authorization schemes are
        // case-insensitive, so a header such as "bearer <token>" gets 401 here.
        if (msisdn == null || !authorization.startsWith("Bearer ")) {
            throw refused(401, DENIED);
        }
        return msisdn.getAsString();
    }

    Reply answer(Call call) {
        String route = call.method + " " + call.path;
        switch (route) {
            case "POST /api/Profiles/LoginAssistantUsingOTP":
                return login(call.form());
            case "POST /api/Profiles/VerifyAssistantLoginOTP":
                return verify(call.form());
            case "POST /Token":
                return token(call.form());
            default:
        }
        JsonObject assistant = assistantOf(call.assistant);
        if (assistant == null) {
            throw refused(401, DENIED);
        }
        switch (route) {
            case "GET /api/Profiles/GetAssistantConfigurations":
                return configurations();
            case "POST /api/Profiles/UpdateUserDeviceModel":
                return device(call.assistant, call.form());
            case "GET /api/BusTrips/GetTripsList":
                return tripsList(assistant);
            case "GET /api/BusTrips/GetTripMembers":
                return members(assistant, call.query().get("TripId"));
            case "POST /api/BusTrips/StartTripInstance":
                return startTrip(assistant, call.assistant, call.json());
            case "GET /api/BusTrips/GetAssistantCurrentTrip":
                return currentTrip(assistant);
            case "POST /api/BusTrips/UpdateStudentTripInstanceStatus":
                return studentStatus(call.form());
            case "POST /api/BusTrips/UpdateStudentAddress":
                return studentAddress(call.form());
            case "POST /api/BusTrips/EndTripInstance":
                return endTrip(call.form());
            default:
                throw refused(404, "No HTTP resource was found that matches " + call.path);
        }
    }

    private Reply login(Map<String, String> form) {
        JsonObject assistant = assistantOf(form.get("MSISDN"));
        if (assistant == null) {
            return ok(json("Success", false, "Error", error(1, "This number is not registered.", "هذا الرقم غير مسجل.")));
        }
        String code = String.format(Locale.ROOT, "%04d", ReplacementServer.RANDOM.nextInt(10000));
        assistant.addProperty("OneTimeCode", code);
        server.print("SMS to " + form.get("MSISDN") + ": one-time code " + code);
        return ok(json("Success", true));
    }

    private Reply verify(Map<String, String> form) {
        JsonObject assistant = assistantOf(form.get("MSISDN"));
        if (assistant == null || !same(assistant.get("OneTimeCode"), form.get("Code"))) {
            return ok(json("Success", false));
        }
        assistant.remove("OneTimeCode");
        String password = ReplacementServer.randomText(12);
        assistant.addProperty("Password", password);
        return ok(json("Success", true, "Data",
                json("Password", password, "AssistantProfile", assistant.get("AssistantProfile").deepCopy())));
    }

    private Reply token(Map<String, String> form) {
        JsonObject assistant = assistantOf(form.get("username"));
        if (!"password".equals(form.get("grant_type")) || assistant == null
                || !same(assistant.get("Password"), form.get("password"))) {
            return new Reply(400, json("error", "invalid_grant"));
        }
        String token = ReplacementServer.randomText(32);
        child(data, "tokens").addProperty(token, form.get("username"));
        // Tokens stored here never expire and are never revoked, although expires_in, as in OAuth
        // 2, announces a lifetime of just under fourteen days (1209599 seconds).
        return ok(json("access_token", token, "token_type", "bearer", "expires_in", 1209599));
    }

    private Reply configurations() {
        JsonObject answer = new JsonObject();
        for (String key : new String[]{"OrgName", "OrgLocation", "Configuration", "AppVersionConfiguration"}) {
            answer.add(key, data.has(key) ? data.get(key).deepCopy() : JsonNull.INSTANCE);
        }
        return ok(answer);
    }

    private Reply device(String msisdn, Map<String, String> form) {
        JsonObject device = ReplacementServer.GSON.toJsonTree(form).getAsJsonObject();
        device.addProperty("MSISDN", msisdn);
        data.getAsJsonArray("devices").add(device);
        server.print("Device of " + msisdn + ": " + form.get("ModelName") + ", " + form.get("OsType") + " "
                + form.get("OsVersion") + ", app " + form.get("AppVersion"));
        return ok(null);
    }

    private Reply tripsList(JsonObject assistant) {
        JsonArray answer = new JsonArray();
        for (JsonElement id : assistant.getAsJsonArray("Trips")) {
            answer.add(summary(find("trips", id.getAsString())));
        }
        return ok(answer);
    }

    private Reply members(JsonObject assistant, String tripId) {
        if (!assistant.getAsJsonArray("Trips").contains(new JsonPrimitive(Integer.parseInt(tripId)))) {
            throw refused(404, "Not found: trip " + tripId);
        }
        JsonArray answer = new JsonArray();
        for (JsonElement id : find("trips", tripId).getAsJsonArray("Students")) {
            answer.add(find("students", id.getAsString()).deepCopy());
        }
        return ok(answer);
    }

    private Reply startTrip(JsonObject assistant, String msisdn, JsonObject request) {
        JsonElement tripId = request.get("TripId");
        JsonObject trip = tripId == null ? null : child(data, "trips").getAsJsonObject(tripId.getAsString());
        JsonElement gpsId = request.has("GPSID") ? request.get("GPSID") : JsonNull.INSTANCE;
        if (trip == null || !assistant.getAsJsonArray("Trips").contains(trip.get("Id"))) {
            return ok(json("Success", false, "Error", error(2, "This trip was not found.", "لم يتم العثور على هذه الرحلة.")));
        }
        if (isTrue(trip, "IsFromGPS") && !same(trip.get("BusCode"), gpsId.isJsonNull() ? null : gpsId.getAsString())) {
            return ok(json("Success", false, "Error", error(3, "The bus code is not this trip's bus.", "رمز الحافلة غير صحيح.")));
        }
        if (isTrue(trip, "started")) {
            return new Reply(400, json("Error", error(8, "This trip has already started.", "هذه الرحلة بدأت بالفعل.")));
        }
        int id = 1;
        for (String key : child(data, "instances").keySet()) {
            id = Math.max(id, Integer.parseInt(key) + 1);
        }
        JsonArray active = new JsonArray();
        JsonArray absent = new JsonArray();
        for (JsonElement sent : request.has("Students") ? request.getAsJsonArray("Students") : new JsonArray()) {
            (isTrue(sent.getAsJsonObject(), "IsAttended") ? active : absent).add(sent.getAsJsonObject().get("StudentTrackingId"));
        }
        String trackingId = ReplacementServer.randomText(20);
        child(data, "instances").add(String.valueOf(id), json("TripInstanceId", id, "DETripInstanceId", trackingId,
                "TripId", trip.get("Id"), "GPSID", gpsId, "Assistant", msisdn, "Created", localTime(),
                "BatteryLevel", request.get("BatteryLevel"), "Latitude", request.get("Latitude"),
                "Longitude", request.get("Longitude"), "ActiveStudents", active, "AbsentStudents", absent,
                "Onboarding", new JsonObject(), "Events", new JsonArray(), "Running", true));
        trip.addProperty("started", true);
        trip.addProperty("TripInstanceId", id);
        parse.create("Trips", json("trip_id", String.valueOf(id), "tracking_id", trackingId, "locations", new JsonArray()));
        return ok(json("Success", true, "TripInstanceId", id, "DETripInstanceId", trackingId));
    }

    private Reply currentTrip(JsonObject assistant) {
        for (JsonElement tripId : assistant.getAsJsonArray("Trips")) {
            JsonObject trip = find("trips", tripId.getAsString());
            JsonElement instanceId = trip.get("TripInstanceId");
            JsonObject instance = isTrue(trip, "started") && instanceId != null
                    ? child(data, "instances").getAsJsonObject(instanceId.getAsString()) : null;
            if (!isTrue(instance, "Running")) {
                continue;
            }
            JsonArray active = new JsonArray();
            for (JsonElement studentId : instance.getAsJsonArray("ActiveStudents")) {
                JsonObject student = find("students", studentId.getAsString()).deepCopy();
                student.addProperty("IsAttended", true);
                student.addProperty("OnboardingState", isTrue(instance.getAsJsonObject("Onboarding"), studentId.getAsString()));
                active.add(student);
            }
            JsonObject answer = summary(trip);
            for (String key : new String[]{"GPSID", "TripInstanceId", "DETripInstanceId", "Created"}) {
                answer.add(key, instance.get(key));
            }
            answer.add("OrgName", data.get("OrgName"));
            answer.add("Configuration", trip.get("Configuration").deepCopy());
            answer.add("SchoolConfiguration", trip.get("SchoolConfiguration").deepCopy());
            answer.add("ActiveStudents", active);
            return ok(answer);
        }
        throw refused(404, "No trip of this assistant is running.");
    }

    private Reply studentStatus(Map<String, String> form) {
        JsonObject instance = find("instances", form.get("TripInstanceId"));
        boolean value = Boolean.parseBoolean(form.get("UpdateValue"));
        instance.getAsJsonArray("Events").add(json("UpdateOperationId", Integer.parseInt(form.get("UpdateOperationId")),
                "UpdateValue", value, "StudentTrackingId", form.get("StudentTrackingId"),
                "Latitude", Double.parseDouble(form.get("Latitude")), "Longitude", Double.parseDouble(form.get("Longitude")),
                "Time", localTime()));
        child(instance, "Onboarding").addProperty(form.get("StudentTrackingId"), value);
        return ok(null);
    }

    private Reply studentAddress(Map<String, String> form) {
        JsonObject address = child(find("students", form.get("AccountTrackingId")), "StudentTripAdress");
        if (!address.has("Id") || address.get("Id").getAsInt() == 0) {
            int id = 1;
            for (Map.Entry<String, JsonElement> student : child(data, "students").entrySet()) {
                JsonObject other = student.getValue().getAsJsonObject().getAsJsonObject("StudentTripAdress");
                id = Math.max(id, other == null || !other.has("Id") ? 0 : other.get("Id").getAsInt() + 1);
            }
            address.addProperty("Id", id);
        }
        address.addProperty("Latitude", Double.parseDouble(form.get("Latitude")));
        address.addProperty("Longitude", Double.parseDouble(form.get("Longitude")));
        for (String key : new String[]{"AddressName", "AddressTitle"}) {
            if (form.containsKey(key)) {
                address.addProperty(key, form.get(key));
            }
        }
        return ok(null);
    }

    private Reply endTrip(Map<String, String> form) {
        JsonObject instance = find("instances", form.get("TripInstanceId"));
        instance.add("End", json("BatteryLevel", Integer.parseInt(form.get("BatteryLevel")),
                "Latitude", Double.parseDouble(form.get("Latitude")), "Longitude", Double.parseDouble(form.get("Longitude")),
                "Time", localTime()));
        instance.addProperty("Running", false);
        JsonObject trip = child(data, "trips").getAsJsonObject(instance.get("TripId").getAsString());
        if (trip != null && instance.get("TripInstanceId").equals(trip.get("TripInstanceId"))) {
            trip.addProperty("started", false);
            trip.remove("TripInstanceId");
        }
        return ok(null);
    }

    /** A trip as GetTripsList lists it: GPSID stays null, so the driver has to give the bus code. */
    private static JsonObject summary(JsonObject trip) {
        return json("Id", trip.get("Id"), "Name", trip.get("Name"), "StartTime", trip.get("StartTime"),
                "IsAM", trip.get("IsAM"), "IsFromGPS", trip.get("IsFromGPS"), "GPSID", null,
                "StudentCount", trip.getAsJsonArray("Students").size(), "started", isTrue(trip, "started"));
    }

    private JsonObject assistantOf(String msisdn) {
        return msisdn == null ? null : child(data, "assistants").getAsJsonObject(msisdn);
    }

    /** The entry of data.<collection> under key; 404 when there is none. */
    private JsonObject find(String collection, String key) {
        JsonObject found = key == null ? null : child(data, collection).getAsJsonObject(key);
        if (found == null) {
            throw refused(404, "Not found: " + collection + " " + key);
        }
        return found;
    }

    private static JsonObject error(int code, String english, String arabic) {
        return json("MessageEn", english, "MessageAr", arabic, "Code", code);
    }

    private static Refused refused(int status, String message) {
        return new Refused(status, json("Message", message));
    }
}
