/*
 * Keeps the signed-in user's profile, price list, price permissions, order request filters, a list
 * scroll position and a password in one private SharedPreferences file, and rebuilds those objects
 * from it. Every method opens that same file by name through the stored Context, so any manager in
 * the app reads and writes the same keys. Writes go through an Editor and apply(), so they update
 * the in-memory values at once and reach disk later. The getters return only defaults until
 * saveUser or saveRequestParameters has run, and cleanSharedPreferences wipes every key at once,
 * including the access token that isLoggedIn checks.
 */
package garverel.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import garverel.android.data.RequestParameters;
import garverel.android.data.User;

public class SharedPrefManager{

    /**
     * Name of the one preferences file every method opens; changing it makes all previously stored
     * values unreachable.
     */
    private  final String SHARED_PREF_NAME="liveskladandroidapp";

    /**
     * Keys for the user fields written by saveUser and read by getUser and the single-value
     * getters; a getter must use the same key as the writer or it will only ever see its default.
     */
    private  final String USER_NAME="user_name";
    private  final String USER_SURNAME="user_surname";
    private  final String USER_PATRONYMIC="user_patronymic";
    private  final String ACCESSTOKEN="accessToken";
    private  final String ACCESSHASH="accessHash";
    private  final String SHOPSACCESS="shopsAccess";
    private  final String ORDER_FILTERS="orderFilters";
    private  final String ROLE="role";
    private  final String HOME_PAGE="homePage";
    private  final String COMPANY_NAME ="companyName";
    private  final String TARIFF="tariff";
    private  final String EMAIL="email";
    private  final String PASSWORD="userpassword";
    private  final String PHONES="phones";
    private  final String SELECTEL_ID="selectelId";
    private  final String USER_HASH_ID="userHashId";
    private  final String IS_CLEAR="isClear";
    private  final String IS_ACCESS_LOCK="isAccessLock";
    private  final String DATE_LOCK="dateLock";
    private  final String CHANGE_LOG_COUNT="changelogCount";
    private  final String VERSION="version";

    /**
     * Keys for the order request filters; the parameter_ prefix keeps them apart from the user
     * keys stored in the same file.
     */
    private  final String PARAMETER_ID="parameter_id";
    private  final String PARAMETER_TOKEN="parameter_access_token";
    private  final String PARAMETER_NAME="parameter_name";
    private  final String PARAMETER_FILTER_ID="parameter_filterId";
    private  final String PARAMETER_STATUS_IDS="parameter_statusIds";
    private  final String PARAMETER_MASTER_ID="parameter_masterId";
    private  final String PARAMETER_MANAGER_ID="parameter_managerId";
    private  final String PARAMETER_COUNTERAGENT_ID="parameter_counteragentId";
    private  final String PARAMETER_IS_URGENT="parameter_isUrgent";
    private  final String PARAMETER_IS_DEADLINE="parameter_isDeadline";
    private  final String PARAMETER_IS_STATUSDEADLINE="parameter_isStatusDeadline";
    private  final String PARAMETER_IS_OWN="parameter_isOwn";
    private  final String PARAMETER_PAGE="parameter_page";
    private  final String PARAMETER_PAGE_SIZE="parameter_pageSize";
    private  final String PARAMETER_DATE_FROM="parameter_dateFrom";
    private  final String PARAMETER_DATE_TO="parameter_dateTo";
    private  final String PARAMETER_FILTER="parameter_filter";

    public  static final String PRICE_ID_SET="priceIdSet";
    public  static final String PRICE_NAME_SET="priceNameSet";
    private  static  final String PRICE_IS_WORK_USED_SET="priceIsWorkUsed";

    /**
     * Keys of the three price permission flags, written by saveUser and read back by
     * getPriceAccess.
     */
    public static final String DISCOUNT_SALE_ACCESS = "discountSaleAccess";
    public static final String MIN_PRICE_ACCESS = "minPriceAccess";
    public static final String SET_PRICE_ACCESS = "setPriceAccess";
    /**
     * Key for the scroll position saved by saveRecyclerViewCurrentVisiblePosition.
     */
    private  final String FIRST_COMPLETELY_VISIBLE_ITEM_POSITION="firstcompletelyvisibleitemposition";

    /**
     * Holds the manager handed out by getInstance; it lives on this object, so each manager caches
     * its own.
     */
    private SharedPrefManager mInstance;
    /**
     * Context used for every preferences lookup, held for the whole life of this object.
     */
    private Context mCtx;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;



    public SharedPrefManager(Context context) {
        mCtx=context;
    }

