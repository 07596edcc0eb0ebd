/*
 * Holds the orders screen state that the view model emits to the fragment. It carries three filter
 * flags, the page number and size, a text filter, the selected and accessible shops, the sort and
 * the current page of order previews. The fragment reads the flags to sync its checkboxes and
 * turns each OrderPreview into a list row. It uses the page number to decide whether to replace
 * the rows or append to them. Shop and OrderPreview are plain data holders, and Sort maps a
 * SortOrdersType to ordering text.
 */
package garverel.android.ui.screens.ordersScreen;

import java.util.List;

public class OrdersScreenModel {
    private boolean isUrgent;
    private boolean isDeadline;
    private boolean isOwn;
    /**
     * Pages start at 1, and page 1 is the value the fragment treats as a fresh list.
     */
    private int page = 1;
    /**
     * Stays 10 because there is no setter, so every model reports this size.
     */
    private int pageSize = 10;
    /**
     * Null until setFilter is called.
     */
    private String filter;
    private Shop selectShop;
    private List<Shop> accessShopList;
    /**
     * Null until setSort is first called, so getSort can return null before that.
     */
    private OrdersScreenModel.Sort sort;
    /**
     * Holds only the previews of the current page; the fragment iterates over it, so it must not
     * be null when a state is emitted.
     */
    private List<OrdersScreenModel.OrderPreview> orderPreviewList;
    private List<String> statusIds;

    public void setOrderPreviewList(List<OrderPreview> orderPreviewList) {
        this.orderPreviewList = orderPreviewList;
    }

    public List<OrderPreview> getOrderPreviewList() {
        return orderPreviewList;
    }

    public void setStatusIds(List<String> statusIds) {
        this.statusIds = statusIds;
    }

    public List<String> getStatusIds() {
        return statusIds;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    public boolean isDeadline() {
        return isDeadline;
    }

    public void setDeadline(boolean deadline) {
        isDeadline = deadline;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean own) {
        isOwn = own;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public OrdersScreenModel.Shop getSelectShop() {
        return selectShop;
    }

    public void setSelectShop(OrdersScreenModel.Shop selectShop) {
        this.selectShop = selectShop;
    }

    public List<OrdersScreenModel.Shop> getAccessShopList() {
        return accessShopList;
    }

    public void setAccessShopList(List<OrdersScreenModel.Shop> accessShopList) {
        this.accessShopList = accessShopList;
    }

    public void setSort(SortOrdersType sort) {
        // The Sort is created on the first call; later calls change only its type, so the same
        // Sort object is kept.
        if (this.sort == null) this.sort = new Sort();
        this.sort.setType(sort);
    }

    public OrdersScreenModel.Sort getSort() {
        return sort;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public static class Shop {
        private String id;
        private String name;
        /**
         * Packed color int; the fragment fills it from Color.parseColor.
         */
        private int color;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    public static class OrderPreview {
        /**
         * Identity of the order; OrderPreviewItem.isSameAs matches rows by this value.
         */
        private String orderId;
        private String number;
        private String dateCreate;
        private boolean isUrgent;
        private List<String> phones;
        private String deviceModel;
        private String statusName;
        private int statusColor;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDateCreate() {
            return dateCreate;
        }

        public void setDateCreate(String dateCreate) {
            this.dateCreate = dateCreate;
        }

        public boolean isUrgent() {
            return isUrgent;
        }

        public void setUrgent(boolean urgent) {
            isUrgent = urgent;
        }

        public List<String> getPhones() {
            return phones;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public String getStatusName() {
            return statusName;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public int getStatusColor() {
            return statusColor;
        }

        public void setStatusColor(int statusColor) {
            this.statusColor = statusColor;
        }
    }

    public static class Sort {
        /**
         * Every new Sort starts as NONE, so getTypeStr returns null until another type is set.
         */
        private SortOrdersType type = SortOrdersType.NONE;

        public void setType(SortOrdersType type) {
            this.type = type;
        }

        public SortOrdersType getType() {
            return type;
        }

        /**
         * Maps the type to a field name and direction, e.g. NUM_DESC gives "num DESC"; NONE, or
         * any type without a case, gives null.
         */
        public String getTypeStr() {
            String sort;
            // Switching on a null type throws NullPointerException, so setType(null) makes this
            // call fail.
            switch (type) {
                case NUM_ASC:
                    sort = "num ASC";
                    break;
                case NUM_DESC:
                    sort = "num DESC";
                    break;
                case DATE_CREATE_DESC:
                    sort = "dateCreate DESC";
                    break;
                case DATE_CREATE_ASC:
                    sort = "dateCreate ASC";
                    break;
                case NONE:
                default:
                    sort = null;
            }
            return sort;
        }
    }

    public enum SortOrdersType {
        NONE,
        DATE_CREATE_DESC,
        DATE_CREATE_ASC,
        NUM_DESC,
        NUM_ASC
    }
}
