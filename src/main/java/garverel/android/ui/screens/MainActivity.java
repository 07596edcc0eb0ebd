/*
 * Hosts the order list and the profile screen behind a two-button bottom bar, swapping them in one
 * container, and holds the list adapter and date helpers the adapter uses. On start it puts the
 * saved access token on the shared REST controller, then shows OrdersFragment. Tapping an order
 * card opens OrderInfoActivity for a result; when an edited order comes back as JSON,
 * onActivityResult rebuilds the Order and hands it to each attached OrdersFragment through
 * updateItem. The adapter binds each Order to a card, highlights text matching the saved search
 * filter and places phone calls to the client. The static myData field is shared by the activity
 * and every adapter.
 */
package garverel.android.ui.screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import garverel.android.App;
import garverel.android.R;
import garverel.android.data.Order;
import garverel.android.ui.items.OrderViewHolder;
import garverel.android.ui.screens.dialogs.ErrorDialog;
import garverel.android.ui.screens.orderInfo.OrderInfoActivity;
import garverel.android.ui.screens.ordersScreen.OrdersFragment;
import garverel.android.utils.BottomNavController;
import garverel.android.utils.ConnectionManger;
import garverel.android.utils.MyLog;
import garverel.android.utils.SharedPrefManager;

public class MainActivity extends AppCompatActivity {

    private View view;
    /**
     * The adapter constructor resets this to null and each bind or card click overwrites it, so it
     * holds whichever order was touched last, not a particular visible card.
     */
    @SuppressLint("StaticFieldLeak")
    public static Order myData;
    public static final String TAG = "GarveRel";
    public String ordersInfoUri = "/orders/";

