/*
 * Sends signed HTTP requests through Volley to one API host and hands the raw response text to
 * listener callbacks. Each request method checks connectivity first, then queues a StringRequest
 * on the shared SingletonRequestQueue. Volley later calls an anonymous getHeaders, which takes an
 * MD5 of the flattened parameters plus the stored access token and puts an HMAC-SHA1 over a path
 * and that MD5 into a "sign" header. The orders GET keeps its query in instance fields that its
 * getHeaders reads and rewrites later. Successes go to ml or sl, and failures go to ErrorResponse.
 */
package garverel.android.requests;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import garverel.android.data.Order;
import garverel.android.retrofit.RetroController;
import garverel.android.utils.ConnectionManger;
import garverel.android.utils.MyEncoders;
import garverel.android.utils.MyLog;
import garverel.android.utils.SharedPrefManager;
import garverel.android.volley.SingletonRequestQueue;

public class RequestToGarverel {
    public static final String TAG = "MY_LOG" + RequestToGarverel.class.getSimpleName();
    /**
     * Receives the responses of the orders GET and logout calls; it stays null when the
     * constructor is given LoginActivity.
     */
    MyListener ml;
    /**
     * Target of the shops response callback.
     */
    ShopsListener sl;
    /**
     * Set instead of ml when the caller is LoginActivity.
     */
    MyListener loginListener;

    /**
     * Host prefix for every request URL, resolved once per instance through RetroController.host.
     */
    private final String BASE_URL = RetroController.host("https://api.garverel.com");

    public String email;
    public String password;
    /**
     * The statusIds fragment of the latest orders GET, kept so getHeaders can shorten it for the
     * signature; empty when the request has no statusIds.
     */
    public String tempStringWithStatusIds;
    /**
     * Sorted, &-joined query of the latest orders GET; getHeaders later overwrites it with the
     * flattened signature form.
     */
    public String requestParamsStr;
    public String requestParamsContainsArrayStr;
    public String requestParamsStrForMD5;
    /**
     * Reset at the start of each orders GET.
     */
    int numberOfRequestsCompleted;
    public ArrayList<Order> orderArrayList;

    /**
     * Final URL of the latest orders GET, with spaces turned into %20.
     */
    public String requestOrdersUriString;

    /**
     * Activity used for connectivity checks, toasts and SharedPrefManager lookups in every
     * request.
     */
    Activity context;


    /**
     * Chooses the listener slot by the caller's local class name. Exactly "LoginActivity" goes to
     * loginListener, and any other name goes to ml.
     */
    public RequestToGarverel(MyListener ml, Activity activity) {

        MyLog.i("CallerClassName", activity.getLocalClassName());

        if (activity.getLocalClassName().equals("LoginActivity")) {
            this.loginListener = ml;
        } else this.ml = ml;
        this.context = activity;



    }


