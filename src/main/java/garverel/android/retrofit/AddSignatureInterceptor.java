/*
 * Signs each outgoing request of the main API. intercept gathers the decoded query parameters and
 * a flattened form of the JSON body into one key/value map, adds the current token, sorts the keys
 * and joins each key with its value. It passes that text to MyEncoders.md5, appends the result to
 * the request path and passes the whole to MyEncoders.getHMACSha1. The outcome is sent as the
 * "sign" header, next to an "Authorization" header holding the raw token. The token field is the
 * only state and is read on every call, so setToken takes effect from the next request.
 */
package garverel.android.retrofit;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import garverel.android.utils.MyEncoders;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class AddSignatureInterceptor implements Interceptor {

    public static final String TAG = "TEST_INTERCEPT" + "MY_LOG" + AddSignatureInterceptor.class.getSimpleName();

    /**
     * Starts empty, so requests made before setToken are signed and authorized with an empty
     * token.
     */
    private String token = "";

    public AddSignatureInterceptor() { }

    public AddSignatureInterceptor(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        String url = "";
        url += original.url().toString();
        Log.d(TAG, "intercept: " + url);
        try {
            Log.d(TAG, "DECODE: " + URLDecoder.decode(url, StandardCharsets.UTF_8.name()));
            // Decoding turns percent escapes and '+' into plain characters, so the map holds
            // values as the caller gave them; if UTF-8 were unsupported the encoded URL is kept.
            url = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {

        }
        // Removing BASE_URL leaves the relative part, e.g. the base followed by "orders/7?page=1"
        // becomes "/orders/7?page=1".
        url = "/" + url.replace(RetroController.BASE_URL, "");
        Log.d(TAG, "intercept: " + url);
        Map<String, String> map = new HashMap<>();

        if (url.contains("?")) {
            for (int i = 0; i < url.length(); i++) {
                if (url.charAt(i) == '?') {
                    // Keeps only the text after the first '?', so "/orders/7?page=1&size=20"
                    // becomes "page=1&size=20".
                    url = url.substring(i + 1);
                    break;
                }
            }
            Log.d(TAG, "intercept: " + url);
            List<String> paramsArray = Arrays.asList(url.split("&"));

            Log.d(TAG, "intercept: " + paramsArray.toString());

            for (String s : paramsArray) {
                // A pair without '=' maps its key to an empty value, and a repeated key keeps only
                // its last value because the map overwrites. A value holding '[' is replaced by
                // its comma-part count, e.g. "ids=[a,b,c]" stores "3".
                String[] arr = s.split("=");
                if (arr.length < 2) {
                    map.put(arr[0], "");
                } else if (arr[1].contains("["))
                    map.put(arr[0], String.valueOf(arr[1].split(",").length));
                else
                    map.put(arr[0], arr[1]);
            }
        }

        if (original.body() != null) {
            Log.d(TAG, "intercept BODY: " + bodyToString(original.body()));
            String s = bodyToString(original.body());
            // Drops the first and last characters (the outer braces of a JSON object), so the body
            // text needs at least two characters.
            s = s.substring(1, s.length() - 1);
            Log.d(TAG, "intercept: BODY " + s);
            // Flatten the JSON body: nested objects and arrays are replaced by their element count
            String resBody = "";
            for (int i = 0; i < s.length(); i++) {

                // A nested object is collected up to the next '}' and replaced by its field count:
                // {"x":1,"y":2} gives 2 and {} gives 0. The outer loop's i++ then steps past the
                // '}'.
                if (s.charAt(i) == '{') {
                    i++;
                    String obj = "";
                    while (i < s.length() && s.charAt(i) != '}') {
                        obj += s.charAt(i);
                        i++;
                    }

                    int count = 0;
                    if (obj.contains(",")) {
                        count = obj.split(",").length;
                    } else if (obj.length() > 0) {
                        count = 1;
                    }

                    resBody += count;

                } else if (s.charAt(i) == '[') {
                    boolean arr = false;
                    boolean first = false;

                    i++;
                    String obj = "";
                    // Inside the array, an inner [...] run is skipped and replaced by the literal
                    // "two" in quotes, so it counts as a single element and its commas do not add
                    // to the count.
                    while (i < s.length() && (s.charAt(i) != ']' || arr)) {
                        if (s.charAt(i) == '[') {
                            arr = true;
                            first = true;

                            obj += "\"two\"";
                            i++;
                            continue;
                        }

                        if (s.charAt(i) == ']' && first) {
                            arr = false;
                            first = false;
                            i++;
                            continue;
                        }

                        if (arr) {
                            i++;
                            continue;
                        }
                        obj += s.charAt(i);
                        i++;
                    }

                    Log.d(TAG, "OBJ : " + obj);

                    int count = 0;

                    // Arrays of objects count '{' characters, otherwise comma parts:
                    // [{"k":1},{"k":2}] gives 2, [1,2,3] gives 3 and [] gives 0.
                    if (obj.contains("{")) {
                        Log.d(TAG, "intercept: { contain }");
                        for (int j = 0; j < obj.length(); j++) {
                            if (obj.charAt(j) == '{') {
                                count++;
                            }
                        }
                    } else if (obj.contains(",")) {
                        count = obj.split(",").length;
                    } else if (obj.length() > 0) {
                        count = 1;
                    }

                    resBody += count;

                } else {
                    resBody += s.charAt(i);
                }
            }
            Log.d(TAG, "intercept: " + resBody);

            // Worked through, "a":1,"b":{"x":1,"y":2},"c":[1,2] becomes "a":1,"b":2,"c":2 and then
            // the pairs a=1, b=2 and c=2. Only the text between the first and second ':' of a pair
            // is kept as its value.
            String[] strings = resBody.replace("\"", "").split(",");

            for (int i = 0; i < strings.length; i++) {
                if (strings[i].split(":").length > 1) {
                    map.put(strings[i].split(":")[0], strings[i].split(":")[1]);
                } else {
                    map.put(strings[i].split(":")[0], "");
                }
            }
        }

        // Added last, so any "token" query or body field is overwritten by the current token.
        map.put("token", token);

        Log.d(TAG, "intercept: " + map.keySet());
        // TreeMap orders keys by their natural String order, so the joined text does not depend on
        // parameter order; e.g. {token=t, page=1} yields "page1tokent".
        TreeMap<String, String> treeMap = new TreeMap<>(map);

        Log.d(TAG, "intercept: " + treeMap.keySet());
        String queryUrl = "";
        for (Map.Entry<String, String> stringStringEntry : treeMap.entrySet()) {
            queryUrl += stringStringEntry.getKey();
            queryUrl += stringStringEntry.getValue();
        }
        queryUrl = MyEncoders.md5(queryUrl.replace('+', ' '));
        Log.d(TAG, "intercept: " + queryUrl);

        // The path is taken from the undecoded URL, cut at '?' and made to end with '/', e.g.
        // "orders/7?page=1" gives "/orders/7/".
        String path = "/" + original.url().toString().replace(RetroController.BASE_URL, "");

        for (int i = 0; i < path.length(); i++) {
            if(path.charAt(i) == '?') {
                path = path.substring(0, i);
                break;
            }
        }

        if(path.charAt(path.length()-1)!='/') {
            path += "/";
        }
        Log.d(TAG, "PATH: " + path);
        Log.d(TAG, "PARAMS: "+ queryUrl);
        Log.d(TAG, "intercept: /////////////////////");
        String  signing = path + queryUrl;
        Log.d(TAG, "intercept: " + signing);

        Log.d(TAG, "intercept: /v2/shops/5d0cb1178ede076111d79737/orders/8a4d7ed2cae92fad61cc1df1d0d0c2a0");
        Log.d(TAG, "MD5: " + MyEncoders.md5(signing));
        Log.d(TAG, "intercept: ////////////////////");
        String sign = MyEncoders.getHMACSha1(signing);
        Log.d(TAG, "intercept: " + sign);

        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.addHeader("Authorization", token);
        requestBuilder.addHeader("sign", sign.trim());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }


    /**
     * Reads a body by writing it into an okio Buffer and decoding the bytes as UTF-8. A null body
     * gives an empty string, and an IOException gives the fixed text "did not work", which
     * intercept then signs like any other body.
     */
    public static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            if (request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
