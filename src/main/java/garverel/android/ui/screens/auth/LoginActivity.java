/*
 * Signs a user in with an email and password. The credentials come either from the form or, when
 * the activity is started with a LOGIN extra set to true, from the stored user and password. A
 * user already marked as logged in goes straight to the main screen. logIn checks connectivity,
 * then POSTLoginRequest queues a form-encoded POST; the parsed response becomes a User whose token
 * is handed to the REST controller before the user is saved and the main screen opens. Error
 * responses show the server's error details in a toast.
 */
package garverel.android.ui.screens.auth;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import garverel.android.App;
import garverel.android.R;
import garverel.android.data.User;
import garverel.android.retrofit.RetroController;
import garverel.android.ui.screens.MainActivity;
import garverel.android.utils.ConnectionManger;
import garverel.android.utils.HmacSha1Signature;
import garverel.android.utils.MyLog;
import garverel.android.utils.SharedPrefManager;
import garverel.android.volley.SingletonRequestQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in a browser by the registration button, not handled inside the app.
     */
    private final String REGISTRATION_URL = "https://registration.example/";
    /**
     * Resolved through RetroController.host once, when the activity object is constructed.
     */
    private String LOGIN_URL = RetroController.host("https://api.service.example/login");

    private Button registrationBtn;
    private TextView emailEdt;
    private TextView passwordEdt;
    private Button loginBtn;
    private JsonObject responseJsonObject;
    int numberOfRequestsCompleted;
    /**
     * Set by POSTLoginRequest and read later by the callbacks and getParams, so a second login
     * call made before the first request is sent changes what the first one sends.
     */
    public String email;
    public String password;
    public SharedPrefManager sharedPrefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.i("LoginActivity:", "onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        // Locks the screen to its current orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        sharedPrefManager = new SharedPrefManager(this);

        registrationBtn = findViewById(R.id.btn_registration);
        emailEdt = findViewById(R.id.edt_email);
        passwordEdt = findViewById(R.id.edt_password);
        loginBtn = findViewById(R.id.btn_login);

        registrationBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);

        // Three outcomes: LOGIN true logs in again with the stored credentials; otherwise a stored
        // login skips this screen; otherwise the form stays open.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (Objects.requireNonNull(extras).getBoolean("LOGIN")) {
                MyLog.i("LOGIN ==", "" + true);
                // Any double quotes in the stored email and password are removed before they are
                // sent.
                String tempEmail = sharedPrefManager.getUser().getEmail().replaceAll("\"", "");
                String tempPassword = sharedPrefManager.getPassword().replaceAll("\"", "");
                MyLog.i("LOGIN==true", "email==" + tempEmail);
                logIn(tempEmail, tempPassword);
            } else if (sharedPrefManager.isLoggedIn()) {
                gotoMainActivity();
            }
        } else if (sharedPrefManager.isLoggedIn()) {
            gotoMainActivity();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_registration:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(REGISTRATION_URL));
                startActivity(browserIntent);
                break;
            case R.id.btn_login:
                // Both inputs are trimmed, so surrounding spaces never reach the server; empty
                // input is still sent.
                logIn(emailEdt.getText().toString().trim(), passwordEdt.getText().toString().trim());
                break;
            default:
                break;
        }
    }


    public void logIn(String email, String password) {
        // Without a connection nothing is queued; only a short toast is shown.
        if (ConnectionManger.checkNetworkConnection(this)) {
            POSTLoginRequest(email, password);
        } else {
            Toast.makeText(this, "Отсутствует соединение с интернетом", Toast.LENGTH_SHORT).show();
        }
    }


    public void POSTLoginRequest(String loginEmail, String loginPassword) {
        email = loginEmail;
        password = loginPassword;
        RequestQueue queue = SingletonRequestQueue.getInstance(this).getRequestQueue();
        // This flag is static, so it turns on Volley's debug logging for every request, not just
        // this one.
        VolleyLog.DEBUG = true;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, LOGIN_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.i("TAG: ", "Login-requestCallback: email==" + email);
                // A body that parses to JSON null, such as the literal null, is ignored and leaves
                // the user on this screen. Any other body must be a JSON object, or
                // getAsJsonObject throws.
                if (!new JsonParser().parse(response).isJsonNull()) {
                    VolleyLog.wtf("email==%s", email);
                    User user = new User(new JsonParser().parse(response).getAsJsonObject());
                    Log.d("MY_LOG", "HHHHHHHHHH: USER");
                    // The token, with quotes removed, is set on the REST controller before the
                    // main screen opens.
                    App.getRestController().setToken(user.getAccessToken().replaceAll("\"", ""));
                    sharedPrefManager.saveUser(user);
                    // The password is saved from the form rather than from the argument. So a
                    // login from stored credentials, where the form is empty, leaves the stored
                    // password unchanged.
                    if (!passwordEdt.getText().toString().trim().isEmpty())
                        sharedPrefManager.savePassword(passwordEdt.getText().toString().trim());
                    MyLog.i("LOGIN SUCCESS", "email==" + email);
                    gotoMainActivity();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts and connection failures carry no response body
                        if (error.networkResponse == null || error.networkResponse.data == null) {
                            // These failures end without any message to the user.
                            return;
                        }
                        try {
                            // Expects a body such as {"error":{"details":"..."}}; only the details
                            // string is shown.
                            String responseBody = new String(error.networkResponse.data, "utf-8");
                            JSONObject jsonObject = new JSONObject(responseBody);
                            JSONObject jsonError = jsonObject.getJSONObject("error");
                            String message = jsonError.getString("details");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        } catch (JSONException | UnsupportedEncodingException exception) {

                        }
                    }
                }) {


            @Override
            public Priority getPriority() {
                // LOW lets higher-priority requests in the same queue be dispatched first.
                return Priority.LOW;
            }

            @Override
            public Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the email and password are
                // read at send time; isMobile is always sent as the string true.
                Map<String, String> params = new HashMap<>();
                MyLog.i("RequestToGarverel-Login:", "email==" + email);
                params.put("email", email);
                params.put("password", password);
                params.put("isMobile", "true");
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Declares the same form encoding that Volley uses to encode getParams into the
                // body.
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return headers;
            }

        };
        // Sending is asynchronous: this method returns before either listener runs.
        queue.add(stringRequest);
    }


    public void gotoMainActivity() {
        // Starts MainActivity with a plain intent and no flags.
        Intent mainIntent = new Intent(this, MainActivity.class);
        startActivity(mainIntent);
    }


    public String getHMACSha1(String stringToSha1WithKey) {
        // Computes an HMAC-SHA1 of the input with a fixed key, then Base64-encodes the UTF-8 bytes
        // of that result string. Base64.DEFAULT ends the output with a newline.
        try {
            String HmacSha1 = HmacSha1Signature.calculateRFC2104HMAC(stringToSha1WithKey, "phone");
            MyLog.i(":::::::::Sha1WithKey:", HmacSha1);
            HmacSha1 = Base64.encodeToString(HmacSha1.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            MyLog.i(":::::::::Sha1WithKey:::Base64:", HmacSha1);
            return HmacSha1;
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Reached only after one of the three signing exceptions has been caught and printed.
        return null;
    }


}
