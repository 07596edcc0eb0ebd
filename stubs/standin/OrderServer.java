/*
 * A small stand-in for the app's company order server, for local runs and tests.
 *
 * It serves the API the app calls (login, orders, look-ups, works and materials, payments) and the
 * image store, from one in-memory store on 127.0.0.1. The store starts with a little seeded data of
 * its own; every answer is computed from that store and the request, and writes change it. Every
 * API answer wraps its payload as {"data": ...}; refusals are {"error": {"details": "..."}}.
 *
 * Run:  java -cp <classes>:gson-2.10.1.jar standin.OrderServer [port]
 * and point the app at it with -Dgarverel.server=http://127.0.0.1:<port> (see RetroController.host).
 * Addresses whose first segment is SELECTEL_ID go to the image store; all others to the API.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class OrderServer {

    /** The seeded login, printed by main. */
    public static final String EMAIL = "demo@garverel.test";
    public static final String PASSWORD = "demo123";
    /** The user's image-store container: the first path segment of every image address. */
    public static final String SELECTEL_ID = "71234";

    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** Status groups in the order the status dialog shows them, with their titles. */
    private static final String[] GROUPS = {"new", "inWork", "wait", "finish", "closed"};
    private static final String[] GROUP_TITLES = {"Новые", "В работе", "Отложенные", "Готовые", "Выданные"};
    /** Counteragent details kept as text and sent back under these keys (the dates as ISO text). */
    private static final String[] DETAILS = {"inn", "kpp", "ogrn", "address", "director", "contract",
            "serialNumber", "passportDate", "passportOffice", "passportCodeOffice", "birthdate", "birthplace",
            "bankName", "bankBik", "bankSwift", "bankCor", "bankAccount"};
    /** An open order whose status has not changed for longer than this counts in statusDeadline. */
    private static final long STATUS_LIMIT = 7 * DAY;
    /** A 1x1 PNG, the seeded photo of the first order. */
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final HttpServer http;
    /** Requests taken and not yet answered. */
    private final AtomicInteger inHand = new AtomicInteger();
    private final ExecutorService pool;

    // Sessions outlive reset(): tokens issued by login (token -> email) and by company/selectel.
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> imageTokens = new HashMap<>();

    // The store; reset() empties and reseeds it.
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Store> stores = new LinkedHashMap<>();
    private final Map<String, Employee> employees = new LinkedHashMap<>();
    private final Map<String, Status> statuses = new LinkedHashMap<>();
    private final Map<String, TypeOrder> typeOrders = new LinkedHashMap<>();
    private final Map<String, Ref> brands = new LinkedHashMap<>();
    private final Map<String, Ref> models = new LinkedHashMap<>();
    private final Map<String, Ref> deviceTypes = new LinkedHashMap<>();
    private final Map<String, Ref> problems = new LinkedHashMap<>();
    private final Map<String, Ref> completeSets = new LinkedHashMap<>();
    private final Map<String, Ref> howKnows = new LinkedHashMap<>();
    private final Map<String, Counteragent> counteragents = new LinkedHashMap<>();
    private final Map<String, PriceList> priceLists = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final Map<String, Register> registers = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<Map<String, ?>> store = Arrays.<Map<String, ?>>asList(counters, users, shops, stores,
            employees, statuses, typeOrders, brands, models, deviceTypes, problems, completeSets, howKnows,
            counteragents, priceLists, items, registers, orders, images);

    private OrderServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "order-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        seed();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("Order server stand-in on http://127.0.0.1:" + port
                + "  login " + EMAIL + " / " + PASSWORD + "  (selectelId " + SELECTEL_ID + ")");
    }

    /** Binds 127.0.0.1:port and returns the running server. */
    public static OrderServer start(int port) {
        try {
            OrderServer server = new OrderServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reseeds the store in place; issued tokens stay valid. */
    public synchronized void reset() {
        for (Map<String, ?> m : store) m.clear();
        seed();
    }

    // ---------------------------------------------------------------- the store's records

    /** A dictionary entry; models also carry their brand and device type. */
    static class Ref {
        String id, name, brandId, typeDeviceId;
    }

    static class Shop {
        String id, name, color;
    }

    static class Store {
        String id, name, shopId;
    }

    static class Employee {
        String id, name, surname;
        Set<String> masterIn = new HashSet<>(), managerIn = new HashSet<>();

        String full() {
            return surname + " " + name;
        }
    }

    static class User {
        String email, password, employeeId, patronymic, role;
        List<String> phones = new ArrayList<>();
    }

    static class Status {
        String id, name, color, group, comment;
        int sort;
        boolean payRequired;
    }

    /** A form field of an order type; name is set for built-in fields, absent for custom ones. */
    static class Field {
        String fieldId, name, type, dataType, description, group;
        boolean required, onlyDictionary;
        List<String> items;
        JsonElement def;

        Field req() {
            required = true;
            return this;
        }

        Field dict() {
            onlyDictionary = true;
            return this;
        }

        Field items(String... values) {
            items = Arrays.asList(values);
            return this;
        }

        Field def(Object value) {
            def = OrderServer.json(value);
            return this;
        }

        /** The create form uses isOnlyDictionary and defaultValue; the order answer onlyDictionary and type. */
        JsonObject json(boolean create) {
            JsonObject o = obj("fieldId", fieldId, "name", name, "type", create ? null : type, "dataType", dataType,
                    "description", description, "isRequired", required,
                    create ? "isOnlyDictionary" : "onlyDictionary", onlyDictionary, "items", items,
                    "group", group, "groupDescription", groupTitle(group));
            if (create && def != null) o.add("defaultValue", def);
            return o;
        }

        static String groupTitle(String group) {
            return group.equals("counteragent") ? "Клиент" : group.equals("device") ? "Устройство" : "Заказ";
        }
    }

    static class TypeOrder {
        String id, name, statusId;
        int workPercent, productPercent;
        List<Field> fields = new ArrayList<>();

        Field field(String id) {
            for (Field f : fields) if (f.fieldId.equals(id)) return f;
            return null;
        }
    }

    static class Counteragent {
        String id, name, email, howKnowId, node;
        List<String> phones = new ArrayList<>();
        boolean sendTelegram;
        int rating;
        Map<String, String> details = new LinkedHashMap<>();
        Map<String, JsonElement> custom = new LinkedHashMap<>();
    }

    static class PriceList {
        String id, name;
        boolean work, shopDefault, orderDefault, minPrice;
    }

    /** A catalogue entry (a work or a material) with its prices per list and stock per store. */
    static class Item {
        String id, productId, name, group, measure;
        boolean work, isFloat;
        int code, gDay, gMonth;
        double purchase;
        Map<String, Double> prices = new LinkedHashMap<>(), stock = new LinkedHashMap<>();
    }

    static class Register {
        String id, name, shopId;
        double cash, bank;
        boolean enableCash, enableBank, enableNegative, isDefault;
    }

    /** A work or material row of an order; parentId is the row it is nested under. */
    static class Row {
        String id, parentId, modifyId, customerId, storeId, node;
        double count, price, orderPrice, purchase;
        int gDay, gMonth;
        boolean subtract;
    }

    static class Hist {
        String id, type, text, statusId, userId;
        long date;
        Double money;
    }

    static class Order {
        String id, shopId, typeOrderId, statusId, counteragentId, typeDeviceId, typeDevice, brandId, brand, model,
                color, sn, approximatePrice, orderNode, recommendation, masterId, managerId, createdBy, howKnowId;
        int num;
        long created, statusDate;
        Long deadline, finished, closed;
        boolean urgent;
        double paid, prepaid, returned;
        List<String> problem = new ArrayList<>(), completeSet = new ArrayList<>(), appearance = new ArrayList<>(),
                images = new ArrayList<>();
        Map<String, JsonElement> custom = new LinkedHashMap<>();
        List<Row> rows = new ArrayList<>();
        List<Hist> history = new ArrayList<>();
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        long now = System.currentTimeMillis();
        shop("s1", "Центральный", "#2196f3", "wh1", "Склад Центральный", "wh2", "Витрина");
        shop("s2", "Северный", "#4caf50", "wh3", "Склад Северный");
        employee("e1", "Иван", "Петров", "", "s1 s2");
        employee("e2", "Олег", "Сидоров", "s1", "");
        employee("e3", "Дмитрий", "Козлов", "s1 s2", "");
        employee("e4", "Анна", "Орлова", "", "s2");
        User u = new User();
        u.email = EMAIL;
        u.password = PASSWORD;
        u.employeeId = "e1";
        u.patronymic = "Сергеевич";
        u.role = "Администратор";
        u.phones.add("+7 (900) 000-00-01");
        users.put(u.email, u);

        status("st1", "new", "Новый", "#2196f3", null, false);
        status("st2", "new", "Принят на диагностику", "#03a9f4", null, false);
        status("st3", "inWork", "Диагностика", "#ff9800", null, false);
        status("st4", "inWork", "Ремонт", "#ff5722", null, false);
        status("st5", "wait", "Ждёт запчасть", "#9c27b0", "Запчасть заказана у поставщика", false);
        status("st6", "wait", "Согласование с клиентом", "#673ab7", null, false);
        status("st7", "finish", "Готов", "#4caf50", "Клиенту сообщено о готовности", false);
        status("st8", "closed", "Выдан", "#607d8b", null, true);
        status("st9", "closed", "Отказ от ремонта", "#9e9e9e", null, false);

        typeOrder("to1", "Ремонт", "st1", false);
        typeOrder("to2", "Гарантия", "st2", true);

        dictionary(deviceTypes, "td1", "Смартфон", "td2", "Ноутбук", "td3", "Планшет");
        dictionary(brands, "b1", "Apple", "b2", "Samsung", "b3", "Xiaomi", "b4", "Lenovo");
        model("md1", "iPhone 11", "b1", "td1");
        model("md2", "iPhone 12", "b1", "td1");
        model("md3", "MacBook Air", "b1", "td2");
        model("md4", "iPad Air", "b1", "td3");
        model("md5", "Galaxy S21", "b2", "td1");
        model("md6", "Galaxy Tab S7", "b2", "td3");
        model("md7", "Redmi Note 9", "b3", "td1");
        model("md8", "ThinkPad X1", "b4", "td2");
        model("md9", "IdeaPad 5", "b4", "td2");
        dictionary(problems, "pr1", "Не включается", "pr2", "Разбит экран", "pr3", "Не заряжается",
                "pr4", "Не ловит сеть", "pr5", "Попала жидкость");
        dictionary(completeSets, "cs1", "Без комплекта", "cs2", "Зарядное устройство", "cs3", "Чехол",
                "cs4", "Коробка", "cs5", "Сим-карта");
        dictionary(howKnows, "hk1", "Реклама в интернете", "hk2", "Рекомендация друзей", "hk3", "Вывеска",
                "hk4", "Повторное обращение");

        Counteragent smirnov = counteragent("Смирнов Алексей", 1, true, "hk1", "smirnov@example.com",
                "+7 (900) 111-22-33");
        smirnov.node = "Постоянный клиент";
        smirnov.details.put("passportDate", iso(now - 3000 * DAY));
        smirnov.details.put("birthdate", iso(now - 12000 * DAY));
        smirnov.details.put("serialNumber", "4510 123456");
        smirnov.custom.put("cf-card", new JsonPrimitive("DK-0042"));
        Counteragent kuznetsova = counteragent("Кузнецова Мария", 0, false, "hk2", null,
                "+7 (901) 444-55-66", "+7 (902) 777-88-99");
        Counteragent romashka = counteragent("ООО «Ромашка»", -1, false, "hk3", "office@romashka.example",
                "+7 (495) 123-45-67");
        String[] legal = {"inn", "7701234567", "kpp", "770101001", "ogrn", "1027700000000",
                "address", "Москва, ул. Лесная, 5", "director", "Иванов И. И.", "contract", "Д-17/2021",
                "bankName", "АО «Банк»", "bankBik", "044525000", "bankCor", "30101810400000000225",
                "bankAccount", "40702810000000000001"};
        for (int i = 0; i < legal.length; i += 2) romashka.details.put(legal[i], legal[i + 1]);

        priceList("p1", "Розничная", false, true, true, false);
        priceList("p2", "Работы", true, true, true, false);
        priceList("p3", "Минимальная", false, false, false, true);
        item("m1", false, "Дисплей iPhone 11", "Дисплеи", 101, "шт.", false, 3500, 0, 3, "p1=6500 p3=5800", "wh1=3 wh2=1");
        item("m2", false, "Аккумулятор iPhone 11", "Аккумуляторы", 102, "шт.", false, 900, 0, 6, "p1=2200 p3=1800", "wh1=5 wh3=2");
        item("m3", false, "Разъём зарядки Type-C", "Разъёмы", 103, "шт.", false, 120, 0, 1, "p1=600", "wh1=10 wh3=3");
        item("m4", false, "Термопаста", "Расходники", 104, "г", true, 15, 0, 0, "p1=50", "wh1=25.5");
        item("m5", false, "Стекло Galaxy S21", "Дисплеи", 105, "шт.", false, 1500, 0, 3, "p1=3500 p3=3000", "wh3=4");
        item("w1", true, "Диагностика", "Диагностика", 201, "усл.", false, 0, 0, 0, "p2=500", "");
        item("w2", true, "Замена дисплея", "Ремонт", 202, "усл.", false, 0, 0, 3, "p2=1500", "");
        item("w3", true, "Замена аккумулятора", "Ремонт", 203, "усл.", false, 0, 0, 1, "p2=800", "");
        item("w4", true, "Чистка от пыли", "Обслуживание", 204, "усл.", false, 0, 14, 0, "p2=1200", "");
        item("w5", true, "Пайка платы", "Ремонт", 205, "усл.", false, 0, 0, 1, "", "");
        item("w6", true, "Замена разъёма", "Ремонт", 206, "усл.", false, 0, 0, 1, "p2=900", "");

        register("kr1", "s1", "Основная касса", 5000, 12000, true, true, false, true);
        register("kr2", "s1", "Сейф", 20000, 0, true, false, true, false);
        register("kr3", "s2", "Касса Север", 3000, 4000, true, true, false, true);

        // Orders, each built through the same steps the API takes, so history, cash and stock agree.
        long t = now - 3 * DAY;
        Order o1 = newOrder("s1", typeOrders.get("to1"), smirnov.id, "e1", "e1", t);
        device(o1, "td1", "b1", "iPhone 11", "356789101112131", "Чёрный");
        o1.urgent = true;
        o1.deadline = now + DAY;
        o1.masterId = "e2";
        o1.approximatePrice = "7000";
        o1.orderNode = "Позвонить перед ремонтом";
        o1.recommendation = "Заменить аккумулятор при следующем обращении";
        o1.problem.add("Разбит экран");
        o1.completeSet.add("Зарядное устройство");
        o1.appearance.add("Царапины");
        o1.custom.put("cf-password", new JsonPrimitive("1234"));
        o1.custom.put("cf-priority", new JsonPrimitive("Высокий"));
        String photo = "5e1f0c2a-7d4b-4c61-9a3e-2f8b6d0c1a11.png";
        o1.images.add(photo);
        images.put("orders/" + photo, PIXEL);
        images.put("orders/preview." + photo, PIXEL);
        pay(o1, registers.get("kr1"), 1000, 0, "prepayment", "e1", t + 5 * MINUTE);
        changeStatus(o1, "st3", "e2", t + DAY);
        addRow(o1, items.get("w1"), 1, 500, "e2", null, null, false, "e2", t + DAY + HOUR);
        addRow(o1, items.get("w2"), 1, 1500, "e2", null, null, false, "e2", t + DAY + 2 * HOUR);
        addRow(o1, items.get("m1"), 1, 6500, "e2", "wh1", null, false, "e2", t + DAY + 3 * HOUR);
        hist(o1, "comment", "Клиент согласовал замену дисплея", null, null, "e1", t + 2 * DAY);

        t = now - 6 * DAY;
        Order o2 = newOrder("s1", typeOrders.get("to1"), kuznetsova.id, "e1", "e1", t);
        device(o2, "td1", "b2", "Galaxy S21", "R58N12345AB", "Синий");
        o2.deadline = now - DAY;
        o2.masterId = "e3";
        o2.problem.add("Не заряжается");
        o2.completeSet.add("Без комплекта");
        changeStatus(o2, "st4", "e3", t + DAY);
        Row w = addRow(o2, items.get("w6"), 1, 900, "e3", null, null, false, "e3", t + DAY + HOUR);
        addRow(o2, items.get("m3"), 1, 600, "e3", "wh1", w, false, "e3", t + DAY + 2 * HOUR);
        changeStatus(o2, "st7", "e3", now - DAY);
        pay(o2, registers.get("kr1"), 1000, 0, "pay", "e1", now - DAY + HOUR);

        t = now - 10 * DAY;
        Order o3 = newOrder("s1", typeOrders.get("to2"), romashka.id, "e1", "e1", t);
        device(o3, "td2", "b4", "ThinkPad X1", "PF-2XK91", null);
        o3.deadline = now - 2 * DAY;
        o3.masterId = "e3";
        o3.problem.addAll(Arrays.asList("Не включается", "Попала жидкость"));
        o3.custom.put("cf-ticket", new JsonPrimitive("ГТ-5567"));
        changeStatus(o3, "st3", "e3", t + DAY);
        addRow(o3, items.get("w1"), 1, 500, "e3", null, null, false, "e3", t + DAY + HOUR);
        changeStatus(o3, "st5", "e3", t + 2 * DAY);

        t = now - 20 * DAY;
        Order o4 = newOrder("s1", typeOrders.get("to1"), smirnov.id, "e1", "e1", t);
        device(o4, "td3", "b1", "iPad Air", "DMPX1234", "Серебристый");
        o4.masterId = "e2";
        o4.problem.add("Не ловит сеть");
        addRow(o4, items.get("w1"), 1, 500, "e2", null, null, false, "e2", t + DAY);
        changeStatus(o4, "st7", "e2", t + 4 * DAY);
        pay(o4, registers.get("kr1"), 0, 500, "pay", "e1", t + 5 * DAY);
        changeStatus(o4, "st8", "e1", t + 5 * DAY + MINUTE);

        t = now - DAY;
        Order o5 = newOrder("s2", typeOrders.get("to1"), kuznetsova.id, "e4", "e4", t);
        device(o5, "td1", "b3", "Redmi Note 9", null, "Чёрный");
        o5.urgent = true;
        o5.deadline = now + 2 * DAY;
        o5.masterId = "e3";
        o5.problem.add("Разбит экран");

        t = now - 5 * DAY;
        Order o6 = newOrder("s2", typeOrders.get("to1"), romashka.id, "e4", "e4", t);
        device(o6, "td2", "b4", "IdeaPad 5", "YX0023", null);
        o6.masterId = "e3";
        o6.problem.add("Не заряжается");
        o6.custom.put("cf-places", num(2));
        o6.custom.put("cf-warranty", new JsonPrimitive(true));
        o6.custom.put("cf-visit", new JsonPrimitive(iso(t)));
        o6.custom.put("cf-buyDate", new JsonPrimitive(iso(now - 300 * DAY)));
        o6.custom.put("cf-extras", json(Arrays.asList("Чехол")));
        changeStatus(o6, "st4", "e3", t + DAY);
        addRow(o6, items.get("w4"), 1, 1200, "e3", null, null, false, "e3", t + DAY + HOUR);
        discount(o6, 10);
    }

    private void shop(String id, String name, String color, String... storeIdsAndNames) {
        Shop s = new Shop();
        s.id = id;
        s.name = name;
        s.color = color;
        shops.put(id, s);
        for (int i = 0; i < storeIdsAndNames.length; i += 2) {
            Store st = new Store();
            st.id = storeIdsAndNames[i];
            st.name = storeIdsAndNames[i + 1];
            st.shopId = id;
            stores.put(st.id, st);
        }
    }

    /** masterIn and managerIn are space-separated shop ids. */
    private void employee(String id, String name, String surname, String masterIn, String managerIn) {
        Employee e = new Employee();
        e.id = id;
        e.name = name;
        e.surname = surname;
        for (String s : masterIn.split(" ")) if (!s.isEmpty()) e.masterIn.add(s);
        for (String s : managerIn.split(" ")) if (!s.isEmpty()) e.managerIn.add(s);
        employees.put(id, e);
    }

    private void status(String id, String group, String name, String color, String comment, boolean payRequired) {
        Status s = new Status();
        s.id = id;
        s.group = group;
        s.name = name;
        s.color = color;
        s.comment = comment;
        s.payRequired = payRequired;
        s.sort = statuses.size() + 1;
        statuses.put(id, s);
    }

    /** Both order types share the form; the warranty type also asks for its ticket number. */
    private void typeOrder(String id, String name, String statusId, boolean warranty) {
        TypeOrder t = new TypeOrder();
        t.id = id;
        t.name = name;
        t.statusId = statusId;
        t.workPercent = warranty ? 0 : 10;
        t.productPercent = warranty ? 0 : 20;
        List<Field> f = t.fields;
        f.add(field("f-name", "name", "string", "Имя", "counteragent").req());
        f.add(field("f-phones", "phones", "multiple", "Телефон", "counteragent"));
        f.add(field("f-email", "email", "string", "Email", "counteragent"));
        f.add(field("f-telegram", "telegram", "string", "Телеграмм", "counteragent"));
        f.add(field("f-howKnow", "howKnow", "enum", "Откуда узнали", "counteragent").dict());
        f.add(field("f-address", "address", "string", "Адрес", "counteragent"));
        f.add(field("f-passportDate", "passportDate", "date", "Дата выдачи паспорта", "counteragent"));
        f.add(field("f-passportCodeOffice", "passportCodeOffice", "string", "Код подразделения", "counteragent"));
        f.add(field("f-birthdate", "birthdate", "date", "Дата рождения", "counteragent"));
        f.add(field("f-counteragentNode", "counteragentNode", "text", "Комментарий о клиенте", "counteragent"));
        f.add(field("cf-card", null, "string", "Дисконтная карта", "counteragent"));
        f.add(field("f-typeDevice", "typeDevice", "string", "Тип устройства", "device"));
        f.add(field("f-brand", "brand", "string", "Марка", "device"));
        f.add(field("f-model", "model", "string", "Модель", "device"));
        f.add(field("f-sn", "sn", "string", "Серийный номер/ IMEI", "device"));
        f.add(field("f-color", "color", "enum", "Цвет", "device").items("Чёрный", "Белый", "Серебристый", "Синий"));
        f.add(field("f-problem", "problem", "multiple", "Неисправность", "device"));
        f.add(field("f-completeSet", "completeSet", "multiple", "Комплектация", "device"));
        f.add(field("f-appearance", "appearance", "multiple", "Внешний вид", "device")
                .items("Царапины", "Потёртости", "Скол", "Трещина"));
        f.add(field("cf-password", null, "string", "Пароль устройства", "device"));
        f.add(field("f-images", "images", "string", "Фото", "device"));
        if (warranty) f.add(field("cf-ticket", null, "string", "Номер гарантийного талона", "order").req());
        f.add(field("f-approximatePrice", "approximatePrice", "string", "Ориентировочная цена", "order"));
        f.add(field("f-deadline", "deadline", "string", "Срок выполнения", "order").def("after;3;0;0"));
        f.add(field("f-isUrgent", "isUrgent", "boolean", "Срочный", "order").def(false));
        f.add(field("f-prepayment", "prepayment", "boolean", "Предоплата", "order").def(false));
        f.add(field("f-master", "master", "string", "Мастер", "order"));
        f.add(field("f-manager", "manager", "string", "Менеджер", "order").def(obj("id", "e1", "name", employees.get("e1").full())));
        f.add(field("f-orderNode", "orderNode", "text", "Комментарий к заказу", "order"));
        f.add(field("cf-priority", null, "enum", "Приоритет", "order").items("Обычный", "Высокий").def("Обычный"));
        f.add(field("cf-warranty", null, "boolean", "Гарантийный случай", "order").def(warranty));
        f.add(field("cf-places", null, "number", "Количество мест", "order").def(1));
        f.add(field("cf-deposit", null, "money", "Залог", "order"));
        f.add(field("cf-visit", null, "dateTime", "Дата визита", "order"));
        f.add(field("cf-buyDate", null, "date", "Дата покупки", "order"));
        f.add(field("cf-extras", null, "multiple", "Аксессуары", "order").items("Чехол", "Стилус", "Карта памяти"));
        typeOrders.put(id, t);
    }

    private static Field field(String fieldId, String name, String dataType, String description, String group) {
        Field f = new Field();
        f.fieldId = fieldId;
        f.name = name;
        f.dataType = dataType;
        f.description = description;
        f.group = group;
        f.type = group.equals("counteragent") ? "counteragent" : "order";
        return f;
    }

    private static void dictionary(Map<String, Ref> dictionary, String... idsAndNames) {
        for (int i = 0; i < idsAndNames.length; i += 2) {
            Ref r = new Ref();
            r.id = idsAndNames[i];
            r.name = idsAndNames[i + 1];
            dictionary.put(r.id, r);
        }
    }

    private void model(String id, String name, String brandId, String typeDeviceId) {
        dictionary(models, id, name);
        models.get(id).brandId = brandId;
        models.get(id).typeDeviceId = typeDeviceId;
    }

    private Counteragent counteragent(String name, int rating, boolean telegram, String howKnowId, String email,
                                      String... phones) {
        Counteragent c = new Counteragent();
        c.id = next("ca");
        c.name = name;
        c.rating = rating;
        c.sendTelegram = telegram;
        c.howKnowId = howKnowId;
        c.email = email;
        c.phones.addAll(Arrays.asList(phones));
        counteragents.put(c.id, c);
        return c;
    }

    private void priceList(String id, String name, boolean work, boolean shopDefault, boolean orderDefault,
                           boolean minPrice) {
        PriceList p = new PriceList();
        p.id = id;
        p.name = name;
        p.work = work;
        p.shopDefault = shopDefault;
        p.orderDefault = orderDefault;
        p.minPrice = minPrice;
        priceLists.put(id, p);
    }

    /** prices and stock are space-separated "key=value" pairs. */
    private void item(String id, boolean work, String name, String group, int code, String measure, boolean isFloat,
                      double purchase, int gDay, int gMonth, String prices, String stock) {
        Item it = new Item();
        it.id = id;
        it.productId = work ? null : "g" + code;
        it.work = work;
        it.name = name;
        it.group = group;
        it.code = code;
        it.measure = measure;
        it.isFloat = isFloat;
        it.purchase = purchase;
        it.gDay = gDay;
        it.gMonth = gMonth;
        for (String kv : prices.split(" ")) if (!kv.isEmpty()) it.prices.put(kv.split("=")[0], Double.valueOf(kv.split("=")[1]));
        for (String kv : stock.split(" ")) if (!kv.isEmpty()) it.stock.put(kv.split("=")[0], Double.valueOf(kv.split("=")[1]));
        items.put(id, it);
    }

    private void register(String id, String shopId, String name, double cash, double bank, boolean enableCash,
                          boolean enableBank, boolean enableNegative, boolean isDefault) {
        Register k = new Register();
        k.id = id;
        k.shopId = shopId;
        k.name = name;
        k.cash = cash;
        k.bank = bank;
        k.enableCash = enableCash;
        k.enableBank = enableBank;
        k.enableNegative = enableNegative;
        k.isDefault = isDefault;
        registers.put(id, k);
    }

    private void device(Order o, String typeDeviceId, String brandId, String model, String sn, String color) {
        o.typeDeviceId = typeDeviceId;
        o.typeDevice = deviceTypes.get(typeDeviceId).name;
        o.brandId = brandId;
        o.brand = brands.get(brandId).name;
        o.model = model;
        o.sn = sn;
        o.color = color;
    }

    private String next(String prefix) {
        int n = counters.containsKey(prefix) ? counters.get(prefix) + 1 : 1;
        counters.put(prefix, n);
        return prefix + n;
    }

    // ---------------------------------------------------------------- HTTP

    /** True while a request is being answered. */
    public boolean busy() {
        return inHand.get() > 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        inHand.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inHand.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Answer a;
        try {
            Req r = new Req(ex);
            synchronized (this) {
                a = route(r);
            }
        } catch (Fail f) {
            a = Answer.json(f.code, obj("error", obj("details", f.getMessage())));
        } catch (RuntimeException e) {
            // malformed input: a value of the wrong type, a bad number, broken JSON
            a = Answer.json(400, obj("error", obj("details", "Неверный запрос: " + e.getMessage())));
        }
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.code, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(a.body);
        }
    }

    private Answer route(Req r) {
        if (!r.path.isEmpty() && r.path.get(0).equals(SELECTEL_ID)) return imageStore(r);
        if (r.is("POST", "login")) return login(r);
        String token = r.header("Authorization");
        User u = token == null ? null : users.get(sessions.get(token));
        if (u == null) throw new Fail(401, "Требуется авторизация");

        if (r.is("POST", "logout")) {
            sessions.remove(token);
            return data("Вы вышли из системы");
        }
        if (r.is("GET", "company/selectel")) {
            String imageToken = UUID.randomUUID().toString().replace("-", "");
            long expires = System.currentTimeMillis() + DAY;
            imageTokens.put(imageToken, expires);
            return data(obj("token", imageToken, "expireTime", iso(expires)));
        }
        if (r.is("GET", "type-orders")) {
            JsonArray a = new JsonArray();
            for (TypeOrder t : typeOrders.values())
                a.add(obj("id", t.id, "name", t.name, "statusId", t.statusId, "workPercent", t.workPercent,
                        "productPercent", t.productPercent));
            return data(a);
        }
        if (r.is("GET", "fields/type-orders/*")) {
            JsonArray a = new JsonArray();
            for (Field f : found(typeOrders, r.arg(0), "Тип заказа не найден").fields) a.add(f.json(true));
            return data(a);
        }
        if (r.is("GET", "how-knows")) {
            JsonArray a = new JsonArray();
            for (Ref h : howKnows.values()) a.add(obj("id", h.id, "name", h.name));
            return data(a);
        }
        if (r.is("GET", "counteragents")) return data(counteragentSearch(r));
        if (r.is("GET", "counteragents/*")) return data(counteragentDetail(found(counteragents, r.arg(0), "Контрагент не найден")));
        if (r.is("GET", "brand-devices")) return data(refs(brands.values(), r, x -> true));
        if (r.is("GET", "brand-devices/*/model-devices")) {
            String brandId = found(brands, r.arg(0), "Марка не найдена").id, type = r.q("typeDeviceId");
            boolean anyType = type == null || type.isEmpty() || type.equals("null");
            return data(refs(models.values(), r, m -> m.brandId.equals(brandId) && (anyType || m.typeDeviceId.equals(type))));
        }
        if (r.is("GET", "type-devices")) return data(refs(deviceTypes.values(), r, x -> true));
        if (r.is("GET", "problems")) return data(refs(problems.values(), r, x -> true));
        if (r.is("GET", "complete-sets")) return data(refs(completeSets.values(), r, x -> true));
        if (r.is("GET", "shops/*/customers/masters")) return data(staff(shop(r.arg(0)), r, true));
        if (r.is("GET", "shops/*/customers/managers")) return data(staff(shop(r.arg(0)), r, false));
        if (r.is("GET", "shops/*/cash-registers")) {
            JsonArray a = new JsonArray();
            for (Register k : registers.values())
                if (k.shopId.equals(shop(r.arg(0)).id))
                    a.add(obj("id", k.id, "name", k.name, "shopId", k.shopId, "cashMoney", k.cash, "bankMoney", k.bank,
                            "isEnableCash", k.enableCash, "isEnableBank", k.enableBank,
                            "isEnableNegative", k.enableNegative, "isDefault", k.isDefault));
            return data(a);
        }
        if (r.is("GET", "shops/*/search/all")) return data(catalogue(shop(r.arg(0)), r, true, true));
        if (r.is("GET", "shops/*/works")) return data(catalogue(shop(r.arg(0)), r, true, false));
        if (r.is("GET", "shops/*/search/shops")) return data(catalogue(shop(r.arg(0)), r, false, true));
        if (r.is("GET", "shops/*/modifies/*/prices")) {
            shop(r.arg(0));
            Item it = found(items, r.arg(1), "Товар не найден");
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Double> p : it.prices.entrySet())
                a.add(obj("priceId", p.getKey(), "name", priceLists.get(p.getKey()).name, "price", p.getValue()));
            return data(a);
        }
        if (r.is("GET", "shops/*/orders")) return Answer.json(200, orderList(shop(r.arg(0)), r, u));
        if (r.is("POST", "shops/*/orders"))
            return Answer.json(201, obj("data", fullOrder(createOrder(shop(r.arg(0)), r.json(), u))));
        if (r.is("GET", "orders/*")) return data(fullOrder(order(r.arg(0))));
        if (r.is("PATCH", "orders/*")) {
            Order o = order(r.arg(0));
            patchOrder(o, r.json(), u);
            return data(fullOrder(o));
        }
        if (r.is("GET", "orders/*/statuses")) {
            order(r.arg(0));
            JsonObject groups = new JsonObject();
            for (int i = 0; i < GROUPS.length; i++) {
                JsonArray elements = new JsonArray();
                for (Status s : statuses.values())
                    if (s.group.equals(GROUPS[i]))
                        elements.add(obj("id", s.id, "name", s.name, "color", s.color, "sort", s.sort,
                                "comment", s.comment, "isPayRequired", s.payRequired));
                groups.add(GROUPS[i], obj("description", GROUP_TITLES[i], "elements", elements));
            }
            return data(groups);
        }
        if (r.is("POST", "orders/*/set-products")) {
            Order o = order(r.arg(0));
            createRow(o, r.json(), u);
            return Answer.json(201, obj("data", fullOrder(o)));
        }
        if (r.is("PATCH", "orders/*/set-products/*")) {
            Order o = order(r.arg(0));
            editRow(o, row(o, r.arg(1)), r.json());
            return data(fullOrder(o));
        }
        if (r.is("DELETE", "orders/*/set-products/*")) {
            Order o = order(r.arg(0));
            editable(o);
            deleteRow(o, row(o, r.arg(1)), u.employeeId);
            return data(fullOrder(o));
        }
        if (r.is("PATCH", "orders/*/discount")) {
            Order o = order(r.arg(0));
            editable(o);
            double percent = dbl(r.json(), "count");
            if (percent < 0 || percent > 100) throw bad("Скидка должна быть от 0 до 100%");
            discount(o, percent);
            return data(fullOrder(o));
        }
        if (r.is("POST", "orders/*/cash") || r.is("PATCH", "orders/*/cash")) {
            Order o = order(r.arg(0));
            JsonObject b = r.json();
            Register k = register(o.shopId, str(b, "cashRegisterId"));
            double cash = Math.abs(dbl(b, "money")), bank = Math.abs(dbl(b, "bank"));
            if (r.method.equals("POST")) pay(o, k, cash, bank, "pay", u.employeeId, System.currentTimeMillis());
            else refund(o, k, cash, bank, u.employeeId, System.currentTimeMillis());
            return Answer.json(r.method.equals("POST") ? 201 : 200, obj("data", fullOrder(o)));
        }
        if (r.is("POST", "orders/*/comment")) {
            Order o = order(r.arg(0));
            String text = text(r.json(), "text");
            if (text == null || text.trim().isEmpty()) throw bad("Необходимо ввести текст комментария");
            // utc: the device's offset from UTC in minutes (-12 h to +14 h)
            if (Math.abs(dbl(r.json(), "utc")) > 14 * 60) throw bad("Неверный часовой пояс");
            hist(o, "comment", text, null, null, u.employeeId, System.currentTimeMillis());
            return Answer.json(201, obj("data", fullOrder(o)));
        }
        throw new Fail(404, "Нет такого адреса: " + r.method + " /" + String.join("/", r.path));
    }

    private Answer login(Req r) {
        Map<String, String> form = r.form();
        User u = users.get(form.get("email") == null ? null : form.get("email").trim().toLowerCase());
        if (u == null || !u.password.equals(form.get("password")))
            throw new Fail(401, "Неверный email или пароль");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.email);
        return data(userJson(u, token));
    }

    /** GET is open (the app loads photos with Picasso); PUT and DELETE need a company/selectel token. */
    private Answer imageStore(Req r) {
        if (r.path.size() != 3 || !r.path.get(1).equals("orders")) throw new Fail(404, "Файл не найден");
        String key = "orders/" + r.path.get(2);
        if (r.method.equals("GET")) {
            byte[] bytes = images.get(key);
            if (bytes == null) throw new Fail(404, "Файл не найден");
            // The content type comes from the key's ending alone, and the Content-Type sent with
            // the PUT is not kept. Swift object storage, whose API the Selectel store follows,
            // returns the type given at upload.
            return new Answer(200, key.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
        }
        Long expires = imageTokens.get(r.header("X-Auth-Token"));
        if (expires == null || expires < System.currentTimeMillis()) throw new Fail(401, "Неверный токен хранилища");
        if (r.method.equals("PUT")) {
            images.put(key, r.body);
            return Answer.text(201, "Created");
        }
        if (r.method.equals("DELETE")) {
            if (images.remove(key) == null) throw new Fail(404, "Файл не найден");
            // A delete here answers 200 with a short text body. Swift object storage answers a
            // successful object delete with 204 and no body.
            return Answer.text(200, "Deleted");
        }
        throw new Fail(405, "Метод не поддерживается");
    }

    // ---------------------------------------------------------------- answers

    private JsonObject userJson(User u, String token) {
        Employee e = employees.get(u.employeeId);
        JsonArray shopsAccess = new JsonArray();
        for (Shop s : shops.values()) {
            JsonArray storesAccess = new JsonArray();
            for (Store st : storesOf(s)) storesAccess.add(obj("id", st.id, "name", st.name));
            boolean cash = false;
            for (Register k : registers.values()) cash |= k.shopId.equals(s.id);
            shopsAccess.add(obj("id", s.id, "name", s.name, "color", s.color, "isEnabledCash", cash,
                    "storesAccess", storesAccess));
        }
        // one saved filter per status group in work
        JsonArray filters = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            List<String> ids = new ArrayList<>();
            for (Status s : statuses.values()) if (s.group.equals(GROUPS[i])) ids.add(s.id);
            filters.add(obj("filterId", "filter-" + GROUPS[i], "name", GROUP_TITLES[i], "statusIds", ids));
        }
        JsonArray prices = new JsonArray();
        for (PriceList p : priceLists.values())
            prices.add(obj("id", p.id, "name", p.name, "work", p.work ? "used" : "unused",
                    "product", p.work ? "unused" : "used",
                    "isShopDefault", !p.work && p.shopDefault, "isOrderDefault", !p.work && p.orderDefault,
                    "isMinPrice", !p.work && p.minPrice, "isWorkShopDefault", p.work && p.shopDefault,
                    "isWorkOrderDefault", p.work && p.orderDefault, "isWorkMinPrice", p.work && p.minPrice));
        return obj("name", e.name, "surname", e.surname, "patronymic", u.patronymic, "accessToken", token,
                "accessHash", Integer.toHexString(token.hashCode()), "shopsAccess", shopsAccess,
                "params", obj("orderFilters", filters), "prices", prices,
                "access", Arrays.asList("discountSaleAccess", "minPriceAccess", "setPriceAccess"),
                "role", u.role, "homePage", "orders", "companyName", "Сервисный центр «Гарверел»", "tariff", "Бизнес",
                "email", u.email, "phones", u.phones, "selectelId", SELECTEL_ID, "userHashId", "uh-" + u.employeeId,
                "isClear", false, "isAccessLock", false, "changelogCount", 0);
    }

    /** The orders list: filtered, sorted and paged, with the shop's counters. */
    private JsonObject orderList(Shop shop, Req r, User u) {
        long now = System.currentTimeMillis();
        String q = r.q("filter");
        List<String> statusIds = r.qs("statusIds[]", "statusId[]", "statusIds");
        boolean urgent = "true".equals(r.q("isUrgent")), own = "true".equals(r.q("isOwn")),
                late = "true".equals(r.q("isDeadline"));
        List<Order> all = new ArrayList<>(), hits = new ArrayList<>();
        for (Order o : orders.values()) if (o.shopId.equals(shop.id)) all.add(o);
        int ownCount = 0, urgentCount = 0, lateCount = 0, statusLate = 0, ready = 0;
        for (Order o : all) {
            boolean isOwn = isOwn(o, u), isUrgent = o.urgent && open(o), isLate = isLate(o, now);
            ownCount += isOwn ? 1 : 0;
            urgentCount += isUrgent ? 1 : 0;
            lateCount += isLate ? 1 : 0;
            statusLate += open(o) && now - o.statusDate > STATUS_LIMIT ? 1 : 0;
            ready += group(o).equals("finish") ? 1 : 0;
            if ((statusIds.isEmpty() || statusIds.contains(o.statusId)) && (!urgent || isUrgent) && (!own || isOwn)
                    && (!late || isLate) && matches(o, q)) hits.add(o);
        }
        String sort = r.q("sort") == null ? "dateCreate DESC" : r.q("sort");
        Comparator<Order> order = sort.startsWith("num") ? Comparator.comparingInt((Order o) -> o.num)
                : Comparator.comparingLong((Order o) -> o.created);
        hits.sort(sort.endsWith("ASC") ? order : order.reversed());
        int page = r.qInt("page", 1), pageSize = r.qInt("pageSize", 30);
        JsonArray data = new JsonArray();
        for (Order o : page(hits, page, pageSize)) {
            Counteragent c = counteragents.get(o.counteragentId);
            data.add(obj("id", o.id, "number", mark(String.valueOf(o.num), q), "dateCreate", iso(o.created),
                    "isUrgent", o.urgent, "model", mark(o.model, q), "sn", mark(o.sn, q), "status", statusJson(o),
                    "counteragent", obj("name", mark(c.name, q), "rating", c.rating, "phones", c.phones)));
        }
        return obj("data", data, "total", hits.size(), "page", page, "pageSize", pageSize, "ownOrders", ownCount,
                "urgentOrders", urgentCount, "deadline", lateCount, "statusDeadline", statusLate, "giveOrders", ready);
    }

    /** The orders search looks in the fields the list marks: number, client name, model, sn. */
    private boolean matches(Order o, String q) {
        Counteragent c = counteragents.get(o.counteragentId);
        return contains(String.valueOf(o.num), q) || contains(c.name, q) || contains(o.model, q) || contains(o.sn, q);
    }

    /** The whole order, as GET and PATCH orders/{id} answer it. */
    private JsonObject fullOrder(Order o) {
        Status s = statuses.get(o.statusId);
        TypeOrder t = typeOrders.get(o.typeOrderId);
        Counteragent c = counteragents.get(o.counteragentId);
        Shop shop = shops.get(o.shopId);
        JsonArray fields = new JsonArray(), custom = new JsonArray(), rows = new JsonArray(), history = new JsonArray();
        for (Field f : t.fields) fields.add(f.json(false));
        for (Map.Entry<String, JsonElement> v : o.custom.entrySet()) custom.add(obj("id", v.getKey(), "value", v.getValue()));
        double price = 0, purchase = 0;
        for (Row w : o.rows) {
            price += w.price * w.count;
            purchase += w.purchase * w.count;
            rows.add(rowJson(w));
        }
        for (Hist h : o.history) {
            Employee e = employees.get(h.userId);
            Status hs = h.statusId == null ? null : statuses.get(h.statusId);
            history.add(obj("id", h.id, "type", h.type, "date", iso(h.date), "text", h.text, "money", h.money,
                    "status", hs == null ? null : obj("name", hs.name, "color", hs.color),
                    "customer", obj("id", e.id, "name", e.name, "surname", e.surname)));
        }
        Ref howKnow = o.howKnowId == null ? null : howKnows.get(o.howKnowId);
        return obj("id", o.id, "number", String.valueOf(o.num), "num", o.num, "dateCreate", iso(o.created),
                "shopId", o.shopId, "shop", obj("name", shop.name, "color", shop.color),
                "typeOrderId", t.id, "typeOrder", t.name, "typeDeviceId", o.typeDeviceId, "typeDevice", o.typeDevice,
                "isChange", !s.group.equals("closed"), "sn", o.sn, "brandId", o.brandId, "brand", o.brand,
                "model", o.model, "color", o.color, "approximatePrice", o.approximatePrice, "deadline", iso(o.deadline),
                "isUrgent", o.urgent, "prepayment", o.prepaid > 0 ? o.prepaid : null, "orderNode", o.orderNode,
                "recommendation", o.recommendation, "problem", o.problem, "completeSet", o.completeSet,
                "appearance", o.appearance, "images", o.images, "statusId", s.id, "status", statusJson(o),
                "masterId", o.masterId, "master", person(o.masterId), "managerId", o.managerId,
                "manager", person(o.managerId), "createManagerId", o.createdBy, "howKnowId", o.howKnowId,
                "howKnow", howKnow == null ? null : obj("id", howKnow.id, "name", howKnow.name),
                "counteragentId", c.id, "counteragent", counteragentJson(c), "fields", fields, "customFields", custom,
                "cash", obj("order", o.paid, "orderPrepayment", o.prepaid, "orderReturn", o.returned),
                "summ", obj("price", price, "purchasePrice", purchase), "workProducts", rows,
                "orderHistories", history, "dateFinish", iso(o.finished), "dateClose", iso(o.closed));
    }

    /** A row; a guarantee of 0 (none) is left out, as the row shows whichever of days or months is present. */
    private JsonObject rowJson(Row w) {
        Item it = items.get(w.modifyId);
        Employee e = employees.get(w.customerId);
        Double min = null;
        for (Map.Entry<String, Double> p : it.prices.entrySet())
            if (priceLists.get(p.getKey()).minPrice) min = p.getValue();
        return obj("id", w.id, "setProductId", w.parentId, "modifyId", w.modifyId, "productId", it.productId,
                "name", it.name, "customerId", w.customerId, "customer", obj("id", e.id, "name", e.full()),
                "count", w.count, "price", w.price, "orderPrice", w.orderPrice, "purchasePrice", w.purchase,
                "guaranteeInDay", w.gDay == 0 ? null : w.gDay, "guaranteeInMonth", w.gMonth == 0 ? null : w.gMonth,
                "code", it.code, "minPrice", min,
                "node", w.node, "isSubtract", w.parentId == null ? null : w.subtract,
                "measure", obj("value", it.measure, "isFloat", it.isFloat));
    }

    private JsonObject statusJson(Order o) {
        Status s = statuses.get(o.statusId);
        return obj("id", s.id, "name", s.name, "color", s.color, "type", s.group);
    }

    private JsonObject person(String employeeId) {
        Employee e = employeeId == null ? null : employees.get(employeeId);
        return e == null ? null : obj("id", e.id, "name", e.name, "surname", e.surname);
    }

    /** The counteragent inside the whole order (isSendTelegram always present: the form unboxes it). */
    private JsonObject counteragentJson(Counteragent c) {
        JsonObject o = obj("id", c.id, "name", c.name, "phones", c.phones, "email", c.email,
                "isSendTelegram", c.sendTelegram, "node", c.node, "rating", c.rating);
        for (Map.Entry<String, String> d : c.details.entrySet()) o.addProperty(d.getKey(), d.getValue());
        JsonArray custom = new JsonArray();
        for (Map.Entry<String, JsonElement> v : c.custom.entrySet()) custom.add(obj("id", v.getKey(), "value", v.getValue()));
        o.add("customFields", custom);
        return o;
    }

    /** counteragents/{id}: the keys the create form copies into its counteragent fields. */
    private JsonObject counteragentDetail(Counteragent c) {
        JsonObject o = obj("id", c.id, "name", c.name, "phones", c.phones, "email", c.email,
                "sendTelegram", c.sendTelegram, "howKnowId", c.howKnowId, "node", c.node);
        for (Map.Entry<String, String> d : c.details.entrySet()) o.addProperty(d.getKey(), d.getValue());
        return o;
    }

    private JsonArray counteragentSearch(Req r) {
        String phone = r.q("phone"), q = r.q("filter");
        List<Counteragent> hits = new ArrayList<>();
        for (Counteragent c : counteragents.values())
            if (phone != null ? phoneMatch(c, phone) : contains(c.name, q)) hits.add(c);
        JsonArray a = new JsonArray();
        for (Counteragent c : page(hits, r.qInt("page", 1), r.qInt("pageSize", 0)))
            a.add(obj("id", c.id, "origName", c.name, "phones", c.phones));
        return a;
    }

    private JsonArray refs(Collection<Ref> all, Req r, Predicate<Ref> keep) {
        List<Ref> hits = new ArrayList<>();
        for (Ref x : all) if (keep.test(x) && contains(x.name, r.q("filter"))) hits.add(x);
        JsonArray a = new JsonArray();
        for (Ref x : page(hits, r.qInt("page", 1), r.qInt("pageSize", 0)))
            a.add(obj("id", x.id, "origName", x.name, "name", x.name));
        return a;
    }

    private JsonArray staff(Shop shop, Req r, boolean masters) {
        JsonArray a = new JsonArray();
        for (Employee e : employees.values())
            if ((masters ? e.masterIn : e.managerIn).contains(shop.id) && contains(e.full(), r.q("filter")))
                a.add(obj("id", e.id, "name", e.full(), "origName", e.full()));
        return a;
    }

    /** Works and/or materials of the catalogue, priced in the asked lists, with the shop's stock. */
    private JsonArray catalogue(Shop shop, Req r, boolean works, boolean materials) {
        String priceId = r.q("priceId"), workPriceId = r.q("workPriceId") != null ? r.q("workPriceId") : priceId;
        List<Item> hits = new ArrayList<>();
        for (Item it : items.values()) if ((it.work ? works : materials) && contains(it.name, r.q("filter"))) hits.add(it);
        String sort = r.q("sort") == null ? "name ASC" : r.q("sort");
        Comparator<Item> by = sort.startsWith("nomenclatureGroup") ? Comparator.comparing((Item it) -> it.group)
                : sort.startsWith("count") ? Comparator.comparingDouble((Item it) -> stockIn(it, shop))
                : sort.startsWith("purchasePrice") ? Comparator.comparingDouble((Item it) -> it.purchase)
                : Comparator.comparing((Item it) -> it.name);
        hits.sort(sort.endsWith("DESC") ? by.reversed() : by);
        JsonArray a = new JsonArray();
        for (Item it : page(hits, r.qInt("page", 1), r.qInt("pageSize", 0))) {
            JsonArray st = new JsonArray();
            if (!it.work) for (Store s : storesOf(shop)) st.add(obj("id", s.id, "name", s.name, "count", stock(it, s.id)));
            a.add(obj("modifyId", it.id, "productId", it.productId, "isWork", it.work, "origName", it.name,
                    "name", it.name, "nomenclatureGroup", obj("name", it.group), "images", new JsonArray(),
                    "count", it.work ? null : stockIn(it, shop), "price", it.prices.get(it.work ? workPriceId : priceId),
                    "purchasePrice", it.purchase, "stores", it.work ? null : st));
        }
        return a;
    }

    // ---------------------------------------------------------------- writes

    private Order newOrder(String shopId, TypeOrder t, String counteragentId, String managerId, String userId, long when) {
        Order o = new Order();
        o.id = next("o");
        for (Order x : orders.values()) o.num = Math.max(o.num, x.num);
        o.num = Math.max(o.num + 1, 1001);
        o.shopId = shopId;
        o.typeOrderId = t.id;
        o.statusId = t.statusId;
        o.statusDate = when;
        o.counteragentId = counteragentId;
        o.managerId = managerId;
        o.createdBy = userId;
        o.created = when;
        o.howKnowId = counteragents.get(counteragentId).howKnowId;
        orders.put(o.id, o);
        hist(o, "create", "Заказ создан", o.statusId, null, userId, when);
        return o;
    }

    /** POST shops/{id}/orders with an OrderBody; a new counteragent is made when no id is given. */
    private Order createOrder(Shop shop, JsonObject b, User u) {
        long now = System.currentTimeMillis();
        if (!has(b, "typeOrderId")) throw bad("Не выбран тип заказа");
        TypeOrder t = found(typeOrders, str(b, "typeOrderId"), "Тип заказа не найден");
        Counteragent c = has(b, "counteragentId") ? found(counteragents, str(b, "counteragentId"), "Контрагент не найден") : null;
        String name = text(b, "name");
        if (c == null && name == null) throw bad("Контрагент не выбран");
        // look-ups and checks first, so a refused request changes nothing
        String typeDeviceId = idOrClear(b, "typeDeviceId", deviceTypes), brandId = idOrClear(b, "brandId", brands),
                master = idOrClear(b, "masterId", employees), manager = idOrClear(b, "managerId", employees),
                howKnow = idOrClear(b, "howKnowId", howKnows);
        Map<String, JsonElement> custom = customValues(t, b, "order"), own = customValues(t, b, "counteragent");
        double cash = dbl(b, "prepaymentMoney"), bank = dbl(b, "prepaymentBank");
        boolean prepay = has(b, "prepayment") && b.get("prepayment").getAsBoolean() && cash + bank != 0;
        Register k = prepay ? register(shop.id, str(b, "cashRegisterId")) : null;
        if (k != null) checkPay(k, cash, bank);

        if (c == null) {
            c = counteragent(name, 0, false, empty(howKnow) ? null : howKnow, text(b, "email"));
            c.phones.addAll(strs(b, "phones"));
            c.node = text(b, "counteragentNode");
            for (String d : DETAILS) {
                if (!has(b, d)) continue;
                JsonPrimitive v = b.getAsJsonPrimitive(d);
                String value = v.isNumber() ? iso(v.getAsLong()) : text(b, d);
                if (value != null) c.details.put(d, value);
            }
            for (Map.Entry<String, JsonElement> v : own.entrySet()) if (v.getValue() != null) c.custom.put(v.getKey(), v.getValue());
        }
        Order o = newOrder(shop.id, t, c.id, empty(manager) ? u.employeeId : manager, u.employeeId, now);
        if (!empty(howKnow)) o.howKnowId = howKnow;
        if (!empty(typeDeviceId)) {
            o.typeDeviceId = typeDeviceId;
            o.typeDevice = deviceTypes.get(typeDeviceId).name;
        } else o.typeDevice = text(b, "typeDevice");
        o.brandId = empty(brandId) ? null : brandId;
        o.brand = o.brandId != null ? brands.get(o.brandId).name : text(b, "brand");
        o.model = text(b, "model");
        o.sn = text(b, "sn");
        o.color = text(b, "color");
        o.approximatePrice = text(b, "approximatePrice");
        o.orderNode = text(b, "orderNode");
        o.masterId = empty(master) ? null : master;
        o.urgent = has(b, "isUrgent") && b.get("isUrgent").getAsBoolean();
        if (has(b, "deadline") && b.get("deadline").getAsLong() >= 0) o.deadline = b.get("deadline").getAsLong();
        o.problem.addAll(strs(b, "problem"));
        o.completeSet.addAll(strs(b, "completeSet"));
        o.appearance.addAll(strs(b, "appearance"));
        o.images.addAll(strs(b, "images"));
        for (Map.Entry<String, JsonElement> v : custom.entrySet()) if (v.getValue() != null) o.custom.put(v.getKey(), v.getValue());
        if (k != null) pay(o, k, cash, bank, "prepayment", u.employeeId, now);
        return o;
    }

    /** PATCH orders/{id} with an OrderBody: only the fields present change; "null" (or "") clears. */
    private void patchOrder(Order o, JsonObject b, User u) {
        editable(o);
        long now = System.currentTimeMillis();
        // look-ups and checks first, so a refused request changes nothing
        Status st = has(b, "statusId") ? found(statuses, str(b, "statusId"), "Статус не найден") : null;
        TypeOrder t = has(b, "typeOrderId") ? found(typeOrders, str(b, "typeOrderId"), "Тип заказа не найден") : null;
        String master = idOrClear(b, "masterId", employees), manager = idOrClear(b, "managerId", employees),
                howKnow = idOrClear(b, "howKnowId", howKnows), typeDeviceId = idOrClear(b, "typeDeviceId", deviceTypes),
                brandId = idOrClear(b, "brandId", brands),
                counteragentId = has(b, "counteragentId") ? found(counteragents, str(b, "counteragentId"), "Контрагент не найден").id : null;
        Map<String, JsonElement> custom = customValues(t != null ? t : typeOrders.get(o.typeOrderId), b, "order");
        Long deadline = has(b, "deadline") ? b.get("deadline").getAsLong() : null;
        Boolean urgent = has(b, "isUrgent") ? b.get("isUrgent").getAsBoolean() : null;
        List<String> problem = strs(b, "problem"), completeSet = strs(b, "completeSet"),
                appearance = strs(b, "appearance"), images = strs(b, "images");
        double cash = dbl(b, "money"), bank = dbl(b, "bank");
        if (cash != 0 || bank != 0) {
            // a status change may carry a payment (positive) or a refund (negative amounts)
            Register k = register(o.shopId, str(b, "cashRegisterId"));
            if (cash >= 0 && bank >= 0) pay(o, k, cash, bank, "pay", u.employeeId, now);
            else if (cash <= 0 && bank <= 0) refund(o, k, -cash, -bank, u.employeeId, now);
            else throw bad("Оплата и возврат в одной операции");
        }

        if (has(b, "sn")) o.sn = text(b, "sn");
        if (has(b, "model")) o.model = text(b, "model");
        if (has(b, "color")) o.color = text(b, "color");
        if (has(b, "approximatePrice")) o.approximatePrice = text(b, "approximatePrice");
        if (has(b, "orderNode")) o.orderNode = text(b, "orderNode");
        if (has(b, "brand")) o.brand = text(b, "brand");
        if (brandId != null) {
            o.brandId = empty(brandId) ? null : brandId;
            if (o.brandId != null) o.brand = brands.get(o.brandId).name;
            else if (!has(b, "brand")) o.brand = null;
        }
        if (typeDeviceId != null) {
            o.typeDeviceId = empty(typeDeviceId) ? null : typeDeviceId;
            o.typeDevice = o.typeDeviceId == null ? null : deviceTypes.get(o.typeDeviceId).name;
        } else if (has(b, "typeDevice")) {
            o.typeDeviceId = null;
            o.typeDevice = text(b, "typeDevice");
        }
        if (has(b, "problem")) o.problem = problem;
        if (has(b, "completeSet")) o.completeSet = completeSet;
        if (has(b, "appearance")) o.appearance = appearance;
        if (has(b, "images")) o.images = images;
        if (deadline != null) o.deadline = deadline < 0 ? null : deadline;
        if (urgent != null) o.urgent = urgent;
        if (howKnow != null) o.howKnowId = empty(howKnow) ? null : howKnow;
        if (counteragentId != null) o.counteragentId = counteragentId;
        if (master != null && !Objects.equals(empty(master) ? null : master, o.masterId)) {
            o.masterId = empty(master) ? null : master;
            hist(o, "master", o.masterId == null ? "Мастер снят" : employees.get(o.masterId).full(), null, null, u.employeeId, now);
        }
        if (manager != null && !Objects.equals(empty(manager) ? null : manager, o.managerId)) {
            o.managerId = empty(manager) ? null : manager;
            hist(o, "manager", o.managerId == null ? "Менеджер снят" : employees.get(o.managerId).full(), null, null, u.employeeId, now);
        }
        for (Map.Entry<String, JsonElement> v : custom.entrySet()) {
            if (v.getValue() == null) o.custom.remove(v.getKey());
            else o.custom.put(v.getKey(), v.getValue());
        }
        if (t != null && !t.id.equals(o.typeOrderId)) {
            o.typeOrderId = t.id;
            hist(o, "type", "Тип заказа: " + t.name, null, null, u.employeeId, now);
        }
        if (st != null && !st.id.equals(o.statusId)) changeStatus(o, st.id, u.employeeId, now);
    }

    private void changeStatus(Order o, String statusId, String userId, long when) {
        o.statusId = statusId;
        o.statusDate = when;
        String group = group(o);
        if (group.equals("finish")) o.finished = when;
        if (group.equals("closed")) o.closed = when;
        hist(o, "status", null, statusId, null, userId, when);
    }

    /** POST orders/{id}/set-products: a row from a catalogue item, priced by priceId or by price. */
    private void createRow(Order o, JsonObject b, User u) {
        editable(o);
        Item it = found(items, str(b, "modifyId"), "Товар не найден");
        Employee e = found(employees, str(b, "customerId"), "Не выбран исполнитель");
        double count = has(b, "count") ? dbl(b, "count") : 1, price;
        if (count <= 0 || !it.isFloat && count != Math.rint(count)) throw bad("Неверное количество");
        if (has(b, "priceId")) {
            Double p = it.prices.get(str(b, "priceId"));
            if (p == null) throw bad("Для этого товара нет цены в выбранном прайсе");
            price = p;
        } else if (has(b, "price")) price = dbl(b, "price");
        else throw bad("Не указана цена");
        Row parent = has(b, "setProductId") ? row(o, str(b, "setProductId")) : null;
        if (parent != null && parent.parentId != null) throw bad("Вложить можно только в строку верхнего уровня");
        String storeId = null;
        if (!it.work) {
            Store s = found(stores, str(b, "storeId"), "Не выбран склад");
            if (!s.shopId.equals(o.shopId)) throw bad("Склад другого магазина");
            if (stock(it, s.id) < count) throw bad("Не достаточно товара");
            storeId = s.id;
        }
        addRow(o, it, count, price, e.id, storeId, parent, has(b, "isSubtract") && b.get("isSubtract").getAsBoolean(),
                u.employeeId, System.currentTimeMillis());
    }

    private Row addRow(Order o, Item it, double count, double price, String customerId, String storeId, Row parent,
                       boolean subtract, String userId, long when) {
        Row w = new Row();
        w.id = next("r");
        w.modifyId = it.id;
        w.customerId = customerId;
        w.count = count;
        w.price = w.orderPrice = price;
        w.purchase = it.purchase;
        w.gDay = it.gDay;
        w.gMonth = it.gMonth;
        w.storeId = storeId;
        if (storeId != null) it.stock.put(storeId, stock(it, storeId) - count);
        if (parent != null) {
            w.parentId = parent.id;
            w.subtract = subtract;
            if (subtract) shiftParent(parent, -price * count);
        }
        o.rows.add(w);
        hist(o, it.work ? "addWork" : "addProduct", it.name + " × " + plain(count) + ", " + plain(price), null, null, userId, when);
        return w;
    }

    /** PATCH orders/{id}/set-products/{rowId} with an EditProductBody. */
    private void editRow(Order o, Row w, JsonObject b) {
        editable(o);
        Item it = items.get(w.modifyId);
        double price = has(b, "price") ? dbl(b, "price") : w.price;
        double orderPrice = has(b, "orderPrice") ? dbl(b, "orderPrice") : w.orderPrice;
        double count = has(b, "count") ? dbl(b, "count") : w.count;
        if (price < 0 || price > orderPrice) throw bad("Цена со скидкой больше цены в заказе");
        if (count <= 0 || !it.isFloat && count != Math.rint(count)) throw bad("Неверное количество");
        if (w.storeId != null && stock(it, w.storeId) < count - w.count) throw bad("Не достаточно товара");
        String customerId = has(b, "customerId") ? found(employees, str(b, "customerId"), "Исполнитель не найден").id : w.customerId;
        if (w.storeId != null) it.stock.put(w.storeId, stock(it, w.storeId) - (count - w.count));
        if (w.subtract) shiftParent(row(o, w.parentId), w.price * w.count - price * count);
        w.price = price;
        w.orderPrice = orderPrice;
        w.count = count;
        w.customerId = customerId;
        if (has(b, "purchasePrice")) w.purchase = dbl(b, "purchasePrice");
        if (has(b, "node")) w.node = text(b, "node");
        if (has(b, "guaranteeInDay")) w.gDay = b.get("guaranteeInDay").getAsInt();
        if (has(b, "guaranteeInMonth")) w.gMonth = b.get("guaranteeInMonth").getAsInt();
    }

    /** Removes the row and the rows nested under it; materials go back to their store. */
    private void deleteRow(Order o, Row w, String userId) {
        long now = System.currentTimeMillis();
        for (Iterator<Row> i = o.rows.iterator(); i.hasNext(); ) {
            Row x = i.next();
            if (x != w && !w.id.equals(x.parentId)) continue;
            Item it = items.get(x.modifyId);
            if (x.storeId != null) it.stock.put(x.storeId, stock(it, x.storeId) + x.count);
            i.remove();
            hist(o, it.work ? "deleteWork" : "deleteProduct", it.name + " × " + plain(x.count), null, null, userId, now);
        }
        if (w.subtract) shiftParent(row(o, w.parentId), w.price * w.count);
    }

    /** A nested row "with its cost subtracted" takes its cost out of the parent's price. */
    private static void shiftParent(Row parent, double amount) {
        parent.price = Math.max(0, parent.price + amount / parent.count);
        parent.orderPrice = Math.max(0, parent.orderPrice + amount / parent.count);
    }

    private static void discount(Order o, double percent) {
        for (Row w : o.rows) w.price = Math.round(w.orderPrice * (100 - percent)) / 100.0;
    }

    private static void checkPay(Register k, double cash, double bank) {
        if (cash < 0 || bank < 0 || cash + bank <= 0) throw bad("Неверная сумма");
        if (cash > 0 && !k.enableCash || bank > 0 && !k.enableBank) throw bad("Касса не принимает такой способ оплаты");
    }

    /** Takes money in: the order's paid (or prepaid) sum and the register grow. */
    private void pay(Order o, Register k, double cash, double bank, String type, String userId, long when) {
        checkPay(k, cash, bank);
        k.cash += cash;
        k.bank += bank;
        if (type.equals("prepayment")) o.prepaid += cash + bank;
        else o.paid += cash + bank;
        hist(o, type, null, null, cash + bank, userId, when);
    }

    /** Gives money back: refused past the register's money unless the register may go negative. */
    private void refund(Order o, Register k, double cash, double bank, String userId, long when) {
        if (cash < 0 || bank < 0 || cash + bank <= 0) throw bad("Неверная сумма");
        if (!k.enableNegative && (cash > k.cash || bank > k.bank)) throw bad("Превышен лимит кассы");
        k.cash -= cash;
        k.bank -= bank;
        o.returned += cash + bank;
        hist(o, "payReturn", null, null, cash + bank, userId, when);
    }

    private void hist(Order o, String type, String text, String statusId, Double money, String userId, long when) {
        Hist h = new Hist();
        h.id = next("h");
        h.type = type;
        h.text = text;
        h.statusId = statusId;
        h.money = money;
        h.userId = userId;
        h.date = when;
        o.history.add(h);
    }

    /**
     * The body's customFields that belong to fields of kind `type` ("order" or "counteragent"),
     * kept the way the order answer sends them (dates as ISO text); a null value means "clear".
     */
    private static Map<String, JsonElement> customValues(TypeOrder t, JsonObject b, String type) {
        Map<String, JsonElement> out = new LinkedHashMap<>();
        if (!has(b, "customFields")) return out;
        for (JsonElement e : b.getAsJsonArray("customFields")) {
            JsonObject cf = e.getAsJsonObject();
            Field f = t.field(str(cf, "id"));
            if (f == null || f.name != null) throw bad("Неизвестное поле: " + str(cf, "id"));
            if (!f.type.equals(type)) continue;
            JsonElement v = cf.get("value");
            if (v == null || v.isJsonNull() || v.isJsonPrimitive() && (v.getAsString().isEmpty() || v.getAsString().equals("null"))) {
                out.put(f.fieldId, null);
                continue;
            }
            switch (f.dataType) {
                case "date":
                case "dateTime":
                    out.put(f.fieldId, new JsonPrimitive(v.getAsJsonPrimitive().isNumber() ? iso(v.getAsLong()) : v.getAsString()));
                    break;
                case "number":
                case "money":
                    out.put(f.fieldId, num(v.getAsDouble()));
                    break;
                case "boolean":
                    out.put(f.fieldId, new JsonPrimitive(v.getAsBoolean()));
                    break;
                case "multiple":
                    List<String> values = new ArrayList<>();
                    for (JsonElement x : v.getAsJsonArray()) values.add(x.getAsString());
                    out.put(f.fieldId, values.isEmpty() ? null : json(values));
                    break;
                default:
                    out.put(f.fieldId, new JsonPrimitive(v.getAsString()));
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- look-up helpers

    private Shop shop(String id) {
        return found(shops, id, "Магазин не найден");
    }

    private Order order(String id) {
        return found(orders, id, "Заказ не найден");
    }

    private static Row row(Order o, String id) {
        for (Row w : o.rows) if (w.id.equals(id)) return w;
        throw new Fail(404, "Строка заказа не найдена");
    }

    private Register register(String shopId, String id) {
        Register k = found(registers, id, "Не выбрана касса");
        if (!k.shopId.equals(shopId)) throw bad("Касса другого магазина");
        return k;
    }

    private void editable(Order o) {
        if (group(o).equals("closed")) throw new Fail(403, "Заказ закрыт, редактирование запрещено");
    }

    private String group(Order o) {
        return statuses.get(o.statusId).group;
    }

    /** Open: new, in work or waiting (neither finished nor closed). */
    private boolean open(Order o) {
        String g = group(o);
        return !g.equals("finish") && !g.equals("closed");
    }

    private boolean isOwn(Order o, User u) {
        return u.employeeId.equals(o.masterId) || u.employeeId.equals(o.managerId) || u.employeeId.equals(o.createdBy);
    }

    private boolean isLate(Order o, long now) {
        return o.deadline != null && o.deadline < now && open(o);
    }

    private List<Store> storesOf(Shop shop) {
        List<Store> list = new ArrayList<>();
        for (Store s : stores.values()) if (s.shopId.equals(shop.id)) list.add(s);
        return list;
    }

    private static double stock(Item it, String storeId) {
        Double c = it.stock.get(storeId);
        return c == null ? 0 : c;
    }

    private double stockIn(Item it, Shop shop) {
        double sum = 0;
        for (Store s : storesOf(shop)) sum += stock(it, s.id);
        return sum;
    }

    /** Absent: null; "null" or "": "" (clear); otherwise an id that must exist. */
    private static String idOrClear(JsonObject b, String key, Map<String, ?> dictionary) {
        if (!has(b, key)) return null;
        String v = str(b, key);
        if (v.isEmpty() || v.equals("null")) return "";
        found(dictionary, v, "Не найдено: " + key + " " + v);
        return v;
    }

    private static <T> T found(Map<String, T> map, String id, String message) {
        T value = id == null ? null : map.get(id);
        if (value == null) throw new Fail(404, message);
        return value;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** Case-insensitive substring; an absent query matches everything. */
    private static boolean contains(String text, String q) {
        if (q == null || q.isEmpty()) return true;
        if (text == null) return false;
        for (int i = 0; i + q.length() <= text.length(); i++) if (text.regionMatches(true, i, q, 0, q.length())) return true;
        return false;
    }

    /** Phones match on their digits ("900111" finds "+7 (900) 111-22-33"). */
    private static boolean phoneMatch(Counteragent c, String q) {
        String digits = q.replaceAll("\\D", "");
        for (String p : c.phones)
            if (digits.isEmpty() ? contains(p, q) : p.replaceAll("\\D", "").contains(digits)) return true;
        return false;
    }

    /** Wraps every case-insensitive match of q in text the way the app's search marks it. */
    private static String mark(String text, String q) {
        if (text == null || q == null || q.isEmpty()) return text;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            if (text.regionMatches(true, i, q, 0, q.length())) {
                sb.append("<b class=\"find-text\" >").append(text, i, i + q.length()).append("</b>");
                i += q.length();
            } else sb.append(text.charAt(i++));
        }
        return sb.toString();
    }

    /** One page (1-based); pageSize 0 or less means everything. */
    private static <T> List<T> page(List<T> list, int page, int pageSize) {
        if (pageSize <= 0) return list;
        int from = Math.max(0, (page - 1) * pageSize);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    // ---------------------------------------------------------------- JSON helpers

    /** An object from key/value pairs; null values are left out (the app's parsers stop at JSON null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Number) return num(((Number) v).doubleValue());
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        throw new IllegalArgumentException("no JSON for " + v);
    }

    /** Whole amounts go out as integers (the data classes read them with getAsInt), others to cents. */
    static JsonPrimitive num(double d) {
        return d == Math.rint(d) ? new JsonPrimitive((long) d) : new JsonPrimitive(Math.round(d * 100) / 100.0);
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    static String iso(Long millis) {
        return millis == null ? null : ISO.format(java.time.Instant.ofEpochMilli(millis));
    }

    static boolean has(JsonObject b, String key) {
        return b.has(key) && !b.get(key).isJsonNull();
    }

    static String str(JsonObject b, String key) {
        return has(b, key) ? b.get(key).getAsString() : null;
    }

    /** A text value; "" and the app's "null" both mean no value. */
    static String text(JsonObject b, String key) {
        String v = str(b, key);
        return v == null || v.isEmpty() || v.equals("null") ? null : v;
    }

    static double dbl(JsonObject b, String key) {
        return has(b, key) ? b.get(key).getAsDouble() : 0;
    }

    static List<String> strs(JsonObject b, String key) {
        List<String> list = new ArrayList<>();
        if (has(b, key)) for (JsonElement e : b.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    private static Answer data(Object payload) {
        return Answer.json(200, obj("data", payload));
    }

    static Fail bad(String message) {
        return new Fail(400, message);
    }

    /** A refused request: its HTTP code and the message the app may show. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Answer {
        final int code;
        final String type;
        final byte[] body;

        Answer(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Answer json(int code, JsonElement e) {
            return new Answer(code, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer text(int code, String s) {
            return new Answer(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: method, decoded path segments, query (repeated keys kept), headers and body. */
    static class Req {
        final HttpExchange ex;
        final String method;
        final List<String> path = new ArrayList<>();
        final Map<String, List<String>> query = new HashMap<>();
        final List<String> args = new ArrayList<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            for (String s : ex.getRequestURI().getPath().split("/")) if (!s.isEmpty()) path.add(s);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) parse(raw, query);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            body = out.toByteArray();
        }

        /** True when this is `method` on `pattern`; each "*" segment is taken into args. */
        boolean is(String method, String pattern) {
            String[] p = pattern.split("/");
            if (!this.method.equals(method) || p.length != path.size()) return false;
            args.clear();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) args.add(path.get(i));
                else if (!p[i].equals(path.get(i))) return false;
            }
            return true;
        }

        String arg(int i) {
            return args.get(i);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null ? null : v.get(0);
        }

        List<String> qs(String... keys) {
            List<String> all = new ArrayList<>();
            for (String k : keys) if (query.containsKey(k)) all.addAll(query.get(k));
            return all;
        }

        int qInt(String key, int def) {
            String v = q(key);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
        }

        /** The JSON body of a Retrofit call; an empty body is an empty object. */
        JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            JsonElement e = JsonParser.parseString(s);
            if (!e.isJsonObject()) throw bad("Ожидался JSON-объект");
            return e.getAsJsonObject();
        }

        /** A Volley form body (email=..&password=..). */
        Map<String, String> form() {
            Map<String, List<String>> m = new HashMap<>();
            parse(new String(body, StandardCharsets.UTF_8), m);
            Map<String, String> single = new HashMap<>();
            for (Map.Entry<String, List<String>> e : m.entrySet()) single.put(e.getKey(), e.getValue().get(0));
            return single;
        }

        private static void parse(String raw, Map<String, List<String>> into) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }
}
