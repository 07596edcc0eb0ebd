/*
 * Holds the filter, paging and status fields of a request as strings and turns the non-empty ones
 * into a parameter map plus a concatenated name-value string. Fields are filled either by the
 * no-arg constructor and the setters or by the long constructor, which parses the status ids from
 * JSON text. getRequestParametersHashMap picks the non-empty fields, always adds a fixed sort,
 * orders the keys case-insensitively and rebuilds allParametersString in the same pass.
 * getAllParametersString therefore only reflects the last map built. getValue and
 * getStatusIdsToParams supply the value for each key.
 */
package garverel.android.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import garverel.android.utils.MyLog;

/*
* Класс параметров для запросов
* */
public class RequestParameters {
    private String id;
    private String access_token;
    private String name;
    private String filterId;
    /**
     * Kept as a list rather than a string; an empty list means no status filter is sent.
     */
    private ArrayList<String> statusIds;
    private String masterId;
    private String managerId;
    private String counteragentId;
    private String isUrgent;
    private String isDeadline;
    private String isStatusDeadline;
    private String isOwn;
    private String page;
    private String pageSize;
    private String dateFrom;
    private String dateTo;
    private String filter;

    /**
     * Shared output of getRequestParametersHashMap: cleared and rebuilt on each call, and still ""
     * if that method has never run.
     */
    public String allParametersString = "";

    /**
     * Every field starts as "" or an empty list, which getRequestParametersHashMap treats as not
     * set, so a fresh object yields only the sort key.
     */
    public RequestParameters() {
        this.id = "";
        this.access_token = "";
        this.name = "";
        this.filterId = "";
        this.statusIds = new ArrayList<>();
        this.masterId = "";
        this.managerId = "";
        this.counteragentId = "";
        this.isUrgent = "";
        this.isDeadline = "";
        this.isStatusDeadline = "";
        this.isOwn = "";
        this.page = "";
        this.pageSize = "";
        this.dateFrom = "";
        this.dateTo = "";
        this.filter = "";
    }

    /**
     * String fields are stored as given and must not be null, because getRequestParametersHashMap
     * calls equals on each of them; statusIds is JSON array text such as ["3","7"].
     */
    public RequestParameters(String id, String access_token, String name, String filterId, String statusIds, String masterId,
                             String managerId, String counteragentId, String isUrgent, String isDeadline,
                             String isStatusDeadline, String isOwn, String page, String pageSize, String dateFrom,
                             String dateTo, String filter) {
        this.id = id;
        this.access_token = access_token;
        this.name = name;
        this.filterId = filterId;

        this.statusIds = new ArrayList<>();
        try {
            // Text that does not parse or is not an array throws here and is caught below, leaving
            // the list empty; if a later element cannot be read as a string, the ids added before
            // it stay in the list.
            JsonArray statusIdsJsonArray = new JsonParser().parse(statusIds).getAsJsonArray();
            if (!statusIdsJsonArray.isJsonNull()) {
                if (statusIdsJsonArray.size() > 0) {
                    MyLog.i("statusIdsJasonArray: ", statusIdsJsonArray.toString());
                    for (int i = 0; i < statusIdsJsonArray.size(); i++){
                        this.statusIds.add(statusIdsJsonArray.get(i).getAsString());
                    }
                }
            }
        } catch (Exception e) {
            MyLog.e("!Error: RequesParameters-statusIds:", e.getMessage());
            e.printStackTrace();
        }

        this.masterId = masterId;
        this.managerId = managerId;
        this.counteragentId = counteragentId;
        this.isUrgent = isUrgent;
        this.isDeadline = isDeadline;
        this.isStatusDeadline = isStatusDeadline;
        this.isOwn = isOwn;
        this.page = page;
        this.pageSize = pageSize;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.filter = filter;
    }

