// Replacement for TMDB's API v3 (https://api.themoviedb.org/3/), which can't be had here: a small
// working server on a local port that answers the requests the app sends (movie/{id} with
// append_to_response credits, videos and recommendations; collection/{id}; search/movie and
// search/person; discover/movie) from the catalogue it ships, tmdb.json beside this folder. It
// matches, filters, sorts and pages that catalogue itself. It also opens guest sessions
// (authentication/guest_session/new) and keeps each one's movie ratings (POST and DELETE
// movie/{id}/rating), in memory. Like TMDB it answers 401 without the API key (here the
// placeholder the app names) or with an unknown guest session, and 404 for an unknown id. Tests start it in their
// JVM and point app.movies.sync.MovieApi.baseUrl at baseUrl(); README's command runs it alone.
package servers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class TmdbServer {
    /** The only key accepted: the placeholder that the app's code sends. */
    public static final String API_KEY = "YOUR_TMDB_API_KEY";
    /** Results per page; TMDB's 20 unless a test lowers it to page through the small catalogue. */
    public static int pageSize = 20;

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final String[] LIST_KEYS = {"adult", "backdrop_path", "id", "original_language",
            "original_title", "overview", "popularity", "release_date", "title", "vote_average", "vote_count"};

    private final HttpServer http;
    private final Map<Integer, JsonObject> movies = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> people = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> collections = new LinkedHashMap<>();
    private final Map<Integer, String> genres = new HashMap<>();
    /** Each guest session's ratings: movie id to value. */
    private final Map<String, Map<Integer, Double>> guestSessions = new ConcurrentHashMap<>();

    /** Thrown for an answer other than 200: TMDB's error body with its HTTP status. */
    private static final class Refusal extends Exception {
        final int status;
        final JsonObject body = new JsonObject();

        Refusal(int status, int code, String message) {
            this.status = status;
            body.addProperty("status_code", code);
            body.addProperty("status_message", message);
            body.addProperty("success", false);
        }
    }

    private TmdbServer(int port) throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(TmdbServer.class.getResourceAsStream("/tmdb.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        index(data.getAsJsonArray("movies"), movies);
        index(data.getAsJsonArray("people"), people);
        index(data.getAsJsonArray("collections"), collections);
        for (JsonElement genre : data.getAsJsonArray("genres")) {
            genres.put(genre.getAsJsonObject().get("id").getAsInt(), genre.getAsJsonObject().get("name").getAsString());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/3/", this::handle);
        http.start();
    }

    /** Starts the server on the given port, 0 for a free one. */
    public static TmdbServer start(int port) throws IOException {
        return new TmdbServer(port);
    }

    /** The address that replaces https://api.themoviedb.org/3/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/3/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        TmdbServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("TMDB replacement answering at " + server.baseUrl());
    }

    /** The ratings kept for a guest session, null for an unknown session. */
    public Map<Integer, Double> ratings(String guestSessionId) {
        Map<Integer, Double> ratings = guestSessions.get(guestSessionId);
        return ratings == null ? null : new HashMap<>(ratings);
    }

    private static void index(JsonArray items, Map<Integer, JsonObject> into) {
        for (JsonElement item : items) {
            into.put(item.getAsJsonObject().get("id").getAsInt(), item.getAsJsonObject());
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject body;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Only this one key passes, and only as the api_key query parameter, whereas TMDB
            // accepts any key it has issued and also a bearer token in the Authorization header.
            if (!API_KEY.equals(query.get("api_key"))) {
                throw new Refusal(401, 7, "Invalid API key: You must be granted a valid key.");
            }
            String path = exchange.getRequestURI().getPath().substring("/3/".length());
            String[] parts = path.split("/");
            if (parts.length == 3 && parts[0].equals("movie") && parts[2].equals("rating")) {
                body = rating(exchange.getRequestMethod(), find(movies, parts[1]), query, exchange.getRequestBody());
                status = body.get("status_code").getAsInt() == 13 ? 200 : 201;
            } else {
                body = answer(path, query);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            body = refusal.body;
        }
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject answer(String path, Map<String, String> query) throws Refusal {
        String[] parts = path.split("/");
        if (parts.length == 2 && parts[0].equals("movie")) return movie(find(movies, parts[1]), query);
        if (parts.length == 2 && parts[0].equals("collection")) return collection(find(collections, parts[1]));
        switch (path) {
            case "authentication/guest_session/new": return guestSession();
            case "search/movie": return page(searchMovies(query), query, this::listItem);
            case "search/person": return page(searchPeople(query), query, this::personItem);
            case "discover/movie": return page(discover(query), query, this::listItem);
            default: throw notFound();
        }
    }

    // A new guest session, open for 24 hours as TMDB gives them.
    private JsonObject guestSession() {
        String id = UUID.randomUUID().toString().replace("-", "");
        guestSessions.put(id, new ConcurrentHashMap<>());
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("guest_session_id", id);
        out.addProperty("expires_at", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss 'UTC'")
                .format(LocalDateTime.now(ZoneOffset.UTC).plusDays(1)));
        return out;
    }

    // movie/{id}/rating: POST keeps the body's value (0.5 to 10 in halves) for the session,
    // DELETE removes it.
    private JsonObject rating(String method, JsonObject movie, Map<String, String> query, InputStream in) throws Refusal {
        Map<Integer, Double> ratings = guestSessions.get(query.getOrDefault("guest_session_id", ""));
        if (ratings == null) {
            throw new Refusal(401, 3, "Authentication failed: You do not have permissions to access the service.");
        }
        int id = movie.get("id").getAsInt();
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        if (method.equals("DELETE")) {
            if (ratings.remove(id) == null) throw notFound();
            out.addProperty("status_code", 13);
            out.addProperty("status_message", "The item/record was deleted successfully.");
            return out;
        }
        if (!method.equals("POST")) {
            throw new Refusal(405, 4, "Invalid format: This service doesn't exist in that format.");
        }
        double value;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            value = JsonParser.parseReader(reader).getAsJsonObject().get("value").getAsDouble();
        } catch (IOException | RuntimeException e) {
            throw new Refusal(400, 5, "Invalid parameters: Your request parameters are incorrect.");
        }
        if (value < 0.5) throw new Refusal(400, 18, "Value too low: Value must be greater than 0.0.");
        if (value > 10) throw new Refusal(400, 18, "Value too high: Value must be less than, or equal to 10.0.");
        if (value * 2 != Math.floor(value * 2)) throw new Refusal(400, 18, "Value invalid: Values must be a multiple of 0.50.");
        boolean updated = ratings.put(id, value) != null;
        out.addProperty("status_code", updated ? 12 : 1);
        out.addProperty("status_message", updated ? "The item/record was updated successfully." : "Success.");
        return out;
    }

    private static Refusal notFound() {
        return new Refusal(404, 34, "The resource you requested could not be found.");
    }

    private static JsonObject find(Map<Integer, JsonObject> items, String id) throws Refusal {
        try {
            JsonObject item = items.get(Integer.parseInt(id));
            if (item != null) return item;
        } catch (NumberFormatException e) {
            // not an id: not found, as TMDB answers
        }
        throw notFound();
    }

    // movie/{id}: the details, with credits, videos and recommendations when appended.
    private JsonObject movie(JsonObject movie, Map<String, String> query) {
        JsonObject out = movie.deepCopy();
        for (String internal : new String[]{"cast", "crew", "videos", "collection"}) out.remove(internal);
        JsonArray genreObjects = new JsonArray();
        for (int id : ids(movie, "genres")) {
            JsonObject genre = new JsonObject();
            genre.addProperty("id", id);
            genre.addProperty("name", genres.get(id));
            genreObjects.add(genre);
        }
        out.add("genres", genreObjects);
        JsonObject collection = movie.has("collection") ? collections.get(movie.get("collection").getAsInt()) : null;
        out.add("belongs_to_collection", collection == null ? JsonNull.INSTANCE : collection.deepCopy());
        if (collection != null) out.getAsJsonObject("belongs_to_collection").remove("overview");

        Set<String> appended = new HashSet<>(Arrays.asList(query.getOrDefault("append_to_response", "").split(",")));
        if (appended.contains("credits")) out.add("credits", credits(movie));
        if (appended.contains("videos")) {
            JsonObject videos = new JsonObject();
            videos.add("id", movie.get("id"));
            videos.add("results", movie.get("videos"));
            out.add("videos", videos);
        }
        if (appended.contains("recommendations")) {
            try {
                out.add("recommendations", page(recommendations(movie), new HashMap<>(), this::listItem));
            } catch (Refusal cannotHappen) {
                throw new IllegalStateException(cannotHappen);
            }
        }
        return out;
    }

    private JsonObject credits(JsonObject movie) {
        JsonObject credits = new JsonObject();
        credits.add("id", movie.get("id"));
        JsonArray cast = new JsonArray();
        for (JsonElement credit : movie.getAsJsonArray("cast")) {
            JsonObject person = person(credit);
            person.addProperty("character", credit.getAsJsonArray().get(1).getAsString());
            person.addProperty("order", cast.size());
            cast.add(person);
        }
        JsonArray crew = new JsonArray();
        for (JsonElement credit : movie.getAsJsonArray("crew")) {
            JsonObject person = person(credit);
            String job = credit.getAsJsonArray().get(1).getAsString();
            person.addProperty("department", department(job));
            person.addProperty("job", job);
            crew.add(person);
        }
        credits.add("cast", cast);
        credits.add("crew", crew);
        return credits;
    }

    private JsonObject person(JsonElement credit) {
        return people.get(credit.getAsJsonArray().get(0).getAsInt()).deepCopy();
    }

    private static String department(String job) {
        switch (job) {
            case "Director": return "Directing";
            case "Screenplay": return "Writing";
            case "Producer": return "Production";
            // Any other job falls under "Crew" here, whereas TMDB files jobs under their own
            // departments, such as Sound or Camera.
            default: return "Crew";
        }
    }

    // The other movies sharing the most genres with this one, the more popular first.
    private List<JsonObject> recommendations(JsonObject movie) {
        // The recommendations come only from genre overlap within the bundled catalogue, whereas
        // TMDB draws them from its own recommendation data; for example, a movie sharing two
        // genres outranks one sharing a single genre, and popularity only breaks ties.
        Set<Integer> own = ids(movie, "genres");
        Map<JsonObject, Integer> shared = new HashMap<>();
        for (JsonObject other : movies.values()) {
            Set<Integer> common = ids(other, "genres");
            common.retainAll(own);
            if (other != movie && !other.get("adult").getAsBoolean() && !common.isEmpty()) shared.put(other, common.size());
        }
        List<JsonObject> found = new ArrayList<>(shared.keySet());
        found.sort(Comparator.comparing((JsonObject m) -> shared.get(m)).thenComparingDouble(m -> number(m, "popularity")).reversed());
        return found;
    }

    // collection/{id}: the collection with its parts in release order.
    private JsonObject collection(JsonObject collection) {
        JsonObject out = collection.deepCopy();
        List<JsonObject> parts = new ArrayList<>();
        for (JsonObject movie : movies.values()) {
            if (movie.has("collection") && movie.get("collection").equals(collection.get("id"))) parts.add(movie);
        }
        parts.sort(Comparator.comparing(m -> text(m, "release_date")));
        JsonArray partItems = new JsonArray();
        for (JsonObject part : parts) partItems.add(listItem(part));
        out.add("parts", partItems);
        return out;
    }

    private List<JsonObject> searchMovies(Map<String, String> query) {
        List<String> words = words(query.get("query"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject movie : movies.values()) {
            if (!words.isEmpty() && adultAllowed(movie, query)
                    && matchesWords(words(text(movie, "title") + " " + text(movie, "original_title")), words)) {
                found.add(movie);
            }
        }
        found.sort(Comparator.comparingDouble((JsonObject m) -> number(m, "popularity")).reversed());
        return found;
    }

    private List<JsonObject> searchPeople(Map<String, String> query) {
        List<String> words = words(query.get("query"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject person : people.values()) {
            if (!words.isEmpty() && matchesWords(words(text(person, "name")), words)) found.add(person);
        }
        found.sort(Comparator.comparingDouble((JsonObject p) -> popularity(p)).reversed());
        return found;
    }

    private List<JsonObject> discover(Map<String, String> query) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject movie : movies.values()) {
            String date = text(movie, "release_date");
            if (adultAllowed(movie, query)
                    && matchesIds(ids(movie, "genres"), query.get("with_genres"))
                    && matchesIds(creditedIds(movie, "cast"), query.get("with_cast"))
                    && matchesIds(creditedIds(movie, "crew"), query.get("with_crew"))
                    && inRange(date, query, "primary_release_date") && inRange(date, query, "release_date")) {
                found.add(movie);
            }
        }
        found.sort(order(query.getOrDefault("sort_by", "popularity.desc")));
        return found;
    }

    // sort_by is "<field>.asc" or "<field>.desc"; an unknown field sorts by popularity.
    private static Comparator<JsonObject> order(String sortBy) {
        String field = sortBy.replaceAll("\\.(asc|desc)$", "").replace("primary_release_date", "release_date");
        Comparator<JsonObject> order;
        switch (field) {
            case "original_title":
            case "release_date":
                order = Comparator.comparing(m -> text(m, field));
                break;
            case "vote_average":
            case "vote_count":
                order = Comparator.comparingDouble(m -> number(m, field));
                break;
            default:
                order = Comparator.comparingDouble(m -> number(m, "popularity"));
        }
        return sortBy.endsWith(".asc") ? order : order.reversed();
    }

    // TMDB's page envelope: page (1 to 500) of pageSize results, total_pages, total_results.
    private static JsonObject page(List<JsonObject> found, Map<String, String> query, Function<JsonObject, JsonObject> item) throws Refusal {
        int page;
        try {
            page = Integer.parseInt(query.getOrDefault("page", "1"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1 || page > 500) {
            throw new Refusal(422, 22, "Invalid page: Pages start at 1 and max at 500. They are expected to be an integer.");
        }
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
            results.add(item.apply(found.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("page", page);
        out.add("results", results);
        out.addProperty("total_pages", (found.size() + pageSize - 1) / pageSize);
        out.addProperty("total_results", found.size());
        return out;
    }

    // A movie as TMDB lists it in search, discover, recommendations and collection parts.
    private JsonObject listItem(JsonObject movie) {
        JsonObject item = new JsonObject();
        for (String key : LIST_KEYS) item.add(key, movie.has(key) ? movie.get(key) : JsonNull.INSTANCE);
        item.add("genre_ids", movie.get("genres"));
        return item;
    }

    // A person as search/person lists them, with the department and movies they are known for.
    private JsonObject personItem(JsonObject person) {
        JsonObject item = person.deepCopy();
        List<JsonObject> credited = creditedMovies(person);
        credited.sort(Comparator.comparingDouble((JsonObject m) -> number(m, "popularity")).reversed());
        JsonArray knownFor = new JsonArray();
        for (JsonObject movie : credited.subList(0, Math.min(3, credited.size()))) knownFor.add(listItem(movie));
        // This is always false here, whereas TMDB reports each person's own adult flag.
        item.addProperty("adult", false);
        item.addProperty("known_for_department", knownForDepartment(person.get("id").getAsInt(), credited));
        item.addProperty("popularity", popularity(person));
        item.add("known_for", knownFor);
        return item;
    }

    // Acting for anyone in a cast, else the department of their first crew job.
    private static String knownForDepartment(int id, List<JsonObject> credited) {
        for (JsonObject movie : credited) {
            if (creditedIds(movie, "cast").contains(id)) return "Acting";
        }
        for (JsonObject movie : credited) {
            for (JsonElement credit : movie.getAsJsonArray("crew")) {
                JsonArray pair = credit.getAsJsonArray();
                if (pair.get(0).getAsInt() == id) return department(pair.get(1).getAsString());
            }
        }
        return "Acting";
    }

    private List<JsonObject> creditedMovies(JsonObject person) {
        int id = person.get("id").getAsInt();
        List<JsonObject> credited = new ArrayList<>();
        for (JsonObject movie : movies.values()) {
            if (creditedIds(movie, "cast").contains(id) || creditedIds(movie, "crew").contains(id)) credited.add(movie);
        }
        return credited;
    }

    // A person's popularity: the sum of their movies' popularity.
    private double popularity(JsonObject person) {
        // Person popularity is a sum here, so movies at 40.5 and 12.0 give 52.5, whereas TMDB
        // reports a popularity score of its own for each person.
        double sum = 0;
        for (JsonObject movie : creditedMovies(person)) sum += number(movie, "popularity");
        return sum;
    }

    private static Set<Integer> creditedIds(JsonObject movie, String kind) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement credit : movie.getAsJsonArray(kind)) ids.add(credit.getAsJsonArray().get(0).getAsInt());
        return ids;
    }

    private static Set<Integer> ids(JsonObject movie, String key) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement id : movie.getAsJsonArray(key)) ids.add(id.getAsInt());
        return ids;
    }

    // TMDB's id lists: "a,b" needs all of them; no filter passes everything.
    private static boolean matchesIds(Set<Integer> have, String filter) {
        if (filter == null || filter.isEmpty()) return true;
        // Only commas are read here, so every id must match, whereas TMDB also reads "|" between
        // ids as "any of these".
        for (String id : filter.split(",")) {
            if (!have.contains(Integer.parseInt(id.trim()))) return false;
        }
        return true;
    }

    private static boolean adultAllowed(JsonObject movie, Map<String, String> query) {
        return !movie.get("adult").getAsBoolean() || "true".equals(query.get("include_adult"));
    }

    // <name>.gte and <name>.lte bounds on a date; a movie without a date fails any bound.
    private static boolean inRange(String date, Map<String, String> query, String name) {
        String from = query.get(name + ".gte"), to = query.get(name + ".lte");
        if (from == null && to == null) return true;
        return !date.isEmpty() && (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }

    // Every query word starts a word of the text, ignoring case and accents.
    private static boolean matchesWords(List<String> textWords, List<String> queryWords) {
        for (String word : queryWords) {
            boolean found = false;
            for (String textWord : textWords) found |= textWord.startsWith(word);
            if (!found) return false;
        }
        return true;
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        if (text == null) return words;
        String folded = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        for (String word : folded.split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
    }

    private static double number(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsDouble() : 0;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            // A parameter that no handler looks up, such as language, has no effect here, whereas
            // TMDB uses language to localise titles and overviews.
            if (equals > 0) query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
