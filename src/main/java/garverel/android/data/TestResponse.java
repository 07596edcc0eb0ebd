/*
 * Holds two JSON documents as static string constants that other code can read directly: a paged
 * list of ten orders, and one order with its line items. The class has no methods and parses
 * nothing, so any reader must turn the text into objects itself. The two bodies give overlapping
 * data different shapes, so a parser written for one will not fit the other unchanged. Both
 * literals embed Cyrillic text, so the source must be compiled with the encoding it was saved in
 * (UTF-8 in javac terms), or those characters come out garbled.
 */
package garverel.android.data;

/**
 * Only static fields are declared, so callers read TestResponse.testResponse or
 * TestResponse.responceOrderInfo without an instance. Each literal is joined from constant pieces
 * at compile time, and its "\n" breaks are plain JSON whitespace that change no parsed value.
 * testResponse is static final with a constant initializer, so javac copies its text into every
 * class that reads it, and those classes must be recompiled after it is edited. responceOrderInfo
 * is not final, so readers fetch it through the field at run time and see any reassignment.
 */
public class TestResponse {

    /**
     * Strict JSON with quoted keys: a top-level object whose data array holds ten orders, followed
     * by paging fields (total 10, page 1, pageSize 10) and counters. urgentOrders 1 matches the
     * one entry with isUrgent true, which is num 10. num runs from 1 to 10, and number pads it to
     * six digits after a letter, so num 10 pairs with "A000010". Key sets differ between entries:
     * closed ones carry dateClose and closeManagerId, while several new ones omit lastAction and
     * statusDeadline. Other keys are an explicit null, so a reader must accept both absent and
     * null. approximatePrice is free text with a currency suffix ("2000 р", "2000-3000р"), unlike
     * the numeric cash and summ.price.
     */
    public static final String testResponse = "{\n" +
            "  \"data\": [\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"2000 р\",\n" +
            "      \"brand\": \"Apple\",\n" +
            "      \"cash\": 2500,\n" +
            "      \"closeManager\": \"Demo Manager\",\n" +
            "      \"closeManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"color\": \"Черный\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Иванов Василий Петрович\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (911) 111-11-11\"\n" +
            "        ],\n" +
            "        \"rating\": 1\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb5\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"customFields\": {},\n" +
            "      \"dateClose\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"dateFinish\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"lastAction\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"iPhone 5s\",\n" +
            "      \"num\": 1,\n" +
            "      \"number\": \"A000001\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Разбит дисплей\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"354657483746574\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#b0b0b0\",\n" +
            "        \"name\": \"Выдан\",\n" +
            "        \"type\": \"closed\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusDeadline\": null,\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd42\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 2500,\n" +
            "        \"purchasePrice\": 900\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 4,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdbf\",\n" +
            "      \"isMyself\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"2000-3000р\",\n" +
            "      \"brand\": \"Apple\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Белый\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Осипов Евгений Геннадьевич\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (922) 222-22-22\"\n" +
            "        ],\n" +
            "        \"rating\": 0\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb6\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"iPhone 6s\",\n" +
            "      \"num\": 2,\n" +
            "      \"number\": \"A000002\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Не включается\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"354657456789334\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#007efc\",\n" +
            "        \"name\": \"Новый\",\n" +
            "        \"type\": \"new\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd3e\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 0,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 1,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc0\",\n" +
            "      \"isMyself\": true,\n" +
            "      \"customFields\": {}\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"3000р\",\n" +
            "      \"brand\": \"Apple\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Белый\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Кузнецов Евгений Анатольевич\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (933) 333-33-33\"\n" +
            "        ],\n" +
            "        \"rating\": -1\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb7\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"iPad 3\",\n" +
            "      \"num\": 3,\n" +
            "      \"number\": \"A000003\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Не заряжается\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"355636789089331\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#007efc\",\n" +
            "        \"name\": \"Новый\",\n" +
            "        \"type\": \"new\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd3e\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 0,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1d\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 1,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc1\",\n" +
            "      \"isMyself\": true,\n" +
            "      \"customFields\": {}\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"4000 р\",\n" +
            "      \"brand\": \"Alcatel\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Синий\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Смирнов Иван Андреевич\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (944) 444-44-44\"\n" +
            "        ],\n" +
            "        \"rating\": 0\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb8\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"5080x\",\n" +
            "      \"num\": 4,\n" +
            "      \"number\": \"A000004\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Замена корпуса\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"354578765434567\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#007efc\",\n" +
            "        \"name\": \"Новый\",\n" +
            "        \"type\": \"new\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd3e\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 0,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 1,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc2\",\n" +
            "      \"isMyself\": true,\n" +
            "      \"customFields\": {}\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"1000 р\",\n" +
            "      \"brand\": \"Asus\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": \"Demo Manager\",\n" +
            "      \"closeManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"color\": \"Синий\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Иванов Василий Петрович\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (955) 555-55-55\"\n" +
            "        ],\n" +
            "        \"rating\": 0\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb9\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"customFields\": {},\n" +
            "      \"dateClose\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"dateFinish\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"lastAction\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"zenfone 4\",\n" +
            "      \"num\": 5,\n" +
            "      \"number\": \"A000005\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Не работает микрофон\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"352920858594049\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#b0b0b0\",\n" +
            "        \"name\": \"Выдан\",\n" +
            "        \"type\": \"closed\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusDeadline\": null,\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd42\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 1000,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 4,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc3\",\n" +
            "      \"isMyself\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"2000 р\",\n" +
            "      \"brand\": \"Nokia\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Серебристый\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Иванов Василий Петрович\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (911) 111-11-11\"\n" +
            "        ],\n" +
            "        \"rating\": 1\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb5\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"8800\",\n" +
            "      \"num\": 6,\n" +
            "      \"number\": \"A000006\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Замена шлейфа\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"354629408686958\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#007efc\",\n" +
            "        \"name\": \"Новый\",\n" +
            "        \"type\": \"new\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd3e\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 0,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 1,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc4\",\n" +
            "      \"isMyself\": true,\n" +
            "      \"customFields\": {}\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"7000р\",\n" +
            "      \"brand\": \"Samsung\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Синий\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Осипов Евгений Геннадьевич\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (922) 222-22-22\"\n" +
            "        ],\n" +
            "        \"rating\": 0\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb6\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"customFields\": {},\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"lastAction\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"I9300\",\n" +
            "      \"num\": 7,\n" +
            "      \"number\": \"A000007\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Замена дисплея\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"354857645536728\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#ff8103\",\n" +
            "        \"name\": \"На согласовании\",\n" +
            "        \"type\": \"wait\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusDeadline\": null,\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd41\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 500,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 2,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc5\",\n" +
            "      \"isMyself\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"3000р\",\n" +
            "      \"brand\": \"Samsung\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Черный\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Кузнецов Евгений Анатольевич\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (933) 333-33-33\"\n" +
            "        ],\n" +
            "        \"rating\": -1\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb7\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"customFields\": {},\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"lastAction\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"G920f\",\n" +
            "      \"num\": 8,\n" +
            "      \"number\": \"A000008\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Не заряжается\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"374657483948567\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#ff8103\",\n" +
            "        \"name\": \"На согласовании\",\n" +
            "        \"type\": \"wait\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusDeadline\": null,\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd41\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 500,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 2,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc6\",\n" +
            "      \"isMyself\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"500 р\",\n" +
            "      \"brand\": \"Samsung\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"closeManagerId\": null,\n" +
            "      \"color\": \"Синий\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Смирнов Иван Андреевич\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (944) 444-44-44\"\n" +
            "        ],\n" +
            "        \"rating\": 0\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb8\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"customFields\": {},\n" +
            "      \"dateClose\": null,\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"dateFinish\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": false,\n" +
            "      \"lastAction\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"I9300\",\n" +
            "      \"num\": 9,\n" +
            "      \"number\": \"A000009\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Не работает кнопка громкости\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"354578765434567\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#43c86f\",\n" +
            "        \"name\": \"Готов\",\n" +
            "        \"type\": \"finish\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusDeadline\": null,\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd3f\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 500,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 3,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc7\",\n" +
            "      \"isMyself\": true\n" +
            "    },\n" +
            "    {\n" +
            "      \"appearance\": [\n" +
            "        \"царапины\",\n" +
            "        \"потертости\"\n" +
            "      ],\n" +
            "      \"approximatePrice\": \"1000 р\",\n" +
            "      \"brand\": \"Sony\",\n" +
            "      \"cash\": 0,\n" +
            "      \"closeManager\": null,\n" +
            "      \"color\": \"Синий\",\n" +
            "      \"completeSet\": [],\n" +
            "      \"counteragent\": {\n" +
            "        \"name\": \"Иванов Василий Петрович\",\n" +
            "        \"phones\": [\n" +
            "          \"+7 (955) 555-55-55\"\n" +
            "        ],\n" +
            "        \"rating\": 0\n" +
            "      },\n" +
            "      \"counteragentId\": \"5e3c44fec43cad35b18cbdb9\",\n" +
            "      \"createManagerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"customFields\": {},\n" +
            "      \"dateCreate\": \"2020-02-06T16:55:26.742Z\",\n" +
            "      \"giveShop\": {},\n" +
            "      \"isUrgent\": true,\n" +
            "      \"lastAction\": \"2020-02-07T07:48:52.686Z\",\n" +
            "      \"manager\": \"Demo Manager\",\n" +
            "      \"managerId\": \"5e3c44fec43cad35b18cbc1b\",\n" +
            "      \"master\": null,\n" +
            "      \"model\": \"D5803\",\n" +
            "      \"num\": 10,\n" +
            "      \"number\": \"A000010\",\n" +
            "      \"prepayment\": 0,\n" +
            "      \"problem\": [\n" +
            "        \"Замена задней крышки\"\n" +
            "      ],\n" +
            "      \"shop\": {\n" +
            "        \"color\": \"#ff6666\",\n" +
            "        \"name\": \"Мастерская\"\n" +
            "      },\n" +
            "      \"shopId\": \"5e3c44fec43cad35b18cbc76\",\n" +
            "      \"sn\": \"356473849576893\",\n" +
            "      \"status\": {\n" +
            "        \"color\": \"#007efc\",\n" +
            "        \"name\": \"Новый\",\n" +
            "        \"type\": \"new\",\n" +
            "        \"comment\": \"none\"\n" +
            "      },\n" +
            "      \"statusDeadline\": null,\n" +
            "      \"statusId\": \"5e3c44fec43cad35b18cbd3e\",\n" +
            "      \"summ\": {\n" +
            "        \"price\": 0,\n" +
            "        \"purchasePrice\": 0\n" +
            "      },\n" +
            "      \"typeDeviceId\": \"5e3c44fec43cad35b18cbc1c\",\n" +
            "      \"typeOrder\": \"Платный\",\n" +
            "      \"typeOrderId\": \"5e3c44fec43cad35b18cbd44\",\n" +
            "      \"typeStatus\": 0,\n" +
            "      \"id\": \"5e3c44fec43cad35b18cbdc8\",\n" +
            "      \"isMyself\": true\n" +
            "    }\n" +
            "  ],\n" +
            "  \"total\": 10,\n" +
            "  \"page\": 1,\n" +
            "  \"pageSize\": 10,\n" +
            "  \"ownOrders\": 8,\n" +
            "  \"urgentOrders\": 1,\n" +
            "  \"deadline\": 0,\n" +
            "  \"statusDeadline\": 0,\n" +
            "  \"giveOrders\": 0,\n" +
            "  \"version\": \"1.10.28.0\",\n" +
            "  \"accessHash\": \"c78511cb5dbd11b009ab6fff60c630aa\",\n" +
            "  \"isAccessLock\": false,\n" +
            "  \"dateLock\": \"2020-02-20T16:55:26.381Z\",\n" +
            "  \"changelogCount\": 0,\n" +
            "  \"isClear\": true\n" +
            "}";


