/*
 * Loads the catalogue once in the constructor, then answers each request on a pool thread, picking
 * the reply by the last path segment: a PNG for an image file that exists, computed JSON for the
 * known API names, 404 text for anything else, and 400 text when parsing, a missing id or a lookup
 * throws. Every reply is rebuilt by scanning the three loaded arrays, and counts and names come
 * from byId lookups, so one recipe whose sub_cat_id matches no sub-category makes get-data,
 * get-recipes and the category counts fail with 400. The tokens list and the hits map are the only
 * state that changes. Both are concurrent collections, since handler threads write them while a
 * test reads them.
 */
package recipes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the recipe API that DataStore names (recipes.example), which can't be reached here:
 * an HTTP server on loopback serving the catalogue in stubs/backend/recipes.json under
 * /app/backend/api/ with the field names the app reads. It computes the counts, applies the id
 * filters and the search, records device tokens and count hits, serves the placeholder images in
 * stubs/backend/images under /app/backend/images/, and logs each request it serves.
 */
public class RecipeBackend {

    private static final Path DIR = Paths.get("stubs", "backend");

    private final String address;
    private final JSONArray categories;
    private final JSONArray subCategories;
    private final JSONArray recipes;
    /** Device tokens received on the token endpoint, in arrival order. */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    /** Starts serving on the given loopback port; 0 takes a free one. */
    public RecipeBackend(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("recipes.json")),
                StandardCharsets.UTF_8));
        categories = data.getJSONArray("categories");
        subCategories = data.getJSONArray("sub_categories");
        recipes = data.getJSONArray("recipes");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/app/backend/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The base address, the value for the recipes.backend setting. */
    public String address() {
        return address;
    }

    /** How often update-recipe-count or update-cat-count was hit for this id. */
    public int hits(String endpoint, int id) {
        return hits.getOrDefault(endpoint + "/" + id, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object result;
            if (path.startsWith("/app/backend/images/") && Files.isRegularFile(DIR.resolve("images").resolve(name))) {
                type = "image/png";
                result = Files.readAllBytes(DIR.resolve("images").resolve(name));
            } else if (!path.startsWith("/app/backend/api/")) {
                result = null;
            } else if (name.equals("get-data")) {
                result = new JSONObject().put("categories", categories(null)).put("recipes", recipes(0, null));
            } else if (name.equals("get-categories")) {
                result = categories(query.get("search"));
            } else if (name.equals("get-sub-categories")) {
                result = subCategories(Integer.parseInt(query.get("id")));
            } else if (name.equals("get-recipes")) {
                result = recipes(query.containsKey("id") ? Integer.parseInt(query.get("id")) : 0, query.get("search"));
            } else if (name.equals("token")) {
                tokens.add(query.get("token"));
                result = new JSONObject().put("status", "ok");
            } else if (name.equals("update-recipe-count") || name.equals("update-cat-count")) {
                String key = name + "/" + Integer.parseInt(query.get("id"));
                result = new JSONObject().put("count", hits.merge(key, 1, Integer::sum));
            } else {
                result = null;
            }
            if (result == null) {
                status = 404;
                type = "text/plain";
                result = "No such endpoint: " + path;
            }
            body = result instanceof byte[] ? (byte[]) result : result.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException | RuntimeException e) {
            status = 400;
            type = "text/plain";
            body = ("Bad request: " + e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("backend: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** True for no search, or a search found in the English or Urdu name, ignoring case. */
    private static boolean matches(JSONObject item, String search) throws JSONException {
        if (search == null || search.isEmpty()) {
            return true;
        }
        String term = search.toLowerCase(Locale.ROOT);
        return item.getString("name").toLowerCase(Locale.ROOT).contains(term)
                || item.getString("ur_name").toLowerCase(Locale.ROOT).contains(term);
    }

    private String imageUrl(JSONObject item) throws JSONException {
        return address + "/app/backend/images/" + item.getString("image");
    }

    private static JSONObject byId(JSONArray items, int id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                return items.getJSONObject(i);
            }
        }
        throw new JSONException("No item with id " + id);
    }

    private int recipeCount(String key, int id) throws JSONException {
        int count = 0;
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject subCategory = byId(subCategories, recipes.getJSONObject(i).getInt("sub_cat_id"));
            if (subCategory.getInt(key) == id) {
                count++;
            }
        }
        return count;
    }

    /** Categories with their numbers as strings, as the app reads them. */
    private JSONArray categories(String search) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            if (!matches(category, search)) {
                continue;
            }
            int id = category.getInt("id");
            int subCount = 0;
            for (int j = 0; j < subCategories.length(); j++) {
                if (subCategories.getJSONObject(j).getInt("cat_id") == id) {
                    subCount++;
                }
            }
            result.put(new JSONObject()
                    .put("id", String.valueOf(id))
                    .put("name", category.getString("name"))
                    .put("ur_name", category.getString("ur_name"))
                    .put("image_url", imageUrl(category))
                    .put("subCategories", String.valueOf(subCount))
                    .put("recipies", String.valueOf(recipeCount("cat_id", id))));
        }
        return result;
    }

    private JSONArray subCategories(int categoryId) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < subCategories.length(); i++) {
            JSONObject subCategory = subCategories.getJSONObject(i);
            if (subCategory.getInt("cat_id") == categoryId) {
                int id = subCategory.getInt("id");
                result.put(new JSONObject()
                        .put("id", String.valueOf(id))
                        .put("name", subCategory.getString("name"))
                        .put("ur_name", subCategory.getString("ur_name"))
                        .put("image_url", imageUrl(subCategory))
                        .put("recipies", String.valueOf(recipeCount("id", id))));
            }
        }
        return result;
    }

    /** Recipes of one sub-category, or of all for 0, that match the search. */
    private JSONArray recipes(int subCategoryId, String search) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            JSONObject subCategory = byId(subCategories, recipe.getInt("sub_cat_id"));
            if ((subCategoryId != 0 && subCategory.getInt("id") != subCategoryId) || !matches(recipe, search)) {
                continue;
            }
            JSONObject category = byId(categories, subCategory.getInt("cat_id"));
            result.put(new JSONObject()
                    .put("id", recipe.getInt("id"))
                    .put("name", recipe.getString("name"))
                    .put("ur_name", recipe.getString("ur_name"))
                    .put("image_url", imageUrl(recipe))
                    .put("description", recipe.getJSONArray("description"))
                    .put("ingredients", recipe.getJSONArray("ingredients"))
                    .put("category", category.getString("name"))
                    .put("sub-category", subCategory.getString("name"))
                    .put("cooking_time", recipe.getString("cooking_time"))
                    .put("serving", recipe.getString("serving"))
                    .put("cat_id", category.getInt("id"))
                    .put("sub_cat_id", subCategory.getInt("id")));
        }
        return result;
    }
}
