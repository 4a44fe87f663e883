/*
 * Part of the backend stand-in (see Backend): the content behind My Vehicle's tabs and their
 * details, from the state of stubs/backend-data-home.json: the dashboard indicator icons of a
 * model and year and their disclaimers, the owner's manuals of a model and year with the page
 * that links each manual's PDF and the PDF itself, the how-to video feeds, and the pictures of
 * the icons and the videos (plain placeholders).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

import backend.Backend.Reply;
import backend.Backend.Request;

final class HomeApi {

    /** What a manual's link holds before its "k=v&.." part: the app drops these 63 characters. */
    private static final String MANUAL_LINK = "https://127.0.0.1:8766/prod/t3Portal/siteflow/document/manuals?";

    /** The "manuals" docType of each document type and the array its list is answered in. */
    private static final String[][] MANUAL_TYPES = {
            {"om", "ownersManuals"}, {"omnav", "navigationManuals"}, {"omms", "warrantyGuides"}};

    private HomeApi() {
    }

    static void register() {
        // The pictures of the indicator icons and of the videos' thumbnails.
        Backend.route("GET", "/prod/images/icons/.+", HomeApi::picture);
        Backend.route("GET", "/secure/thumbs/.+", HomeApi::picture);
        // The indicator icons of a model and year ("common"/"common" is the shared set):
        // {"indicatorIcons":[..]}, empty for a model and year without icons. Basic auth only.
        Backend.route("GET", "/update/owners/content/dashboard-icons/([^/]+)/([^/]+)", request -> {
            if (!basicAuth(request, "ownersTouchBasic")) {
                return Reply.text(401, "text/plain", "Basic authentication required");
            }
            JsonArray icons = new JsonArray();
            for (JsonElement entry : Backend.state().getAsJsonArray("dashboardIcons")) {
                JsonObject set = entry.getAsJsonObject();
                if (sameModel(set.get("model").getAsString(), request.group(1))
                        && set.get("year").getAsString().equals(request.group(2))) {
                    icons = set.getAsJsonArray("icons");
                }
            }
            JsonObject body = new JsonObject();
            body.add("indicatorIcons", icons);
            return Reply.json(body);
        });
        // The icons' disclaimers: {"dashboard-icons-disclaimers":[{"id","desc"}]}.
        Backend.route("GET", "/secure/toyota-owners-theme/mobile/json/dashboard-icons/dashboard-icons-disclaimers.json", request -> {
            if (!basicAuth(request, "basic")) {
                return Reply.text(401, "text/plain", "Basic authentication required");
            }
            JsonObject body = new JsonObject();
            body.add("dashboard-icons-disclaimers", Backend.state().get("dashboardDisclaimers"));
            return Reply.json(body);
        });
        // The manuals of a model, year and docType, those whose title holds the keyword when one
        // is given, in the array of that docType; an unknown docType or API key is refused.
        Backend.route("GET", "/public/u/vehicle/manual", request -> {
            String docType = request.query.getOrDefault("docType", "");
            String array = null;
            for (String[] type : MANUAL_TYPES) {
                if (type[0].equals(docType)) {
                    array = type[1];
                }
            }
            if (!Backend.state().getAsJsonObject("client").get("apiKey").getAsString().equals(request.header("X-API-KEY")) || array == null) {
                return Reply.json(400, Backend.status("400", "M00002", "Unknown document type"));
            }
            String keyword = request.query.getOrDefault("keyword", "").toLowerCase();
            JsonArray manuals = new JsonArray();
            for (JsonElement entry : Backend.state().getAsJsonArray("manuals")) {
                JsonObject manual = entry.getAsJsonObject();
                if (sameModel(manual.get("model").getAsString(), request.query.getOrDefault("model", ""))
                        && manual.get("year").getAsString().equals(request.query.get("year"))
                        && manual.get("docType").getAsString().equals(docType)
                        && manual.get("title").getAsString().toLowerCase().contains(keyword)) {
                    JsonObject item = new JsonObject();
                    item.add("title", manual.get("title"));
                    item.add("type", manual.get("type"));
                    item.add("pubNumber", manual.get("pubNumber"));
                    item.addProperty("link", MANUAL_LINK + "docType=" + docType + "&pubNumber="
                            + manual.get("pubNumber").getAsString() + "&locale=" + manual.get("locale").getAsString());
                    manuals.add(item);
                }
            }
            JsonObject body = Backend.status("200", "M00000", "Success");
            body.add(array, manuals);
            return Reply.json(body);
        });
        // A manual's document page: a script that sends the browser on to the manual's PDF.
        Backend.route("GET", "/prod/t3Portal/document/([^/]+)/([^/]+)", request -> {
            JsonObject manual = manual(request.group(1), request.group(2));
            if (manual == null || !manual.get("locale").getAsString().equals(request.query.get("locale"))) {
                return Reply.text(404, "text/html", "<html><body>Document not found</body></html>");
            }
            return Reply.text(200, "text/html", "<html>\n<head>\n<script type=\"text/javascript\">\n"
                    + "window.location=\"/docs/" + manual.get("pubNumber").getAsString() + ".pdf?locale="
                    + manual.get("locale").getAsString() + "\";\n"
                    + "</script>\n</head>\n<body></body>\n</html>\n");
        });
        // A manual's PDF: a one-page document titled with the manual's title.
        Backend.route("GET", "/prod/docs/([^/]+)\\.pdf", request -> {
            JsonObject manual = Backend.find("manuals", "pubNumber", request.group(1));
            if (manual == null) {
                return Reply.text(404, "text/plain", "no such manual");
            }
            return new Reply(200, "application/pdf", ("%PDF-1.4\n% " + manual.get("title").getAsString() + "\n%%EOF\n")
                    .getBytes(StandardCharsets.UTF_8));
        });
        // The default video ids: a JSON array whose first entry names the featured feed.
        Backend.route("GET", "/secure/toyota-owners-theme/mobile/json/youtube/youtube_feeds.json",
                request -> Reply.json(Backend.state().get("defaultVideoIds")));
        // A how-to video feed ("<year>_<model>" or "featured") as the YouTube JSON-in-script feed
        // the app reads: videoFeed({"feed":{"entry":[..]}}).
        Backend.route("GET", "/secure/toyota-owners-theme/json/how-to-videos/youtube/([^/]+)\\.json", request -> {
            JsonObject feed = Backend.find("videoFeeds", "name", request.group(1));
            if (feed == null || !feed.get("name").getAsString().equals(request.group(1))) {
                return Reply.text(404, "text/plain", "no feed " + request.group(1));
            }
            JsonArray entries = new JsonArray();
            for (JsonElement element : feed.getAsJsonArray("entries")) {
                JsonObject video = element.getAsJsonObject();
                JsonObject entry = new JsonObject();
                entry.add("id", text("http://gdata.youtube.com/feeds/api/videos/" + video.get("videoId").getAsString()));
                entry.add("title", text(video.get("title").getAsString()));
                entry.add("content", text(video.get("content").getAsString()));
                JsonObject media = new JsonObject();
                media.add("media$thumbnail", video.get("thumbnails"));
                entry.add("media$group", media);
                entries.add(entry);
            }
            JsonObject body = new JsonObject();
            body.add("entry", entries);
            JsonObject root = new JsonObject();
            root.add("feed", body);
            return Reply.text(200, "text/javascript", "videoFeed(" + root + ")");
        });
    }

    /** Whether the request carries the Basic credentials ("user:password") under that key of the state's "client" entry. */
    private static boolean basicAuth(Request request, String key) {
        String credentials = Backend.state().getAsJsonObject("client").get(key).getAsString();
        return ("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8))).equals(request.header("Authorization"));
    }

    /**
     * Whether a model of the state is the one the app asked for: the app sends "HV" for
     * "Hybrid" and "PHV" for "Plug-in Hybrid".
     */
    private static boolean sameModel(String model, String asked) {
        return model.replace("Plug-in Hybrid", "PHV").replace("Hybrid", "HV").equalsIgnoreCase(asked);
    }

    private static JsonObject manual(String docType, String pubNumber) {
        for (JsonElement entry : Backend.state().getAsJsonArray("manuals")) {
            JsonObject manual = entry.getAsJsonObject();
            if (manual.get("docType").getAsString().equals(docType) && manual.get("pubNumber").getAsString().equals(pubNumber)) {
                return manual;
            }
        }
        return null;
    }

    /** A YouTube feed text node: {"$t": value}. */
    private static JsonObject text(String value) {
        JsonObject node = new JsonObject();
        node.addProperty("$t", value);
        return node;
    }

    /** A placeholder for a picture: one solid disc whose colour comes from the picture's name, so they can be told apart. */
    private static Reply picture(Request request) throws Exception {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(Color.getHSBColor((request.path.hashCode() & 0xff) / 256f, 0.7f, 0.8f));
        canvas.fillOval(4, 4, 40, 40);
        canvas.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