    /**
     * Request code for OrderInfoActivity started from a card; onActivityResult reacts only to
     * results with this code.
     */
    public static final int EDIT_ORDER = 1;
    /**
     * Used both for the INTERNET and ACCESS_NETWORK_STATE request here and for the CALL_PHONE
     * request made from the adapter, so results of both arrive under the same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    public SharedPrefManager sharedPrefManager;

    public SharedPrefManager getSharedPrefManager() {
        return sharedPrefManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLog.i("MainActivity:", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPrefManager = new SharedPrefManager(this);
        // Every double quote is removed from the stored token, so a token saved as a quoted JSON
        // string is set bare; this happens before the first fragment is loaded.
        App.getRestController().setToken(sharedPrefManager.getAccesstoken().replaceAll("\"", ""));

        loadFragment(OrdersFragment.getInstance(), null);
        Log.d("SETTINGS", "onCreate: ");

        /*
        *Nav for bottom buttons
        * */
        BottomNavController controller = new BottomNavController(this);
        controller.setSelectPosition(0);
        // Position 0 loads the order list from OrdersFragment.getInstance and position 1 a freshly
        // built AccountSettingsFragment; the items are added below in that same order, orders
        // first, and init runs only after both are added.
        controller.setCallBack(pos -> {
            Log.d("SETTINGS", "onCreate: " + pos);
            switch (pos) {
                case 0:
                    loadFragment(OrdersFragment.getInstance(), null);
                    break;
                case 1:
                    loadFragment(new AccountSettingsFragment(), null);
                    break;

            }
        });
        controller.addItem(new BottomNavController.BottomItem(
                (LinearLayout) findViewById(R.id.ll_nav_orders),
                (View) findViewById(R.id.v_orders_icon),
                (TextView) findViewById(R.id.tv_orders_title),
                (LinearLayout) findViewById(R.id.nav_btn_orders)
        ));
        controller.addItem(new BottomNavController.BottomItem(
                (LinearLayout) findViewById(R.id.ll_nav_profile),
                (View) findViewById(R.id.v_profile_icon),
                (TextView) findViewById(R.id.tv_profile_title),
                (LinearLayout) findViewById(R.id.nav_btn_profile)
        ));
        controller.init();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful EDIT_ORDER result with a non-null ORDER_STRING extra is handled;
        // anything else goes straight to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == EDIT_ORDER) {
                Log.d(TAG, "onActivityResult: ");
                if (data != null && data.getExtras() != null && data.getExtras().getString("ORDER_STRING") != null) {
                    Log.d(TAG, "onActivityResult: ");
                    //перебираем фрагменты,  и находим активный и уведомляем его об обновлении
                    for (Fragment element : getSupportFragmentManager().getFragments()) {
                        // ORDER_STRING must be a JSON object whose "data" member is itself an
                        // object, and that inner object builds the Order; malformed JSON makes
                        // Gson throw out of this method. Every attached OrdersFragment receives
                        // the update.
                        if (element instanceof OrdersFragment) {
                            Log.d(TAG, "onActivityResult:ORDER_STRING " + data.getStringExtra("ORDER_STRING"));
                            ((OrdersFragment) element).updateItem(new Order(JsonParser.parseString(data.getStringExtra("ORDER_STRING")).getAsJsonObject().get("data").getAsJsonObject()));
                        }
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Replaces whatever sits in main_container with the given fragment, attaching args first only
     * when non-null; commit schedules the transaction instead of running it at once.
     */
    public void loadFragment(Fragment fragment, Bundle args) {
        Log.d("SETTINGS", "loadFragment: " + fragment.getClass().getSimpleName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        ft.replace(R.id.main_container, fragment);
        ft.commit();
    }

    /**
     * define back button disable
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is first routed to the empty onBackPressed, then passed on to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does not call super, so a back press through this method neither finishes the activity nor
     * pops a fragment.
     */
    @Override
    public void onBackPressed() {
    }


    public Activity getMainActivity() {
        return this;
    }

    public static void showInfos() {
    }


    public SharedPrefManager getSharedPreferences() {
        return sharedPrefManager;
    }

    /**
     * This function transform UTC-0 date to UTC+3
     * and format date to another format
     */
    public static String getDate(String dateToFormat) {
        // Parses a UTC timestamp with milliseconds and a literal Z, then prints it as
        // dd.MM.yyyy-HH:mm in Moscow time, three hours ahead: 22:15 UTC comes out as 01:15 on the
        // next day. Unparsable input returns an empty string instead of throwing.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd.MM.yyyy-HH:mm");
        Date d = null;
        try {
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            d = fmt.parse(dateToFormat);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        fmtOut.setTimeZone(TimeZone.getTimeZone("Europe/Moscow"));
        return fmtOut.format(d);
    }

    /**
     * This function parses a UTC-0 date
     * and formats it to another format in the default time zone
     */
    public static String getDeadlineMinusToday(String deadline) {
        // Same parsing as getDate, but the output formatter keeps the device's default time zone,
        // so it returns only the reformatted deadline in local time. Unparsable input gives an
        // empty string.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat fmtOut = new SimpleDateFormat("dd.MM.yyyy-HH:mm");
        Date d = null;
        try {
            fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            d = fmt.parse(deadline);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

        return fmtOut.format(d);
    }


    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Both error dialogs make the window background transparent so only the dialog layout's own
     * shape shows, and both pass true to setRefreshActivity.
     */
    private void sayNoInternet() {
        ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
        errorDialog.setRefreshActivity(true);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.show();
    }

    public void showErrorMessage(String errorString) {
        ErrorDialog errorDialog = new ErrorDialog(this, "Ошибка!", errorString);
        errorDialog.setRefreshActivity(true);
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.show();
    }

    /**
     * True only when INTERNET and ACCESS_NETWORK_STATE are both granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_NETWORK_STATE);

        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The result of this request arrives in onRequestPermissionsResult under
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE}, PERMISSION_REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // The adapter's CALL_PHONE request shares this code, so a result whose first
                    // permission is CALL_PHONE is skipped; the rest expects the two-entry result
                    // of requestPermission, INTERNET first and ACCESS_NETWORK_STATE second.
                    if (!permissions[0].equals(Manifest.permission.CALL_PHONE)) {
                        boolean internetAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                        boolean networkStateAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                        if (!internetAccepted || !networkStateAccepted) {
                            // When either is denied on API 23 or later a Snackbar appears, and if
                            // the system asks for a rationale for INTERNET, an OK/Cancel dialog
                            // offers to request both again; Cancel has no listener and only closes
                            // the dialog.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                Snackbar.make(view, "Permission Denied, You cannot access internet, networkState, and notification", Snackbar.LENGTH_LONG).show();
                                if (shouldShowRequestPermissionRationale(Manifest.permission.INTERNET)) {
                                    showMessageOKCancel("You need to allow access to all the permissions",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        requestPermissions(new String[]{Manifest.permission.INTERNET,
                                                                Manifest.permission.ACCESS_NETWORK_STATE}, PERMISSION_REQUEST_CODE);
                                                    }
                                                }
                                            });
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Binds each Order in mDataset to an item_rv_order card, reading the search filter from
     * sharedPrefManager for highlighting and starting calls and OrderInfoActivity through the
     * item's context and the given activity.
     */
    public static class RecyclerViewAdapter extends RecyclerView.Adapter<OrderViewHolder> {
        public FragmentActivity activity;
        public ArrayList<Order> mDataset;
        private Context context;
        private RequestQueue mRequestQueue;
        public SharedPrefManager sharedPrefManager;

        public RecyclerViewAdapter(Context context, FragmentActivity activity, ArrayList<Order> itemList, SharedPrefManager sharedPrefManager) {
            // Keeps a reference to the caller's list, not a copy, so later changes the caller
            // makes to itemList are what binding and getItemCount see.
            myData = null;
            mDataset = new ArrayList<>();
            mDataset = itemList;
            this.context = context;
            this.activity = activity;
            this.sharedPrefManager = sharedPrefManager;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout layoutView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_order, parent, false);

            return new OrderViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            MyLog.i("position:;;;", String.valueOf(position));

            // Each bind overwrites the POSITION extra on the host activity's intent, so it ends up
            // holding the last position bound, which follows scrolling rather than the card the
            // user touches.
            activity.getIntent().putExtra("POSITION", position);
            myData = mDataset.get(position);

            // Double quotes are stripped before display and highlight checks; the same stripping
            // is applied to the date, colour, model, serial and id.
            holder.getTxt_orderNumber().setText(myData.getNumber().replaceAll("\"", ""));
            checkToHighlight(holder.getTxt_orderNumber(), myData.getNumber().replaceAll("\"", ""));

            //Parsing creation date from the server
            String data = getDate(myData.getDateCreate().replaceAll("\"", ""));
            // getDate gives an empty string on parse failure; otherwise its dd.MM.yyyy-HH:mm
            // result is cut to the first 10 characters, the dd.MM.yyyy day part, dropping hour and
            // minute.
            if (data.length() != 0) {
                data = data.subSequence(0, 10).toString();
                holder.getTxt_acceptanceDate().setText(data);
            } else {
                holder.getTxt_acceptanceDate().setText("");
            }

            //set the status field (ex. CHECK-UP)
            checkToHighlight(holder.getTxt_status(),myData.getStatus().getName());

            //create custom Background color with rounding corners
            MyLog.i("Color: ", myData.getStatus().getColor().replaceAll("\"", ""));
            // RoundRectShape takes eight outer radii as x/y pairs for the four corners, here all
            // 30 px, and null inner arguments give a solid filled badge.
            float radius = 30;
            float[] outR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            RectF inset = new RectF(8, 8, 8, 8);
            float[] inR = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
            ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outR, null, null));
            // Color.parseColor throws IllegalArgumentException when the status colour, after quote
            // stripping, is not a recognised colour string such as #RRGGBB.
            shape.getPaint().setColor(Color.parseColor(myData.getStatus().getColor().replaceAll("\"", "")));

            //Set status field custom style
            holder.getTxt_status().setText(myData.getStatus().getName());
            holder.getTxt_status().setBackground(shape);
            holder.getTxt_status().setTextColor(Color.WHITE);
            holder.getTxt_status().setPadding(30, 30, 30, 30);
            // Spot-shadow colour exists only from API 28, so older devices keep the default
            // shadow.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                holder.getTxt_status().setOutlineSpotShadowColor(Color.parseColor(myData.getStatus().getColor().replaceAll("\"", "")));
            }


            //choose Background color of counteragent field
            switch (myData.getCounteragent().getRating()) {
                // Ratings 1 and -1 each get their own background; any other rating, including 0,
                // falls back to bgcolor. Setting it on every bind matters because a recycled card
                // would otherwise keep the previous order's colour.
                case 1:
                    holder.getLinearLayout_counteragent().setBackgroundColor(context.getResources().getColor(R.color.counteragent_rating_1));
                    break;
                case -1:
                    holder.getLinearLayout_counteragent().setBackgroundColor(context.getResources().getColor(R.color.counteragent_rating__1));
                    break;
                default:
                    holder.getLinearLayout_counteragent().setBackgroundColor(context.getResources().getColor(R.color.bgcolor));
                    break;
            }

            //set client name field
            holder.getTxt_clientName().setText(myData.getCounteragent().getName());
            checkToHighlight(holder.getTxt_clientName(), myData.getCounteragent().getName());

            //Check if order is urgent, excluding orders that are completed or closed
            if (mDataset.get(position).getUrgent() && !(myData.getStatus().getType().equals("finish")) && !(myData.getStatus().getType().equals("closed"))) {
                // Reached only for urgent orders whose status type is neither "finish" nor
                // "closed"; the else branch uses INVISIBLE rather than GONE so the icon's space
                // stays and the card layout does not shift.
                holder.getImg_isUrgent().setVisibility(View.VISIBLE);
                holder.getImg_isUrgent().setImageDrawable(context.getResources().getDrawable(R.drawable.ic_hikaru_fire));
            } else {
                holder.getImg_isUrgent().setVisibility(View.INVISIBLE);
            }


            //checking for phones in recycler view object and create click listeners
            ArrayList<String> phones = myData.getCounteragent().getPhones();
            // Only the first number is checked for being non-empty; later entries are offered in
            // the chooser as they are.
            if (phones.size() != 0 && phones.get(0).length() != 0) {
                holder.getBtn_call_phone().setVisibility(View.VISIBLE);
                holder.getBtn_call_phone().setOnClickListener(v -> {
                    // Without CALL_PHONE the tap only requests the permission and places no call,
                    // so the user taps again after granting; the activity's
                    // onRequestPermissionsResult skips this result because its first permission is
                    // CALL_PHONE.
                    if (ActivityCompat.checkSelfPermission(holder.itemView.getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((Activity) holder.itemView.getContext(), new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
                        Log.d("MY_LOG", "CALL PERMISSION DENY:" + phones.get(0));
                    } else {
                        // A single number is dialled at once with ACTION_CALL; with two or more, a
                        // single-choice list with nothing preselected (-1) is shown and the tapped
                        // index dials phones.get(which).
                        if (phones.size() == 1) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones.get(0)));
                            holder.itemView.getContext().startActivity(intent);
                            Log.d("MY_LOG", "onBindViewHolder: CLICK PHONES:" + phones.get(0));
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(holder.itemView.getContext());
                            String[] items = phones.toArray(new String[]{});
                            final ListAdapter adapter = new ArrayAdapter<String>(holder.itemView.getContext(), android.R.layout.select_dialog_item,
                                    items);
                            builder.setSingleChoiceItems(adapter, -1, (dialog, which) -> {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones.get(which)));
                                holder.itemView.getContext().startActivity(intent);
                            });
                            builder.create();
                            builder.show();
                        }
                    }
                });
            } else {
                holder.getBtn_call_phone().setVisibility(View.GONE);
            }


