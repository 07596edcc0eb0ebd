/*
 * Shows the profile screen with one button that logs the user out. The click sends a POST logout
 * request through RequestToGarverel with this fragment as listener, and the answer arrives in
 * requestCallback. Any answer other than the literal "error" wipes the stored preferences and
 * restarts at the login screen.
 */
package garverel.android.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyLog;

import java.util.HashMap;

import garverel.android.R;
import garverel.android.requests.MyListener;
import garverel.android.requests.RequestToGarverel;
import garverel.android.ui.screens.auth.LoginActivity;
import garverel.android.utils.MyLog;
import garverel.android.utils.SharedPrefManager;

public class AccountSettingsFragment extends Fragment implements MyListener {
    View view;
    Button loginBtn;
    private SharedPrefManager sharedPrefManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        sharedPrefManager = new SharedPrefManager(getActivity());

        loginBtn = (Button) view.findViewById(R.id.btn_fragmentTwoLogin);

        //Action when press logout button
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logout();
            }
        });

        return view;
    }

    /**
     * Sends the logout with an empty parameter map; the outcome comes back later through
     * requestCallback or connectionFailed, not from this method.
     */
    public void Logout() {
        HashMap<String, String> requestParameters = new HashMap<>();
        RequestToGarverel requestToGarverel = new RequestToGarverel(this, getActivity());
        requestToGarverel.POSTLogoutRequest(getActivity(), requestParameters);

    }

    @Override
    public void requestCallback(String responce) {
        // Only the exact string "error" counts as failure; then, as on connection failure, the
        // user stays here with no message.
        if(!responce.equals("error")) {
            VolleyLog.wtf("%s", responce);
            sharedPrefManager.cleanSharedPreferences();
            MyLog.i("LOGOUT SUCCESS", responce);
            Toast.makeText(getActivity(), responce, Toast.LENGTH_LONG).show();

            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so back from
            // the login screen cannot return here.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
        }
    }

    @Override
    public void connectionFailed() {

    }
}