    /**
     * Builds the map sent with a request: id, access_token and filterId are never included, and
     * each other field only when non-empty. statusIds goes in under its own key as the encoded
     * query fragment from getStatusIdsToParams, not as its list text.
     */
    public HashMap<String, String> getRequestParametersHashMap(){
        HashMap<String, String> requestParameters = new HashMap<>();
        ArrayList<String> parameterNamesArrayList = new ArrayList<>();

        if(!name.equals(""))
            parameterNamesArrayList.add("name");

        if(!statusIds.isEmpty())
            parameterNamesArrayList.add("statusIds");

        if(!masterId.equals(""))
            parameterNamesArrayList.add("masterId");

        if(!managerId.equals(""))
            parameterNamesArrayList.add("managerId");

        if(!counteragentId.equals(""))
            parameterNamesArrayList.add("counteragentId");

        if(!isUrgent.equals(""))
            parameterNamesArrayList.add("isUrgent");

        if(!isDeadline.equals(""))
            parameterNamesArrayList.add("isDeadline");

        if(!isStatusDeadline.equals(""))
            parameterNamesArrayList.add("isStatusDeadline");

        if(!isOwn.equals(""))
            parameterNamesArrayList.add("isOwn");

        if(!page.equals(""))
            parameterNamesArrayList.add("page");

        if(!pageSize.equals(""))
            parameterNamesArrayList.add("pageSize");

        if(!dateFrom.equals(""))
            parameterNamesArrayList.add("dateFrom");

        if(!dateTo.equals(""))
            parameterNamesArrayList.add("dateTo");

        if(!filter.equals(""))
            parameterNamesArrayList.add("filter");

        // Added unconditionally, so the map and allParametersString always contain at least the
        // sort entry.
        parameterNamesArrayList.add("sort");

        MyLog.i("Parameters BEFORE sort: ", parameterNamesArrayList.toString());
        // Case-insensitive order fixes the sequence of allParametersString; for example name "abc"
        // and pageSize "20" give [name, pageSize, sort] and the string "nameabcpageSize20sort".
        Collections.sort(parameterNamesArrayList, String.CASE_INSENSITIVE_ORDER);
        MyLog.i("Parameters AFTER sort: ", parameterNamesArrayList.toString());

        // Reset before appending, so repeated calls do not stack up earlier results.
        allParametersString = "";
        for (int i = 0; i < parameterNamesArrayList.size(); i++){
            if(parameterNamesArrayList.get(i).equals("statusIds")){
                requestParameters.put(parameterNamesArrayList.get(i), getStatusIdsToParams());
            }else{
                requestParameters.put(parameterNamesArrayList.get(i), getValue(parameterNamesArrayList.get(i)));
            }

            // page is left out of the concatenated string entirely, and statusIds contributes only
            // its encoded fragment below, without the key name in front.
            if(!parameterNamesArrayList.get(i).equals("page")&&!parameterNamesArrayList.get(i).equals("statusIds")){
                allParametersString += parameterNamesArrayList.get(i);
                allParametersString += getValue(parameterNamesArrayList.get(i));
            }

            if(parameterNamesArrayList.get(i).equals("statusIds")){
                allParametersString += getStatusIdsToParams();
            }

            // getValue has no case for sort and returned "" above, so the map value is replaced
            // here while allParametersString keeps just the bare word sort.
            if(parameterNamesArrayList.get(i).equals("sort")) { // sort по дате создания
                requestParameters.put(parameterNamesArrayList.get(i), "dateCreate DESC");
            }
        }

        return requestParameters;
    }

    public String getAllParametersString() {
        return allParametersString;
    }

    /**
     * Maps a key name to its field; unknown names, including sort, give "". For statusIds it
     * returns the list text such as [3, 7], which getRequestParametersHashMap does not use.
     */
    public String getValue(String keyName){
        switch (keyName) {
            case "name":
                return getName();
            case "filterId":
                return getFilterId();
            case "statusIds":
                return getStatusIds().toString();
            case "masterId":
                return getMasterId();
            case "managerId":
                return getManagerId();
            case "counteragentId":
                return getCounteragentId();
            case "isUrgent":
                return getIsUrgent();
            case "isDeadline":
                return getIsDeadline();
            case "isStatusDeadline":
                return getIsStatusDeadline();
            case "isOwn":
                return getIsOwn();
            case "page":
                return getPage();
            case "pageSize":
                return getPageSize();
            case "dateFrom":
                return getDateFrom();
            case "dateTo":
                return getDateTo();
            case "filter":
                return getFilter();
            default:
                return "";

        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns the live list, so changes made by the caller alter what later requests send.
     */
    public ArrayList<String> getStatusIds() {
        return statusIds;
    }

    /**
     * Joins the ids as repeated statusIds%5B%5D= pairs, the URL-encoded form of statusIds[],
     * separated by & and with double quotes stripped from each id; ["3","7"] gives
     * statusIds%5B%5D=3&statusIds%5B%5D=7 and an empty list gives "".
     */
    public String getStatusIdsToParams(){
        String statusIdsToParamsStr = "";
        if(!statusIds.isEmpty()){
            for (int i = 0; i < statusIds.size(); i++){
                if(i!=statusIds.size()-1){
                    statusIdsToParamsStr += "statusIds%5B%5D=";
                    statusIdsToParamsStr += statusIds.get(i).replaceAll("\"", "");
                    statusIdsToParamsStr += "&";
                }else {
                    statusIdsToParamsStr += "statusIds%5B%5D=";
                    statusIdsToParamsStr += statusIds.get(i).replaceAll("\"", "");}
            }
        }
        return statusIdsToParamsStr;
    }

    /**
     * Stores the caller's list itself; it must not be null, because getRequestParametersHashMap
     * calls isEmpty on it.
     */
    public void setStatusIds(ArrayList<String> statusIds) {
        this.statusIds = statusIds;
    }

    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public String getCounteragentId() {
        return counteragentId;
    }

    public void setCounteragentId(String counteragentId) {
        this.counteragentId = counteragentId;
    }

    public String getIsUrgent() {
        return isUrgent;
    }

    public void setIsUrgent(String isUrgent) {
        this.isUrgent = isUrgent;
    }

    public String getIsDeadline() {
        return isDeadline;
    }

    public void setIsDeadline(String isDeadline) {
        this.isDeadline = isDeadline;
    }

    public String getIsStatusDeadline() {
        return isStatusDeadline;
    }

    public void setIsStatusDeadline(String isStatusDeadline) {
        this.isStatusDeadline = isStatusDeadline;
    }

    public String getIsOwn() {
        return isOwn;
    }

    public void setIsOwn(String isOwn) {
        this.isOwn = isOwn;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(String dateFrom) {
        this.dateFrom = dateFrom;
    }

    public String getDateTo() {
        return dateTo;
    }

    public void setDateTo(String dateTo) {
        this.dateTo = dateTo;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public String getFilterId() {
        return filterId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFilterId(String filterId) {
        this.filterId = filterId;
    }
}