            //Check the presence of a device type, if emty hide it from view
            String type = myData.getModel().replaceAll("\"", "");
            // The device-type row is hidden when the model is empty or starts with '-', so a model
            // of "-" hides it; the text is still set below either way.
            if (type.length() != 0 && type.charAt(0) != '-') {
                holder.getLinearLayout_deviceType().setVisibility(View.VISIBLE);
            } else {
                holder.getLinearLayout_deviceType().setVisibility(View.GONE);
            }

            holder.getTxt_deviceType().setText(myData.getModel().replaceAll("\"", ""));
            holder.getTxt_deviceNumber().setText(myData.getSn().replaceAll("\"", ""));

            checkToHighlight(holder.getTxt_deviceType(), myData.getModel().replaceAll("\"", ""));
            checkToHighlight(holder.getTxt_deviceNumber(), myData.getSn().replaceAll("\"", ""));

            //on item card click
            holder.getView().setOnClickListener(v -> {
                // With no network the click only shows a toast. Otherwise the order is read again
                // from mDataset by the captured position, since the static myData may by now hold
                // another row, and OrderInfoActivity is started for EDIT_ORDER so its result
                // returns to the activity given to the constructor.
                if (!ConnectionManger.checkNetworkConnection(context)) {
                    Toast.makeText(context, "Отсутствует соединение с интернетом", Toast.LENGTH_SHORT).show();
                } else {
                    MyLog.i("position:;;;", String.valueOf(position));
                    myData = mDataset.get(position);
                    Intent intent = new Intent(activity, OrderInfoActivity.class);
                    intent.putExtra("ID", myData.getId().replaceAll("\"", ""));
                    intent.putExtra("NUMBER", myData.getNumber().replaceAll("\"", ""));
                    activity.startActivityForResult(intent, EDIT_ORDER);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mDataset == null ? 0 : mDataset.size();
        }


        /**
         * Only text containing "<b class=" is changed: both forms of the opening tag and every
         * closing tag are removed, the plain text is set, then filter matches are highlighted.
         * Text without the tag stays as the caller set it, and any exception is only logged.
         */
        public void checkToHighlight(TextView textViewToCheck, String stringToCheck) {
            try {
                // Each four-backslash run in the source becomes a regex escape for one literal
                // backslash, so this pattern removes the tag written with backslashes instead of
                // quotes.
                String strHTMLstartRegex = "<b class=\\\\find-text\\\\ >";
                String strHtmlstart2 = "<b class=\"find-text\" >";

                String strHTMLend = "</b>";
                String filterText = sharedPrefManager.getRequestParameters().getFilter();
                String mainStr = stringToCheck;
                if (mainStr.contains("<b class=")) {
                    String newString = mainStr.replaceAll(strHTMLstartRegex, "");
                    newString = newString.replaceAll(strHtmlstart2, "");
                    String newString1 = newString.replaceAll(strHTMLend, "");
                    textViewToCheck.setText(newString1);
                    setHighLightedText(textViewToCheck, filterText);
                }
            } catch (Exception e) {
                MyLog.e("Error: - checkToHighlight", e.getMessage());
            }
        }

        public void setHighLightedText(TextView tv, String textToHighlight) {
            Log.d(TAG, "FIND_CHECK: " + tv.getText());
            try {
                String strHTMLstart = "<b class=\\\\find-text\\\\ >";
                String strHtmlstart2 = "<b class=\"find-text\" >";
                String strHTMLend = "</b>";
                // The filter may itself carry the highlight markup, so the same tags are stripped
                // from it before searching.
                String s = textToHighlight.replaceAll(strHTMLstart, "").replaceAll(strHTMLend, "").replaceAll(strHtmlstart2, "");
                String tvt = tv.getText().toString();
                // Matching is case-sensitive and restarts one character after each match start, so
                // overlapping matches are all marked: filter "aa" in "aaa" spans 0-2 and 1-3, end
                // exclusive. If the filter is not found, ofe is -1 and the loop never runs.
                int ofe = tvt.indexOf(s, 0);
                Spannable wordToSpan = new SpannableString(tv.getText());
                for (int ofs = 0; ofs < tvt.length() && ofe != -1; ofs = ofe + 1) {
                    ofe = tvt.indexOf(s, ofs);
                    if (ofe == -1)
                        break;
                    else {
                        wordToSpan.setSpan(new BackgroundColorSpan(Color.YELLOW), ofe, ofe + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // setText runs after each added span; the last call leaves the view
                        // showing every highlight.
                        tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
                    }
                }
            } catch (Exception e) {
                MyLog.e("Error - setHighLightedText:", e.getMessage());
            }
        }
    }
}
