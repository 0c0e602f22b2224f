/*
 * Constants shared by statistics reporting: the event codes sent to the server and the map keys
 * under which callers supply event parameters. As interface fields they are implicitly public,
 * static and final.
 */
package com.melretec.vjpsdk.agent.statistics;

public interface JPEventType {

    // evt event
    String FY_EVT_SELECT_SERVER = "101";
    String FY_EVT_ONLINE = "102";
    /**
     * Codes run 101 to 107, and FoyoJPStatistic sends one for each reported event.
     */
    String FY_EVT_CREATE_ROLE = "103";
    String FY_EVT_ROLE_LEVEL_UP = "104";
    String FY_EVT_PURCHASE_PROPS = "105";
    String FY_EVT_GET_COIN = "106";
    String FY_EVT_CONSUME_COIN = "107";

    // evt para key
    String KEY_EVT = "evt";
    String KEY_EVT_ONLINE = "online";

    /**
     * enterGame writes the literal "user_id", which equals this key.
     */
    String KEY_EVT_USERID = "user_id";
    String KEY_EVT_SERVERID = "server_id";
    String KEY_EVT_SERVERNAME = "server_name";
    /**
     * enterGame reads this key and KEY_EVT_SERVERID to save the role info in the session.
     */
    String KEY_EVT_ROLEID = "role_id";
    String KEY_EVT_ROLENAME = "role_name";

    String KEY_EVT_TOKEN = "token";
    String KEY_EVT_ROLE_LEVLE_BEFORE = "role_level_before";
    String KEY_EVT_ROLE_LEVEL = "role_level";
    String KEY_EVT_ROLE_CREATE_TIME = "role_create_time";
    String KEY_EVT_ROLE_VIP_LEVEL = "role_vip_level";
    String KEY_EVT_ROLE_COIN_NUM = "role_coin";

    String KEY_EVT_GOODS_ITEMID = "goods_item_id";
    String KEY_EVT_GOODS_ITEMNAME = "goods_item_name";
    String KEY_EVT_GOODS_ITEMPRICE = "goods_item_price";
    String KEY_EVT_GOODS_ITEMNUM = "goods_item_num";

    String KEY_EVT_COIN_ADD_TYPE = "coin_add_type";
    String KEY_EVT_ROLE_COIN_ADD_NUM = "role_add_coin_num";
    String KEY_EVT_COIN_CONSUME_TYPE = "coin_consume_type";
    String KEY_EVT_ROLE_COIN_CONSUME_NUM = "role_consume_coin_num";
    String KEY_EVT_COIN_CONSUME_DESC = "coin_consume_desc";

    String KEY_EVT_CHECK_POINT_LEVEL = "check_point_level";
    String KEY_EVT_TIME_TAMP         = "time_tamp";
    String KEY_EVT_AF_PUID           = "Appsflyer_DeviceId";
    String KEY_EVT_AF_CHANNEL        = "Appsflyer_channel";
    String KEY_EVT_COIN_NAME         = "coin_name";
    String KEY_EVT_CURRENCY_NAME     = "currency_name";
    String KEY_EVT_PAY_AMOUNT        = "pay_amount";
}