    /**
     * Sends a signed GET to BASE_URL + ordersUri with requestParams as the query and passes the
     * raw body to ml.requestCallback. Without a network connection it shows a toast and calls
     * ml.connectionFailed instead, and queues nothing.
     */
    public void GETStringAndJSONRequest(String ordersUri, HashMap<String, String> requestParams) {

        Log.d(TAG, "SIGNATURE: " + requestParams.toString());

        if (!ConnectionManger.checkNetworkConnection(context)) {
            Toast.makeText(context, "Отсутствует соединение с интернетом", Toast.LENGTH_SHORT).show();
            ml.connectionFailed();
            return;
        }

        orderArrayList = new ArrayList<>();

        orderArrayList.clear();
        numberOfRequestsCompleted = 0;
        // Static Volley flag: it turns on Volley debug logging for the whole process, not only for
        // this request.
        VolleyLog.DEBUG = true;
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();


        // Cleared on each call so values from a previous request do not leak into this query or
        // its signature.
        requestParamsStr = "";
        requestParamsContainsArrayStr = "";
        tempStringWithStatusIds = "";

        ArrayList<String> parameterNamesArrayList = new ArrayList<>();

        if (requestParams.size() != 0) {
            // Keys are collected and sorted case-insensitively, so the query and the signature
            // string follow one fixed order whatever the HashMap iteration order is. For example,
            // keys page, Filter and statusIds come out as Filter, page, statusIds.
            Iterator<String> myVeryOwnIterator = requestParams.keySet().iterator();


            while (myVeryOwnIterator.hasNext()) {
                String key = myVeryOwnIterator.next();

                parameterNamesArrayList.add(key);

            }

            Collections.sort(parameterNamesArrayList, String.CASE_INSENSITIVE_ORDER); //sort

            for (int i = 0; i < parameterNamesArrayList.size(); i++) {

                String tempString;

                // The statusIds value goes in verbatim, with no key= prefix, and is also saved for
                // getHeaders.
                if (parameterNamesArrayList.get(i).equals("statusIds")) {

                    // the statusIds value is already a complete "statusIds=..&statusIds=.." fragment
                    tempString = requestParams.get(parameterNamesArrayList.get(i));
                    tempStringWithStatusIds = requestParams.get(parameterNamesArrayList.get(i));

                    MyLog.i("tempStringWithStatusIds: ", tempStringWithStatusIds);


                } else {
                    tempString = parameterNamesArrayList.get(i) + "=" + requestParams.get(parameterNamesArrayList.get(i));
                }


                // The separator goes only between entries, so a=1 and b=2 give "a=1&b=2", with no
                // leading or trailing &.
                if (requestParamsStr.isEmpty()) {
                    requestParamsStr += tempString;
                } else {
                    requestParamsStr += "&";
                    requestParamsStr += tempString;
                }
            }
            MyLog.i("requestParamsStr==", requestParamsStr);
        }


        String requestParamsWithoutSpaces = "";
        String uri_page_one;

        if (requestParams.size() != 0) {
            requestParamsWithoutSpaces = requestParamsStr;

            // Only the filter value is URL-encoded; other values go in as they are, apart from the
            // later space replacement.
            if (requestParamsWithoutSpaces.contains("filter=")) {
                String tempWithFilterToEnd = requestParamsWithoutSpaces.substring(requestParamsWithoutSpaces.indexOf("filter="));

                Log.d(TAG, "FIND_CHECK // GETStringAndJSONRequest: " + tempWithFilterToEnd);

                String tempWithFilter;
                // The value ends at the next & or at the end of the string; "filter=a b&page=1"
                // gives "a b".
                if (tempWithFilterToEnd.contains("&")) {
                    tempWithFilter = tempWithFilterToEnd.substring(tempWithFilterToEnd.indexOf("=") + 1, tempWithFilterToEnd.indexOf("&"));
                } else {
                    tempWithFilter = tempWithFilterToEnd.substring(tempWithFilterToEnd.indexOf("=") + 1);
                }

                // Takes the part after a further = inside the value. With none, indexOf gives -1
                // and the whole value is kept, so "a b" stays "a b".
                String tempSubstringAfter = tempWithFilter.substring(tempWithFilter.indexOf("=") + 1);

                // URL-encode the filter value inside the query string
                String requestParamsWithoutSpacesFilterReplaced = "";
                try {
                    // String.replace swaps every occurrence of that text anywhere in the query, so
                    // "a b" gives "filter=a+b&page=1". If encoding throws, the result stays empty
                    // and the URL ends in a bare "?".
                    requestParamsWithoutSpacesFilterReplaced = requestParamsWithoutSpaces.replace(tempSubstringAfter, URLEncoder.encode(tempSubstringAfter, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                uri_page_one = BASE_URL + ordersUri + "?" + requestParamsWithoutSpacesFilterReplaced;

            } else {
                uri_page_one = BASE_URL + ordersUri + "?" + requestParamsWithoutSpaces;
            }

        } else {
            // With no parameters the URL has no "?" at all.
            uri_page_one = BASE_URL + ordersUri;
        }

        requestOrdersUriString = uri_page_one;

        // Encodes spaces left in unencoded values, so "name=x y" becomes "name=x%20y"; spaces in
        // the filter value have already become + above.
        requestOrdersUriString = requestOrdersUriString.replaceAll(" ", "%20");


        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestOrdersUriString, new Response.Listener<String>() {  //Объект  StringRequest для запроса данных по сети
            @Override
            public void onResponse(String response) {                       // метод onResponse  для получения ответа сервера

                // The response text is handed over unparsed.
                ml.requestCallback(response);

            }
        }, new Response.ErrorListener() {                                   // ErrorListener слушатель ошибок , если случится
            @Override
            public void onErrorResponse(VolleyError error) {                // метод onErrorResponse для обработки ошибки , которая может произойти
                ErrorResponse(error);
            }
        }) {
            // Volley calls this when it builds the request, after the enclosing method has
            // returned. It therefore reads the instance fields as they are at that moment, so a
            // later orders GET on this instance changes what this request signs.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {  // getHeaders() где мы можем добавить необходимые для авторизации хэдэ
                Map<String, String> headers = new HashMap<>();

                SharedPrefManager sharedPrefManager = new SharedPrefManager(context);


                MyLog.i("tempStringWithStatusIds: ", tempStringWithStatusIds);


                // for the signature the statusIds fragment is replaced by "statusIds" + number of statuses
                if (!tempStringWithStatusIds.isEmpty() && requestParamsStr.contains(tempStringWithStatusIds)) {

                    // Default used when the statusIds fragment has no &, meaning a single id:
                    // "statusIds=5" is replaced by "statusIds1".
                    String statusIdStringForParams = "statusIds1";

                    MyLog.i("if ", "(requestParamsStr.contains(tempStringWithStatusIds))");


                    // The number of &-separated pieces equals the number of ids;
                    // "statusIds=2&statusIds=5" splits into 2 pieces and becomes "statusIds2".
                    if (tempStringWithStatusIds.contains("&")) {
                        String[] parsedTempStringWithStatusIds = tempStringWithStatusIds.split("&");

                        statusIdStringForParams = "statusIds" + parsedTempStringWithStatusIds.length;

                        // Overwrites the shared field, which from here on holds the signature form
                        // rather than the query.
                        requestParamsStr = requestParamsStr.replaceAll(tempStringWithStatusIds, statusIdStringForParams);
                    } else {
                        requestParamsStr = requestParamsStr.replaceAll(tempStringWithStatusIds, statusIdStringForParams);
                    }
                }


                Log.d(TAG, "SIGNATURE: " + requestParamsStr);

                // With "filter=a b&page=1&statusIds2", dropping & gives "filter=a
                // bpage=1statusIds2", and dropping = next gives "filtera bpage1statusIds2". The
                // filter value is signed unencoded.
                requestParamsStr = requestParamsStr.replaceAll("&", "");


                Log.d(TAG, "SIGNATURE: " + requestParamsStr);

                String stringToMd5 = requestParamsStr.replaceAll("=", "");

                Log.d(TAG, "SIGNATURE: " + stringToMd5);

                MyLog.i("stringToMd5:", stringToMd5);

                // The stored access token is appended after the literal "token", and the MD5 is
                // taken over the whole string.
                String requestParamsStrPlusToken1 = stringToMd5 + "token" + sharedPrefManager.getRequestParameters().getAccess_token();

                String md5 = MyEncoders.md5(requestParamsStrPlusToken1);

                Log.d(TAG, "SIGNATURE: " + md5);

                MyLog.i(":::::::::MD5:", md5);

                // The HMAC input is the ordersUri path without BASE_URL, followed by "/" and the
                // MD5; an ordersUri of "/x" gives "/x/" plus the MD5.
                String stringToSha1WithKey = ordersUri + "/" + md5;

                MyLog.i("stringToSha1WithKey:", stringToSha1WithKey);

                Log.d(TAG, "SIGNATURE: " + stringToSha1WithKey);

                Log.d(TAG, "SIGNATURE: " + MyEncoders.getHMACSha1(stringToSha1WithKey));
                // Authorization carries the plain access token and sign carries the HMAC-SHA1
                // result; the logout and shops requests set the same three headers.
                headers.put("Authorization", sharedPrefManager.getRequestParameters().getAccess_token());
                headers.put("sign", MyEncoders.getHMACSha1(stringToSha1WithKey));
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");


//                            возвращаем Заголовок
                return headers;
            }
        };


        // Queuing returns at once; the listener runs later, when Volley delivers the response.
        queue.add(stringRequest);                            // задаем stringRequest очередь
    }


    /**
     * Posts requestParams as form fields to BASE_URL + "/logout" and passes the raw body to
     * ml.requestCallback. Without a connection it only shows a toast; unlike the orders GET, no
     * listener is told.
     */
    public void POSTLogoutRequest(Activity activity, HashMap<String, String> requestParams) {


        if (!ConnectionManger.checkNetworkConnection(context)) {
            Toast.makeText(context, "Отсутствует соединение с интернетом", Toast.LENGTH_SHORT).show();
            return;
        }




        // Uses the activity argument for the queue but the constructor's context for the
        // connectivity check, the toasts and the token.
        RequestQueue queue = SingletonRequestQueue.getInstance(activity).getRequestQueue();

        VolleyLog.DEBUG = true;
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, BASE_URL + "/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        ml.requestCallback(response);


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorResponse(error);
            }
        }
        ) {

            @Override
            public Priority getPriority() {
                // Low priority lets Volley dispatch other queued requests ahead of this one.
                return Priority.LOW;
            }

            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                // The caller's map becomes the form body as it is; it plays no part in the
                // signature.
                return requestParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {  // getHeaders() где мы можем добавить необходимые для авторизации хэдэ
                Map<String, String> headers = new HashMap<>();

                SharedPrefManager sharedPrefManager = new SharedPrefManager(context);

                // No parameters enter the signature, so the MD5 covers only "token" plus the
                // access token.
                String stringToMd5 = "";

                MyLog.i("stringToMd5:", stringToMd5);

                String requestParamsStrPlusToken1 = stringToMd5 + "token" + sharedPrefManager.getRequestParameters().getAccess_token();

                String md5 = MyEncoders.md5(requestParamsStrPlusToken1);

                MyLog.i(":::::::::MD5:", md5);

                // Unlike the orders GET, the HMAC input starts with the full BASE_URL and not only
                // the path.
                String stringToSha1WithKey = BASE_URL + "/logout" + "/" + md5;

                MyLog.i("stringToSha1WithKey:", stringToSha1WithKey);

                headers.put("Authorization", sharedPrefManager.getRequestParameters().getAccess_token());
                headers.put("sign", MyEncoders.getHMACSha1(stringToSha1WithKey));
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

//                            возвращаем Заголовок
                return headers;
            }
        };

        queue.add(stringRequest);                            //**** передаём stringRequest очередь
    }



    /**
     * Its response goes to sl.
     */
    public void GETShopsRequest(Activity activity, HashMap<String, String> requestParams) {

        // Without a connection it only shows a toast; no callback runs.
        if (!ConnectionManger.checkNetworkConnection(context)) {
            Toast.makeText(context, "Отсутствует соединение с интернетом", Toast.LENGTH_SHORT).show();
            return;
        }



        RequestQueue queue = SingletonRequestQueue.getInstance(activity).getRequestQueue();
        VolleyLog.DEBUG = true;
        StringRequest stringRequest = new StringRequest(
                Request.Method.GET, BASE_URL + "/shops",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        sl.shopsCallback(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ErrorResponse(error);
            }
        }
        ) {

            @Override
            public Priority getPriority() {
                return Priority.LOW;
            }

            @Override
            public Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();

                // The returned map is the caller's own requestParams.
                return requestParams;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {  // getHeaders() где мы можем добавить необходимые для авторизации хэдэ
                Map<String, String> headers = new HashMap<>();

                SharedPrefManager sharedPrefManager = new SharedPrefManager(context);

                // Signed like logout: the MD5 of "token" plus the access token, then an HMAC over
                // BASE_URL + "/shops/" + MD5.
                String stringToMd5 = "";

                MyLog.i("stringToMd5:", stringToMd5);

                String requestParamsStrPlusToken1 = stringToMd5 + "token" + sharedPrefManager.getRequestParameters().getAccess_token();

                String md5 = MyEncoders.md5(requestParamsStrPlusToken1);

                MyLog.i(":::::::::MD5:", md5);

                String stringToSha1WithKey = BASE_URL + "/shops" + "/" + md5;

                MyLog.i("stringToSha1WithKey:", stringToSha1WithKey);

                headers.put("Authorization", sharedPrefManager.getRequestParameters().getAccess_token());
                headers.put("sign", MyEncoders.getHMACSha1(stringToSha1WithKey));
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

//                            возвращаем Заголовок
                return headers;
            }
        };

        queue.add(stringRequest);                            //**** передаём stringRequest очередь
    }

    /**
     * Shared failure handler for all three requests. It shows a long generic toast and ignores the
     * VolleyError details, and it notifies no listener, so callers get no callback on failure.
     */
    public void ErrorResponse(VolleyError error) {
        Toast.makeText(context, "Ошибка", Toast.LENGTH_LONG).show();
    }

}
