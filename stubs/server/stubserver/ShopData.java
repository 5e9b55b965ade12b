/*
 * Part of the stand-in server (see StubServer): the theme-shop data, read from stubs/data/shop
 * (themes.json, shop.json, comments.json, img/), and the queries the shop handlers answer from it.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ShopData {

    final File dir;
    final JSONObject shop;
    final JSONObject comments;
    /** Image and file URL prefix (ImgPre); every relative data path is absolute under it. */
    final String imgPre;
    final List<JSONObject> themes = new ArrayList<>();

    ShopData(File dir) throws Exception {
        this.dir = dir;
        shop = new JSONObject(read("shop.json"));
        comments = new JSONObject(read("comments.json"));
        imgPre = shop.optString("ImgPre");
        JSONArray all = new JSONArray(read("themes.json"));
        for (int i = 0; i < all.length(); i++) {
            themes.add(all.optJSONObject(i));
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    JSONObject theme(String id) {
        for (JSONObject t : themes) {
            if (t.optString("ThemeId").equals(id)) {
                return t;
            }
        }
        return null;
    }

    static Set<Integer> tagIds(JSONObject theme) {
        Set<Integer> ids = new HashSet<>();
        JSONArray a = theme.optJSONArray("TagIds");
        for (int i = 0; i < a.length(); i++) {
            ids.add(a.optInt(i));
        }
        return ids;
    }

    /** Tag ids as the shop sends them: "3,7,12" or "3|7|12". */
    static Set<Integer> parseIds(String ids) {
        Set<Integer> set = new HashSet<>();
        for (String s : ids.split("[,|]")) {
            if (!s.trim().isEmpty()) {
                set.add(Integer.parseInt(s.trim()));
            }
        }
        return set;
    }

    List<JSONObject> tags() {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = shop.optJSONArray("Tags");
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    /** Themes carrying any of the tags. */
    List<JSONObject> byTags(Set<Integer> ids) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : themes) {
            Set<Integer> own = tagIds(t);
            own.retainAll(ids);
            if (!own.isEmpty()) {
                list.add(t);
            }
        }
        return list;
    }

    /** Themes whose id, name, author, tag name or category name contains the key (any case). */
    List<JSONObject> search(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject t : themes) {
            StringBuilder text = new StringBuilder(t.optString("ThemeId")).append('\n').append(t.optString("Name"))
                    .append('\n').append(t.optString("Author"));
            Set<Integer> own = tagIds(t);
            for (JSONObject tag : tags()) {
                if (own.contains(tag.optInt("TagId"))) {
                    text.append('\n').append(tag.optString("TagName")).append('\n').append(category(tag.optInt("CataId")));
                }
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(k)) {
                list.add(t);
            }
        }
        return list;
    }

    private String category(int catId) {
        JSONArray cats = shop.optJSONArray("Categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.optJSONObject(i).optInt("CatId") == catId) {
                return cats.optJSONObject(i).optString("Name");
            }
        }
        return "";
    }

    /** Other themes sharing tags with the theme, most shared tags first. */
    List<JSONObject> related(String id) {
        JSONObject self = theme(id);
        if (self == null) {
            return new ArrayList<>();
        }
        Set<Integer> own = tagIds(self);
        List<JSONObject> list = byTags(own);
        list.remove(self);
        list.sort(Comparator.comparingInt((JSONObject t) -> {
            Set<Integer> s = tagIds(t);
            s.retainAll(own);
            return -s.size();
        }).thenComparing(byInt("Hot")));
        return list;
    }

    /** Descending by an int field. */
    static Comparator<JSONObject> byInt(String key) {
        return Comparator.comparingInt((JSONObject t) -> -t.optInt(key));
    }

    static <T> List<T> page(List<T> all, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() || size <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    String url(String relative) {
        return imgPre + relative;
    }

    String downloadUrl(JSONObject theme) {
        return url("files/" + theme.optString("ThemeId") + ".apt");
    }

    /**
     * The theme package: a zip holding theme.json (id, name, author, version), stored uncompressed
     * with a fixed time, so that the bytes are the same on every run and machine.
     */
    byte[] apt(JSONObject theme) throws IOException {
        byte[] info = String.format("{\"ThemeId\":\"%s\",\"Name\":\"%s\",\"Author\":\"%s\",\"Version\":%d}",
                theme.optString("ThemeId"), theme.optString("Name"), theme.optString("Author"),
                theme.optInt("Version")).getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(info);
        ZipEntry e = new ZipEntry("theme.json");
        e.setMethod(ZipEntry.STORED);
        e.setSize(info.length);
        e.setCrc(crc.getValue());
        e.setTimeLocal(LocalDateTime.of(2016, 5, 1, 0, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(e);
            zip.write(info);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    static List<String> strings(JSONArray a) {
        String[] s = new String[a.length()];
        for (int i = 0; i < s.length; i++) {
            s[i] = a.optString(i);
        }
        return Arrays.asList(s);
    }
}