    /**
     * Builds a manager from the given context on the first call and returns that same one
     * afterwards, ignoring the context passed on later calls; synchronized stops two threads from
     * both seeing null and each building one.
     */
    public synchronized SharedPrefManager getInstance(Context context)
    {
        if(mInstance==null)
            mInstance=new SharedPrefManager(context);

        return mInstance;
    }

    /**
     * Stores the index of the first fully visible list item so a list can later be scrolled back
     * to it.
     */
    public void saveRecyclerViewCurrentVisiblePosition(int first)
    {
        SharedPreferences  sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();

        editor.putInt(FIRST_COMPLETELY_VISIBLE_ITEM_POSITION,first);
        editor.apply();
    }
    public int getRecyclerViewCurrentVisiblePosition()
    {

        SharedPreferences  sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        // Gives 0, the top of the list, when nothing was saved or after cleanSharedPreferences.
        return sharedPreferences.getInt(FIRST_COMPLETELY_VISIBLE_ITEM_POSITION,0);
    }

    /**
     * Stored as given under its own key in the shared file, so cleanSharedPreferences removes it
     * along with everything else.
     */
    public void savePassword (String password)
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PASSWORD,password);
        editor.apply();
    }
    public String getPassword()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        // Returns null when no password was ever saved.
        return sharedPreferences.getString(PASSWORD,null);

    }

    /**
     * Writes every user field plus the encoded price list and the price permissions through one
     * editor, so a single apply() publishes them together.
     */
    public void saveUser(User user)
    {
        Log.d("ajshdajksh", "saveUser: ");
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(USER_NAME,user.getName());
        editor.putString(USER_SURNAME,user.getSurname());
        editor.putString(USER_PATRONYMIC,user.getPatronymic());
        editor.putString(ACCESSTOKEN,user.getAccessToken());
        editor.putString(ACCESSHASH,user.getAccessHash());
        editor.putString(SHOPSACCESS,user.getShopsAccess());
        editor.putString(ORDER_FILTERS,user.getOrderFilters());
        editor.putString(ROLE,user.getRole());
        editor.putString(HOME_PAGE,user.getHomePage());
        editor.putString(COMPANY_NAME,user.getCompanyName());
        editor.putString(TARIFF,user.getTariff());
        editor.putString(EMAIL,user.getEmail());
        editor.putString(PHONES,user.getPhones());
        editor.putString(SELECTEL_ID,user.getSelectelId());
        editor.putString(USER_HASH_ID,user.getUserHashId());
        // Both flags are written only when non-null, so a missing value keeps whatever was stored
        // before, or reads as false in getUser if nothing ever was.
        if(user.getIsClear()!=null)
            editor.putBoolean(IS_CLEAR,user.getIsClear());
        if(user.getIsAccessLock()!=null)
            editor.putBoolean(IS_ACCESS_LOCK,user.getIsAccessLock());
        editor.putString(DATE_LOCK,user.getDateLock());
        editor.putInt(CHANGE_LOG_COUNT,user.getChangelogCount());

        // Each price is stored as one colon-separated entry
        Set<String> stringSet = new LinkedHashSet<>();
        // Each entry holds nine colon-separated fields: id, name, work, then six booleans, with
        // double quotes stripped from the three text fields. For example id 5, name Retail, work
        // used and flags true,false,false,true,false,false give
        // 5:Retail:used:true:false:false:true:false:false. Entries that come out identical
        // collapse into one because the container is a set.
        for(User.Price price :user.getPrices()){
            stringSet.add(price.id.replaceAll("\"", "") + ":" + price.name.replaceAll("\"", "") + ":" + price.work.replaceAll("\"","") + ":" + price.isOrderDefault + ":" + price.isWorkOrderDefault + ":" + price.isMinPrice + ":" + price.isShopDefault +":" + price.isWorkMinPrice + ":" +price.isWorkShopDefault);
            Log.d("kajhsdkjahs", "saveUser: "+price.id.replaceAll("\"", "") + ":" + price.name + ":" + price.work);
        }
        // The new set replaces any earlier price set under this key.
        editor.putStringSet(PRICE_ID_SET,stringSet);

        // Stored as three separate flags so getPriceAccess can rebuild them without reading the
        // rest of the user.
        editor.putBoolean(DISCOUNT_SALE_ACCESS,user.getPriceAccess().discountSaleAccess);
        editor.putBoolean(MIN_PRICE_ACCESS,user.getPriceAccess().minPriceAccess);
        editor.putBoolean(SET_PRICE_ACCESS,user.getPriceAccess().setPriceAccess);



        editor.apply();
    }
    /**
     * Rebuilds the permissions saved by saveUser; each flag is false when absent, so before any
     * user is saved no price permission is granted.
     */
    public User.PriceAccess getPriceAccess() {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);


        User.PriceAccess priceAccess = new User.PriceAccess();

        priceAccess.discountSaleAccess = sharedPreferences.getBoolean(DISCOUNT_SALE_ACCESS,false);
        priceAccess.minPriceAccess = sharedPreferences.getBoolean(MIN_PRICE_ACCESS,false);
        priceAccess.setPriceAccess = sharedPreferences.getBoolean(SET_PRICE_ACCESS,false);

        return  priceAccess;
    }

    /**
     * Decodes the entries written by saveUser back into Price objects. Each entry is split on ':'
     * and fields 0 to 7 are read by position; the ninth field, isWorkShopDefault, has no Price
     * field and is dropped. A name containing ':' shifts every later field, and an entry with
     * fewer than eight fields throws ArrayIndexOutOfBoundsException. Returns an empty list when no
     * set was saved.
     */
    public List<Price> getPrices(){
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        List<Price> list = new ArrayList<>();

        // The stored set is copied into a list for indexed access, so prices come out in the
        // iteration order of the set the preferences return.
        List<String> listString = new ArrayList<>(sharedPreferences.getStringSet(PRICE_ID_SET, new LinkedHashSet<>()));
        for (int i=0; i<listString.size(); i++){

            Price price = new Price();
            price.id = listString.get(i).split(":")[0];
            price.name = listString.get(i).split(":")[1];
            // True only when the third field is exactly used; any other text, including an empty
            // field, gives false.
            price.isWork = listString.get(i).split(":")[2].equals("used");
            // parseBoolean gives true only for the text true, ignoring case, so any other value
            // reads as false.
            price.isOrderDefault = Boolean.parseBoolean(listString.get(i).split(":")[3]);
            price.isWorkOrderDefault = Boolean.parseBoolean(listString.get(i).split(":")[4]);
            price.isMinPrice = Boolean.parseBoolean(listString.get(i).split(":")[5]);
            price.isShopDefault = Boolean.parseBoolean(listString.get(i).split(":")[6]);
            price.isWorkMinPrice = Boolean.parseBoolean(listString.get(i).split(":")[7]);

            list.add(price);
        }
        return list;
    }

    /**
     * Decoded form of one stored price entry; getPrices fills every one of its fields.
     */
    public static class Price{
        public String id;
        public String name;
        public Boolean isWork;
        public  Boolean isOrderDefault;
        public  Boolean isWorkOrderDefault;
        public Boolean isMinPrice;
        public Boolean isShopDefault;
        public  Boolean isWorkMinPrice;


        /**
         * Lists every field, which makes the decoded prices easy to check in log output.
         */
        @Override
        public String toString() {
            return "Price{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", isWork=" + isWork +
                    ", isOrderDefault=" + isOrderDefault +
                    ", isWorkOrderDefault=" + isWorkOrderDefault +
                    ", isMinPrice=" + isMinPrice +
                    ", isShopDefault=" + isShopDefault +
                    ", isWorkMinPrice=" + isWorkMinPrice +
                    '}';
        }
    }



    /**
     * Rebuilds a User from the stored keys, with null for text, false for the two flags and 0 for
     * the changelog count. Prices and price access are not part of it and come from getPrices and
     * getPriceAccess. The argument order must match the User constructor exactly.
     */
    public  User getUser()
    {
        Log.d("ajshdajksh", "getUser: ");
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return new User
                (
                        sharedPreferences.getString(USER_NAME,null),
                        sharedPreferences.getString(USER_SURNAME,null),
                        sharedPreferences.getString(USER_PATRONYMIC,null),
                        sharedPreferences.getString(ACCESSTOKEN,null),
                        sharedPreferences.getString(ACCESSHASH,null),
                        sharedPreferences.getString(SHOPSACCESS,null),
                        sharedPreferences.getString(ORDER_FILTERS,null),
                        sharedPreferences.getString(ROLE,null),
                        sharedPreferences.getString(HOME_PAGE,null),
                        sharedPreferences.getString(COMPANY_NAME ,null),
                        sharedPreferences.getString(TARIFF,null),
                        sharedPreferences.getString(EMAIL,null),
                        sharedPreferences.getString(PHONES,null),
                        sharedPreferences.getString(SELECTEL_ID,null),
                        sharedPreferences.getString(USER_HASH_ID,null),
                        sharedPreferences.getBoolean(IS_CLEAR,false),
                        sharedPreferences.getBoolean(IS_ACCESS_LOCK,false),
                        sharedPreferences.getString(DATE_LOCK,null),
                        sharedPreferences.getInt(CHANGE_LOG_COUNT,0)
                );
    }

    /**
     * Saves each order request parameter as a string. Status ids are stored as whatever their
     * toString produces, so getRequestParameters hands that text to the constructor, not the
     * original object.
     */
    public void saveRequestParameters(RequestParameters requestParameters)
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString(PARAMETER_ID,requestParameters.getId());
        editor.putString(PARAMETER_TOKEN,requestParameters.getAccess_token());
        editor.putString(PARAMETER_NAME,requestParameters.getName());
        editor.putString(PARAMETER_FILTER_ID,requestParameters.getFilterId());
        editor.putString(PARAMETER_STATUS_IDS,requestParameters.getStatusIds().toString());
        editor.putString(PARAMETER_MASTER_ID,requestParameters.getMasterId());
        editor.putString(PARAMETER_MANAGER_ID,requestParameters.getManagerId());
        editor.putString(PARAMETER_COUNTERAGENT_ID,requestParameters.getCounteragentId());
        editor.putString(PARAMETER_IS_URGENT,requestParameters.getIsUrgent());
        editor.putString(PARAMETER_IS_DEADLINE,requestParameters.getIsDeadline());
        editor.putString(PARAMETER_IS_STATUSDEADLINE,requestParameters.getIsStatusDeadline());
        editor.putString(PARAMETER_IS_OWN,requestParameters.getIsOwn());
        editor.putString(PARAMETER_PAGE,requestParameters.getPage());
        editor.putString(PARAMETER_PAGE_SIZE,requestParameters.getPageSize());
        editor.putString(PARAMETER_DATE_FROM,requestParameters.getDateFrom());
        editor.putString(PARAMETER_DATE_TO,requestParameters.getDateTo());
        editor.putString(PARAMETER_FILTER,requestParameters.getFilter());
        editor.apply();
    }

    /**
     * Every value falls back to null, so before any save this yields a RequestParameters with all
     * fields null; the argument order must match the constructor.
     */
    public RequestParameters getRequestParameters()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        return new RequestParameters
                (
                        sharedPreferences.getString(PARAMETER_ID,null),
                        sharedPreferences.getString(PARAMETER_TOKEN,null),
                        sharedPreferences.getString(PARAMETER_NAME,null),
                        sharedPreferences.getString(PARAMETER_FILTER_ID,null),
                        sharedPreferences.getString(PARAMETER_STATUS_IDS,null),
                        sharedPreferences.getString(PARAMETER_MASTER_ID,null),
                        sharedPreferences.getString(PARAMETER_MANAGER_ID,null),
                        sharedPreferences.getString(PARAMETER_COUNTERAGENT_ID,null),
                        sharedPreferences.getString(PARAMETER_IS_URGENT,null),
                        sharedPreferences.getString(PARAMETER_IS_DEADLINE,null),
                        sharedPreferences.getString(PARAMETER_IS_STATUSDEADLINE,null),
                        sharedPreferences.getString(PARAMETER_IS_OWN,null),
                        sharedPreferences.getString(PARAMETER_PAGE,null),
                        sharedPreferences.getString(PARAMETER_PAGE_SIZE,null),
                        sharedPreferences.getString(PARAMETER_DATE_FROM,null),
                        sharedPreferences.getString(PARAMETER_DATE_TO,null),
                        sharedPreferences.getString(PARAMETER_FILTER,null)

                );
    }

    /**
     * Treats a stored access token as the login state; saving a user whose token is null, or
     * calling cleanSharedPreferences, makes this return false.
     */
    public boolean isLoggedIn()
    {

        SharedPreferences  sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);

        return sharedPreferences.getString(ACCESSTOKEN,null)!=null;
    }

    /**
     * Same token that isLoggedIn checks, or null when none is stored.
     */
    public String getAccesstoken()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(ACCESSTOKEN,null);
    }
    /**
     * This and the next single-field getters read the same keys saveUser writes and return null
     * when nothing is stored.
     */
    public String getUserName()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_NAME,null);
    }
    public String getUserSurname()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_SURNAME,null);
    }

    public String getUserPatronymic()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(USER_PATRONYMIC,null);
    }

    public String getRole()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(ROLE,null);
    }
    /**
     * Returns the order filters text exactly as saveUser stored it.
     */
    public String getOrderFilters()
    {
        SharedPreferences sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getString(ORDER_FILTERS,null);
    }



    /**
     * Removes every key in the file, not just the user's: prices, permissions, request parameters,
     * password and scroll position all return to their defaults, and isLoggedIn becomes false.
     */
    public void cleanSharedPreferences()
    {

        SharedPreferences  sharedPreferences=mCtx.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

}