    /**
     * Keys here are unquoted, so a strict JSON parser rejects this text and only a lenient one
     * reads it. data is a single order object rather than a list, and several shapes differ from
     * the list body. manager is an object with name parts instead of a string, and cash is an
     * object (order, orderPrepayment, orderReturn, invoice) instead of a number. customFields is
     * an array instead of an object, so one model class cannot take both bodies as they are.
     * workProducts holds two line items, and only the second carries productId and guarantee
     * fields. Summing orderPrice times count gives 1999 + 500 = 2499.
     */
    public static String responceOrderInfo = "{\n" +
        "  data: {\n" +
        "    id: \"5d472f23141572098c55a024\",\n" +
        "    dateCreate: \"2019-08-04T19:16:51.889Z\",\n" +
        "    number: \"A000045\",\n" +
        "    num: 45,\n" +
        "    counteragentId: \"5d3cc0ff55e548756ea8565a\",\n" +
        "    managerId: \"5e0ceb807ae81e080c8be75d\",\n" +
        "    typeOrderId: \"5d0cb1188ede076111d797fe\",\n" +
        "    isUrgent: false,\n" +
        "    statusId: \"5d0cb1188ede076111d797fc\",\n" +
        "    typeStatus: 1,\n" +
        "    masterId: null,\n" +
        "    deadline: null,\n" +
        "    prepayment: 0,\n" +
        "    appearance: [\n" +
        "      \"царапины\",\n" +
        "      \"потертости\"\n" +
        "    ],\n" +
        "    customFields: [],\n" +
        "    shopId: \"5d0cb1178ede076111d79737\",\n" +
        "    createManagerId: \"5e0ceb807ae81e080c8be75d\",\n" +
        "    closeManagerId: null,\n" +
        "    dateClose: null,\n" +
        "    dateFinish: null,\n" +
        "    lastAction: \"2019-11-07T08:48:26.384Z\",\n" +
        "    manager: {\n" +
        "      id: \"5e0ceb807ae81e080c8be75d\",\n" +
        "      name: \"Имя\",\n" +
        "      surname: \"Фамилия\",\n" +
        "      patronymic: \"Отчество\"\n" +
        "    },\n" +
        "    status: {\n" +
        "      name: \"На ремонте\",\n" +
        "      color: \"#66ccff\",\n" +
        "      type: \"inWork\",\n" +
        "      comment: \"none\",\n" +
        "      id: \"5d0cb1188ede076111d797fc\"\n" +
        "    },\n" +
        "    counteragent: {\n" +
        "      name: \"Иванов Иван\",\n" +
        "      address: \"\",\n" +
        "      phones: [],\n" +
        "      isBuyer: true,\n" +
        "      isVendor: false,\n" +
        "      isVisible: true,\n" +
        "      isSendSms: false,\n" +
        "      isSendEmail: false,\n" +
        "      rating: 0,\n" +
        "      customFields: [],\n" +
        "      id: \"5d3cc0ff55e548756ea8565a\",\n" +
        "      typeCounteragent: \"Частное лицо\"\n" +
        "    },\n" +
        "    shop: {\n" +
        "      name: \"Мастерская\",\n" +
        "      color: \"#ff6666\",\n" +
        "      phones: [],\n" +
        "      address: null\n" +
        "    },\n" +
        "    cash: {\n" +
        "      order: 4229,\n" +
        "      orderPrepayment: 0,\n" +
        "      orderReturn: 4229,\n" +
        "      invoice: 0\n" +
        "    },\n" +
        "    typeOrder: \"Платный\",\n" +
        "    howKnow: {\n" +
        "      name: \"Повторное обращение\",\n" +
        "      id: \"5da4994d81b53a338e9a4b3c\"\n" +
        "    },\n" +
        "    isChange: true,\n" +
        "    isChecked: true,\n" +
        "    isMyself: false,\n" +
        "    workProducts: [\n" +
        "      {\n" +
        "        modifyId: \"5d42bf727daa385c702e687d\",\n" +
        "        price: 1999,\n" +
        "        orderPrice: 1999,\n" +
        "        purchasePrice: 0,\n" +
        "        count: 1,\n" +
        "        date: \"2019-09-18T11:20:15.784Z\",\n" +
        "        id: \"5d8212ef35edf901976517e5\",\n" +
        "        customer: {\n" +
        "          name: \"Фамилия Имя\",\n" +
        "          id: \"5e0ceb807ae81e080c8be75d\"\n" +
        "        },\n" +
        "        name: \"Восстановление программного обеспечения\",\n" +
        "        code: 1450,\n" +
        "        measure: {\n" +
        "          value: \"шт.\",\n" +
        "          isFloat: false,\n" +
        "          id: \"5d0cb1178ede076111d7970b\"\n" +
        "        },\n" +
        "        minPrice: 1999\n" +
        "      },\n" +
        "      {\n" +
        "        productId: \"5d7915e3e1c8e50a7181c718\",\n" +
        "        modifyId: \"5d7915c8e1c8e50a7181519c\",\n" +
        "        price: 500,\n" +
        "        orderPrice: 500,\n" +
        "        purchasePrice: 50,\n" +
        "        count: 1,\n" +
        "        guaranteeInDay: null,\n" +
        "        guaranteeInMonth: null,\n" +
        "        date: \"2019-09-18T11:20:25.102Z\",\n" +
        "        id: \"5d8212f935edf901976517e7\",\n" +
        "        customer: {\n" +
        "          name: \"Фамилия Имя\",\n" +
        "          id: \"5e0ceb807ae81e080c8be75d\"\n" +
        "        },\n" +
        "        name: \"Защитное стекло\",\n" +
        "        code: 35741,\n" +
        "        article: null,\n" +
        "        measure: {\n" +
        "          value: \"шт.\",\n" +
        "          isFloat: false,\n" +
        "          id: \"5d0cb1178ede076111d7970b\"\n" +
        "        },\n" +
        "        minPrice: 250\n" +
        "      }\n" +
        "    ]\n" +
        "  },\n" +
        "  version: \"1.10.27.0\"\n" +
        "}";


}
