/*
 * Singleton entry point the game calls for gameplay events. Only role creation, level-up, entering
 * the game, prop purchase and coin gain and spend reach ApiManager.reportStatistic, each with its
 * event code from JPEventType; the other methods do nothing. enterGame adds the session's user id
 * to the map and reports it under the select-server code. It then saves the role and server ids
 * into the session and refreshes it.
 */
package com.melretec.vjpsdk.agent.statistics;

import com.melretec.vjpsdk.agent.api.ApiManager;
import com.melretec.vjpsdk.agent.model.FyjpRoleInfo;
import com.melretec.vjpsdk.agent.model.UserInfo;
import com.melretec.vjpsdk.agent.util.SessionUtil;
import com.melretec.vjpsdk.agent.util.UserSession;

import java.util.HashMap;

public class FoyoJPStatistic {
    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    static final class SingletonHolder {
        private static FoyoJPStatistic instance = new FoyoJPStatistic();
    }

    private FoyoJPStatistic() {
    }

    public static FoyoJPStatistic getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 设置是否打印SDK 日志
     *
     * @param isDebug
     */
    public void setDebug(boolean isDebug) {
        // 空实现
    }

    /**
     * 初始化统计接口
     */
    public void init() {
        // 空实现
    }

    /**
     * 选择服务器事件逻辑
     *
     * @param serverFlag
     */
    public void selectServer(HashMap<String, String> serverFlag) {
        // 空实现
    }

    /**
     * 创建角色
     *
     * @param map
     */
    public void createRole(HashMap<String, String> map) {
        // The caller's map is passed through unchanged; unlike enterGame, no user id is added.
        ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_CREATE_ROLE, map);
    }

    /**
     * 角色升级
     *
     * @param map
     */
    public void roleLevelUp(HashMap<String, String> map) {
        ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_ROLE_LEVEL_UP, map);
    }

    /**
     * 进入游戏
     */
    public void enterGame(HashMap<String, String> map) {
        // Writes into the caller's own map, replacing any user_id it already held.
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null && map != null) {
            map.put("user_id", userInfo.getUserId());
        }

        if (map != null) {
            // Sent with the select-server code 101; there is no separate enter-game code.
            ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_SELECT_SERVER, map);

            // 记录角色信息
            FyjpRoleInfo roleInfo = new FyjpRoleInfo();
            // A missing role_id or server_id key leaves the corresponding saved field null.
            roleInfo.roleId = map.get(JPEventType.KEY_EVT_ROLEID);
            roleInfo.serverId = map.get(JPEventType.KEY_EVT_SERVERID);
            UserSession.saveRoleInfo(roleInfo);
            // Refreshed only after the new role info is saved, so the session reflects this role
            // and server.
            SessionUtil.refresh();
        }
    }

    /**
     * 购买道具
     *
     * @param roleEvent
     */
    public void purchaseProps(HashMap<String, String> roleEvent) {
        ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_PURCHASE_PROPS, roleEvent);
    }

    /**
     * 自定义事件
     *
     * @param eventName
     * @param eventValue
     */
    public void customEvent(String eventName, HashMap<String, String> eventValue) {
        // 空实现
    }

    /**
     * 添加游戏币事件逻辑
     *
     * @param map
     */
    public void addCoin(HashMap<String, String> map) {
        // Coin gain and coin spend use codes 106 and 107 respectively; the map is forwarded as
        // given.
        ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_GET_COIN, map);
    }

    /**
     * 消耗游戏币事件逻辑
     *
     * @param map
     */
    public void consumeCoin(HashMap<String, String> map) {
        ApiManager.getInstance().reportStatistic(JPEventType.FY_EVT_CONSUME_COIN, map);
    }

    /**
     * 完成教程
     *
     * @param tutorParams
     */
    public void completeTutorial(HashMap<String, String> tutorParams) {
        // 空实现
    }

    /**
     * 激活应用
     */
    public void activeApp() {
        // 空实现
    }

    /**
     * 完成副本
     *
     * @param params
     */
    public void completeCheckpoint(HashMap<String, String> params) {
        // 空实现
    }

    /**
     * 取消购买
     *
     * @param cartInfo
     */
    public void cancelPurchase(HashMap<String, String> cartInfo) {
        // 空实现
    }

    public void onResume() {
        // 空实现
    }

    public void onPause() {
        // 空实现
    }
}
