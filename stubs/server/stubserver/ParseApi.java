// Stand-in for the Parse Server under /parse/ (the calls of ApiRequestsImpl through the Parse SDK),
// written for this project from the app's calls; not the maker's server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import stubserver.ReplacementServer.Call;
import stubserver.ReplacementServer.Refused;
import stubserver.ReplacementServer.Reply;

import static stubserver.ReplacementServer.child;
import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.ok;

/**
 * Answers the Parse REST calls from data: the cloud functions saveTripLocation and
 * saveDriverLocation, equality queries and updates of stored objects, and file uploads. Objects
 * live in data.parseObjects.<class>.<objectId>, files in data.parseFiles.<name>.
 */
final class ParseApi {

    private final JsonObject data;

    ParseApi(JsonObject data) {
        this.data = data;
    }

    Reply answer(Call call) {
        String[] parts = call.path.substring("/parse/".length()).split("/");
        String route = call.method + " " + parts[0] + "/" + parts.length;
        switch (route) {
            case "POST functions/2":
                return function(parts[1], call.json());
            case "POST classes/2":
                return query(parts[1], overriddenGet(call.json()));
            case "PUT classes/3":
                return update(parts[1], parts[2], call.json());
            case "POST files/2":
                return upload(parts[1], call);
            default:
                throw error(404, 1, "Cannot " + call.method + " " + call.path);
        }
    }

    /** Adds an object of a class, with a new objectId and its times. */
    void create(String className, JsonObject fields) {
        String objectId = ReplacementServer.randomText(10);
        String now = ReplacementServer.parseTime();
        JsonObject object = json("objectId", objectId, "createdAt", now, "updatedAt", now);
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            object.add(field.getKey(), field.getValue());
        }
        child(child(data, "parseObjects"), className).add(objectId, object);
    }

    private Reply function(String name, JsonObject params) {
        if (!name.equals("saveTripLocation") && !name.equals("saveDriverLocation")) {
            throw error(400, 141, "Invalid function: \"" + name + "\"");
        }
        JsonElement location = params.get("location");
        if (location == null || !location.isJsonObject()
                || !new JsonPrimitive("GeoPoint").equals(location.getAsJsonObject().get("__type"))) {
            throw error(400, 141, "location must be a GeoPoint");
        }
        JsonElement id = params.has("id") ? params.get("id") : JsonNull.INSTANCE;
        if (name.equals("saveTripLocation")) {
            JsonObject trip = null;
            for (Map.Entry<String, JsonElement> entry : child(child(data, "parseObjects"), "Trips").entrySet()) {
                if (id.equals(entry.getValue().getAsJsonObject().get("tracking_id"))) {
                    trip = entry.getValue().getAsJsonObject();
                }
            }
            if (trip == null) {
                throw error(400, 141, "No trip with tracking id " + (id.isJsonNull() ? null : id.getAsString()));
            }
            trip.getAsJsonArray("locations").add(location);
            trip.addProperty("updatedAt", ReplacementServer.parseTime());
            return ok(json("result", trip.getAsJsonArray("locations").size()));
        }
        data.getAsJsonArray("driverLocations").add(json("id", id, "location", location, "time", ReplacementServer.parseTime()));
        return ok(json("result", data.getAsJsonArray("driverLocations").size()));
    }

    /** The SDK sends its queries (find, getFirst) as a POST whose JSON body holds "_method":"GET" and the parameters. */
    private static Map<String, String> overriddenGet(JsonObject body) {
        if (!new JsonPrimitive("GET").equals(body.get("_method"))) {
            // Parse Server creates an object when a POST to a class has no _method override; this
            // stub refuses that with code 119 and serves only queries.
            throw error(400, 119, "Only queries are served on a class (POST with _method GET).");
        }
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }

    /** Only equality constraints of "where" are understood; "limit" is honoured. */
    private Reply query(String className, Map<String, String> params) {
        JsonObject where = params.containsKey("where")
                ? new JsonParser().parse(params.get("where")).getAsJsonObject() : new JsonObject();
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 100;
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : child(child(data, "parseObjects"), className).entrySet()) {
            JsonObject object = entry.getValue().getAsJsonObject();
            boolean matches = true;
            for (Map.Entry<String, JsonElement> constraint : where.entrySet()) {
                if (constraint.getValue().isJsonObject()) {
                    // Parse Server understands operator constraints given as objects, such as $in,
                    // $gt or $exists; here any object-valued constraint is refused with code 102.
                    throw error(400, 102, "Only equality constraints are supported: " + constraint.getKey());
                }
                matches &= constraint.getValue().equals(object.get(constraint.getKey()));
            }
            // Query keys other than where and limit, such as skip, order and keys, are ignored
            // here, while Parse Server applies them.
            if (matches && results.size() < limit) {
                results.add(object.deepCopy());
            }
        }
        return ok(json("results", results));
    }

    private Reply update(String className, String objectId, JsonObject changes) {
        JsonObject object = child(child(data, "parseObjects"), className).getAsJsonObject(objectId);
        if (object == null) {
            throw error(404, 101, "Object not found.");
        }
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (change.getValue().isJsonObject() && change.getValue().getAsJsonObject().has("__op")) {
                // Parse Server applies __op changes such as Increment, Add or Delete; this stub
                // refuses them with code 102.
                throw error(400, 102, "Operations are not supported: " + change.getKey());
            }
            if (!change.getKey().equals("objectId")) {
                object.add(change.getKey(), change.getValue());
            }
        }
        object.addProperty("updatedAt", ReplacementServer.parseTime());
        return ok(json("updatedAt", object.get("updatedAt")));
    }

    private Reply upload(String name, Call call) {
        String stored = ReplacementServer.randomText(16) + "_" + name;
        // The body is kept as UTF-8 text and no route here serves it at the returned url, whereas
        // Parse Server keeps the raw bytes and serves them there.
        child(data, "parseFiles").addProperty(stored, new String(call.body, StandardCharsets.UTF_8));
        return new Reply(201, json("name", stored, "url", "http://" + call.host + "/parse/files/" + stored));
    }

    private static Refused error(int status, int code, String message) {
        return new Refused(status, json("code", code, "error", message));
    }
}
