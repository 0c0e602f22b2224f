/*
 * Turns JSON command strings into calls on the FoyoJPSDK and FoyoJPStatistic singletons, the
 * AppsFlyer tracker and AppActivity, covering login, payment, statistics, sharing, email and
 * feedback. doAction parses the message and dispatches on its action field to one handler. Each
 * handler reads its fields on the calling thread, so a missing or mistyped field throws
 * JSONException, which doAction catches, before any work is queued. Each handler then posts its
 * work through runOnUiThread and returns an empty string without waiting. Results that are
 * reported back arrive later as JSON objects with an event key, passed to AppActivity.doLuaAction.
 * Shared state lives on the AppActivity singleton: debugMode, bInitSuccess, showFloatView and
 * userInfo.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.melretec.vjpsdk.FoyoJPSDK;
import com.melretec.vjpsdk.agent.listener.JPMigrationCallback;
import com.melretec.vjpsdk.agent.listener.JPResultCallback;
import com.melretec.vjpsdk.agent.model.FyjpRoleInfo;
import com.melretec.vjpsdk.agent.model.JPOrderParam;
import com.melretec.vjpsdk.agent.statistics.FoyoJPStatistic;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PlatformTool {
    /**
     * Returns the handler's result, which is an empty string for every action shown. It also
     * returns an empty string when the action is unknown or any JSON read fails. A null msg, or a
     * message whose top-level value is not a JSON object, throws out of this method instead, since
     * only JSONException is caught.
     */
    public String doAction(String msg)
    {
    	try 
    	{
    		// Messages containing the substring app_key are logged with a different prefix than
    		// all others; both branches log the full message text.
    		if (msg.indexOf("app_key") == -1)
    			Log.d("mstar", "PlatformTool.doAction: \n"+msg);
    		else
    			Log.d("mstar", "nativeExecuteGlobalFunctionWithString msg="+msg);
    		
    		// nextValue parses the first JSON value in the text, and the cast requires it to be an
    		// object, e.g. {"action":"PlatformToolExit"}.
    		JSONObject json = (JSONObject) new JSONTokener(msg).nextValue();
    		// A missing action key throws JSONException, which the catch below turns into an
    		// empty-string result.
    		String action = json.getString("action");
			// Action names are matched exactly and case-sensitively; a name that matches none of
			// them falls through to the empty return.
			if (action.equals("PlatformToolInit"))
				return platformToolInit(json);
			else if(action.equals("PlatformToolCharge"))
				return platformToolCharge(json);
			else if(action.equals("PlatformToolLogin"))
				return platformToolLogin(json);
			else if(action.equals("PlatformToolReLogin"))
		    	return platformToolReLogin(json);
			else if(action.equals("PlatformToolUpdate"))
				return platformToolUpdate(json);
			else if(action.equals("PlatformToolOpen"))
				return platformToolOpen(json);
			else if(action.equals("PlatformToolExit"))
				return platformToolExit(json);
			else if(action.equals("PlatformToolShare"))
				return platformToolShare(json);
			else if(action.equals("PlatformToolEvent"))
				return platformToolEvent(json);
			else if(action.equals("PlatformToolBuyItem"))
				return platformToolBuyItem(json);
			else if(action.equals("PlatformToolAddCash"))
				return platformToolAddCash(json);
			else if(action.equals("PlatformToolSubCash"))
				return platformToolSubCash(json);
			else if(action.equals("PlatformToolEmail"))
				return platformToolEmail(json);
			else if(action.equals("PlatformToolFeedback"))
				return platformToolFeedback(json);
			else if(action.equals("PlatformToolDownload"))
				return platformToolDownload(json);
    	}
    	catch(JSONException e){
    	    e.printStackTrace();
    	}
    	return "";
    }
    
    /**
     * Requires a loginType field. The value quick selects the SDK's quick login, and any other
     * value, including an empty string, selects lineLogin.
     */
    private String platformToolLogin(JSONObject json) throws JSONException
    {
        final String loginType = json.getString("loginType");
        // runOnUiThread runs the task at once if already on the UI thread and otherwise queues it.
        // The login outcome is therefore never part of this method's return value.
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 if(loginType.equals("quick"))
					 FoyoJPSDK.getInstance().quickLogin();
				 else
					 FoyoJPSDK.getInstance().lineLogin();
			}
		});
        return "";
    }
    
    /**
     * Logs out of the SDK on the UI thread; nothing is read from json.
     */
    private String platformToolLogout(JSONObject json) throws JSONException
    {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FoyoJPSDK.getInstance().logout();
			}
		});
        return "";
    }
    
    /**
     * Copies input to the file at destination in 1024-byte chunks, truncating any existing file.
     * Returns true once the stream ends and both streams are closed; any exception is printed and
     * yields false.
     */
    private boolean writeToLocal(String destination, InputStream input)
    {
        int bytesRead;
        try {
             byte[] bytes = new byte[1024];
             FileOutputStream downloadFile = new FileOutputStream(destination);
             // read returns -1 only at end of stream; each chunk read is written and flushed
             // before the next read.
             while ((bytesRead = input.read(bytes)) != -1) 
             {
                    downloadFile.write(bytes, 0, bytesRead);
                    downloadFile.flush();
             }
             downloadFile.close();
             input.close();
             return true;
       } catch (Exception e){
        e.printStackTrace();
        return false;
       }
    }

    /**
     * Requires url, title, desc, imagePath and videoPath; a missing one throws before anything is
     * posted.
     */
    private String platformToolShare(JSONObject json) throws JSONException
    {
        final String url = json.getString("url");
        final String title = json.getString("title");
        final String desc = json.getString("desc");
        final String imagePath = json.getString("imagePath");
        final String videoPath = json.getString("videoPath");
        Log.d("tank", "AppActivity.getInstance().shareFb："+imagePath);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        	// The argument order differs from the read order: the image and video paths
		        	// come first, then url, title and desc.
		        	AppActivity.getInstance().shareFb(imagePath,videoPath,url,title,desc);
			}
		});
        return "";
    }
    
    /**
     * Requires url and md5 fields; a missing one throws JSONException before anything is queued.
     */
    private String platformToolDownload(JSONObject json) throws JSONException
    {
        String url = json.getString("url");
        final String md5 = json.getString("md5");
        // url and md5 are logged back to back with no separator between them.
        Log.d("tank", "AppActivity.getInstance().platformToolDownload："+url+md5);
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
        return "";
    }
    
    /**
     * All six fields are required; a missing one throws before the task is queued.
     */
    private String platformToolEvent(JSONObject json) throws JSONException
    {
        final String eventName = json.getString("eventName");
        final String eventType = json.getString("eventType");
        final String param1 = json.getString("param1");
        final String param2 = json.getString("param2");
        final String param3 = json.getString("param3");
        final String param4 = json.getString("param4");

        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// eventType picks the reporting path, compared exactly; a value matching no branch
				// makes no call.
				if (eventType.equals("stand"))
				{
				}
				else if(eventType.equals("event"))
				{
				}
				else if (eventType.equals("adjust") || eventType.equals("adjustRevenue")) 
				{
				}
				else if (eventType.equals("appsflyer"))
				{
					// 无参数发送统计
					AppsFlyerLib.getInstance().trackEvent(AppActivity.getInstance(), eventName, null);
				}
				else if(eventType.equals("appsflyerparam"))
				{
					// 带参数发送统计
					Map<String, Object> eventValue = new HashMap<String, Object>();
					// Sends exactly one key/value pair: param1 becomes the key and param2 its
					// value, e.g. param1 level with param2 5 gives {level=5}. param3 and param4
					// are not included.
					eventValue.put(param1, param2);
					AppsFlyerLib.getInstance().trackEvent(AppActivity.getInstance(), eventName, eventValue);
				}
			}
		});
        return "";
    }
    
    /**
     * Asks AppActivity to exit on the UI thread; json is not read.
     */
    private String platformToolExit(JSONObject json) throws JSONException
    {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				 AppActivity.getInstance().exit();
			}
		});
    	return "";
    }
    
    /**
     * Replays the stored login to the caller. AppActivity.userInfo is parsed as a JSON object, its
     * event key is set to LOGIN_SUCCESS, and the result goes to doLuaAction.
     */
    private String platformToolReLogin(JSONObject json) throws JSONException
    {
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
			    	// This local json hides the method parameter. If userInfo is not valid JSON,
			    	// the exception is printed and no event is sent.
			    	JSONObject json = new JSONObject(AppActivity.getInstance().userInfo);
			    	// put replaces any event value already stored in userInfo.
			    	json.put("event", "LOGIN_SUCCESS");
			    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
			    	AppActivity.getInstance().doLuaAction(json.toString());
			    } catch(JSONException e){
			        e.printStackTrace();
			    }
				
			}
		});
    	return "";
    }
    
    /**
     * Requires game_id, channel_id, debug_mode as an int, and productIds; game_id and channel_id
     * are only logged here.
     */
    private String platformToolInit(JSONObject json) throws JSONException
    {
        final String game_id = json.getString("game_id");
        final String channel_id = json.getString("channel_id");
        final int debug_mode = json.getInt("debug_mode");
        final String productIds = json.getString("productIds");
        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d("mstar", "PlatformToolInit userId=" + game_id + ", channel_id="+channel_id);

				// Only a value of 1 sets debugMode; any other value leaves the current flag as it
				// is rather than clearing it.
				if (debug_mode == 1)
					AppActivity.getInstance().debugMode = true;

				// poll every 100 ms until the SDK reports init success
				final Timer timer = new Timer();
				// Polls bInitSuccess from delay 0 every 100 ms on the Timer's own background
				// thread, not the UI thread. For example, if the flag turns true at 250 ms, the
				// checks at 0, 100 and 200 ms do nothing and the check at about 300 ms fires.
				timer.schedule(new TimerTask() {
				    @Override
				    public void run() {
				    	if (AppActivity.getInstance().bInitSuccess)
				    	{
				    		AppActivity.getInstance().platformInitSuccess();
							// platformInitSuccess runs before cancel, and cancelling from inside
							// the task stops later runs, so it is called once per timer. Each call
							// to this handler starts its own timer.
							timer.cancel();
				    	}
				        
				    }
				}, 0, 100);
			}
		});
        return "";
    }

    /**
     * Requires event and value. event chooses an SDK or AppActivity operation, and value carries
     * its argument where one is needed.
     */
    private String platformToolOpen(JSONObject json) throws JSONException
    {
        final String event = json.getString("event");
        final String value  = json.getString("value");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Events are compared exactly; an event that matches no branch makes no call.
				if (event.equals("openGmPage"))
				{
				}
				else if (event.equals("logout"))
				{
					FoyoJPSDK.getInstance().logout();
				}
				else if(event.equals("unbind"))
				{
					// Success and failure reach doLuaAction as JSON with event UNBIND_SUCCESS or
					// UNBIND_FAILED. The SDK's failure message is put under both value and msg,
					// e.g. {"event":"UNBIND_FAILED","value":m,"msg":m}.
					FoyoJPSDK.getInstance().unbindAccount(new JPResultCallback() {
						
						@Override
						public void onSuccess() {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "UNBIND_SUCCESS");
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
						
						@Override
						public void onFail(String msg) {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "UNBIND_FAILED");
						    	json.put("value", msg);
						    	json.put("msg", msg);
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
					});
				}
				else if (event.equals("showPersonView"))
				{
					
				}
				else if(event.equals("ShowFloatIcon"))
				{
					// Only the exact string 1 sets showFloatView; any other value clears it.
					if (value.equals("1"))
						AppActivity.getInstance().showFloatView = true;
					else
						AppActivity.getInstance().showFloatView = false;
					// controlFlowView is called after the flag is set, on every ShowFloatIcon
					// event, whichever way the flag went.
					AppActivity.getInstance().controlFlowView();
				}
				else if(event.equals("showBindPhoneView"))
				{
					
				}
				else if (event.equals("switchLanguage"))
				{
					
				}
				else if (event.equals("checkBindPhone"))
				{
					
				}
				else if (event.equals("getUserAge"))
				{
					
				}
				else if(event.equals("CopyGuid"))
				{
					// CopyGuid hands value to AppActivity.copyClip, while GetCopy calls getCopy
					// with no argument.
					AppActivity.getInstance().copyClip(value);
				}
				else if(event.equals("GetCopy"))
				{
					AppActivity.getInstance().getCopy();
				}
				else if (event.equals("GetCode"))
				{
					// 获取用户迁移码
					FoyoJPSDK.getInstance().getMigrationCode(new JPMigrationCallback() {
						
						// Only the code is forwarded, as value, under GETCODE_SUCCESS; the money
						// argument is not sent to doLuaAction.
						@Override
						public void onSuccess(String code, String money) {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "GETCODE_SUCCESS");
						    	json.put("value", code);
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
						
						@Override
						public void onFail(String msg) {
							// Failures follow the same shape as the other callbacks here: the
							// message is sent under both value and msg.
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "GETCODE_FAILED");
						    	json.put("value", msg);
						    	json.put("msg", msg);
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
					});
				}
				else if (event.equals("QueryCode"))
				{
					// 查询用户迁移码
					if (TextUtils.isEmpty(value))
					{
						// A null or empty value ends this task before the SDK call, so no
						// QUERYCODE event is sent for it. The same holds for ConfirmCode and
						// addEmail below.
						return;
					}
					// The non-empty value is passed as the code to query. Results come back as
					// QUERYCODE_SUCCESS or QUERYCODE_FAILED, the latter with the message under
					// value and msg.
					FoyoJPSDK.getInstance().queryMigrationCode(value, new JPResultCallback() {
								
						@Override
						public void onSuccess() {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "QUERYCODE_SUCCESS");
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
								
						@Override
						public void onFail(String msg) {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "QUERYCODE_FAILED");
						    	json.put("value", msg);
						    	json.put("msg", msg);
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
					});
				}
				else if (event.equals("ConfirmCode"))
				{
					// 执行用户迁移码
					if (TextUtils.isEmpty(value))
					{
						return;
					}
					
					// Same pattern as QueryCode, reporting CONFIRMCODE_SUCCESS or
					// CONFIRMCODE_FAILED.
					FoyoJPSDK.getInstance().confirmMigrationCode(value, new JPResultCallback() {
								
						@Override
						public void onSuccess() {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "CONFIRMCODE_SUCCESS");
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
								
						@Override
						public void onFail(String msg) {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "CONFIRMCODE_FAILED");
						    	json.put("value", msg);
						    	json.put("msg", msg);
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
					});
				}
				else if (event.equals("addEmail"))
				{
					// 给移动端绑定邮箱
					if (TextUtils.isEmpty(value))
					{
						return;
					}
					
					// value is passed to additionalEmail, and results are reported as
					// ADDEMAIL_SUCCESS or ADDEMAIL_FAILED.
					FoyoJPSDK.getInstance().additionalEmail(value, new JPResultCallback() {
								
						@Override
						public void onSuccess() {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "ADDEMAIL_SUCCESS");
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
								
						@Override
						public void onFail(String msg) {
							try {
						    	JSONObject json = new JSONObject();
						    	json.put("event", "ADDEMAIL_FAILED");
						    	json.put("value", msg);
						    	json.put("msg", msg);
						    	Log.d("tank", "nativeExecuteGlobalFunctionWithString msg="+json.toString());
						    	AppActivity.getInstance().doLuaAction(json.toString());
						    } catch(JSONException e){
						        e.printStackTrace();
						    }
						}
					});
				}
			}
		});
        return "";
    }
    
    /**
     * Every listed field must exist, and price and getCash must read as ints, or JSONException
     * aborts before the order is queued. Only ext, productId, roleId, roleName, roleLevel,
     * serverId and orderId reach the order.
     */
    private String platformToolCharge(JSONObject json) throws JSONException
    {
        final int price = json.getInt("price");
        final String game_level = json.getString("roleLevel");
        final String role_id = json.getString("roleId");
        final String role_name = json.getString("roleName");
        final String game_area = json.getString("serverId");
        final String serverName = json.getString("serverName");
        final String game_orderid = json.getString("orderId");
        final String subject = json.getString("subject");
        final String extends_info_data = json.getString("extends_info_data");
        final String vipLevel = json.getString("vipLevel");
        final String cash = json.getString("cash");
        final String lname = json.getString("lname");
        final int getCash = json.getInt("getCash");
        final String productId = json.getString("productId");
        final String callbackURL = json.getString("callbackURL");
        final String amountType = json.getString("amountType");
        final String payType = json.getString("payType");
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JPOrderParam para = new JPOrderParam();
				para.setExt(extends_info_data);
				para.setGoodsId(productId);
				para.setRoleId(role_id);
				// Leading and trailing whitespace is trimmed from the role name, e.g. " Hero "
				// becomes "Hero".
				para.setRoleName(role_name.trim());
				// roleLevel must be a decimal integer string such as 12; it is parsed here on the
				// UI thread, after the JSON reads have already passed.
				para.setRolelevel(Integer.parseInt(game_level));
				para.setsId(game_area);
				para.setCpOrderId(game_orderid);
				// pay receives the filled order on the UI thread; its outcome is not part of this
				// method's return value.
				FoyoJPSDK.getInstance().pay(para);
			}
		});
    	return "";
    }
    
    /**
     * Reports role lifecycle statistics. All thirteen fields are required up front, whatever the
     * event.
     */
    private String platformToolUpdate(JSONObject json) throws JSONException
    {
        final String event = json.getString("event");
        final String roleId = json.getString("roleId");
        final String roleName = json.getString("roleName");
        final String roleLevel = json.getString("roleLevel");
        final String serverId = json.getString("serverId");
        final String serverName = json.getString("serverName");
        final String cash =  json.getString("cash");
        final String vipLevel = json.getString("vipLevel");
        final String createTime = json.getString("createTime");
        final String lid = json.getString("lid");
        final String lname = json.getString("lname");
        final String power = json.getString("power");
        final String first = json.getString("first");

        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (event.equals("enter"))
				{
					HashMap<String, String> userline = new HashMap<>();
					userline.put("server_id", serverId);
					userline.put("role_id", roleId);
					// The device id and channel entries are put as empty strings here and in every
					// other statistic map of this class.
					userline.put("Appsflyer_DeviceId", "");
			        userline.put("Appsflyer_channel", "");
					userline.put("server_name", serverName);
					userline.put("role_name", roleName);
					userline.put("role_create_time", createTime);
					userline.put("role_level", roleLevel);
					userline.put("role_vip_level", vipLevel);

					// createRole is called only when first is exactly 1, and before role_coin is
					// added, so at that call the map holds no role_coin entry. enterGame is then
					// called for every enter event, with role_coin included.
					if (first.equals("1"))
					{
						FoyoJPStatistic.getInstance().createRole(userline);
					} 
					userline.put("role_coin", cash);
					FoyoJPStatistic.getInstance().enterGame(userline);
				}
				else if (event.equals("upgrade"))
				{
					HashMap<String, String> userline = new HashMap<>();
					userline.put("server_id", serverId);
					userline.put("role_id", roleId);
					userline.put("Appsflyer_DeviceId", "");
					userline.put("Appsflyer_channel", "");
					userline.put("server_name", serverName);
					userline.put("role_name", roleName);
					// role_level_before is derived as roleLevel minus one, e.g. 12 gives 11, so
					// roleLevel must be an integer string.
					userline.put("role_level_before", String.valueOf(Integer.parseInt(roleLevel)-1));
					userline.put("role_level", roleLevel);
					userline.put("role_vip_level", vipLevel);
					FoyoJPStatistic.getInstance().roleLevelUp(userline);
				}
				else if (event.equals("exit"))
				{
				}
				else if (event.equals("logout"))
				{
					// An update with event logout calls the same SDK logout as the logout branch
					// of platformToolOpen.
					FoyoJPSDK.getInstance().logout();
				}
			}
		});

    	return "";
    }
    
    /**
     * Reports an item purchase. All sixteen fields must be present, but the map is filled only
     * from the server, role and item fields.
     */
    private String platformToolBuyItem(JSONObject json) throws JSONException
    {
        final String event = json.getString("event");
        final String roleId = json.getString("roleId");
        final String roleName = json.getString("roleName");
        final String roleLevel = json.getString("roleLevel");
        final String serverId = json.getString("serverId");
        final String serverName = json.getString("serverName");
        final String cash =  json.getString("cash");
        final String vipLevel = json.getString("vipLevel");
        final String createTime = json.getString("createTime");
        final String lid = json.getString("lid");
        final String lname = json.getString("lname");
        final String power = json.getString("power");
        
        final String itemId = json.getString("itemId");
        final String itemName = json.getString("itemName");
        final String itemNum = json.getString("itemNum");
        final String price = json.getString("price");
        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> userline = new HashMap<>();
				userline.put("server_id", serverId);
				userline.put("role_id", roleId);
				userline.put("Appsflyer_DeviceId", "");
		        userline.put("Appsflyer_channel", "");
		        
		        userline.put("goods_item_id", itemId);
		        userline.put("goods_item_name", itemName);
		        userline.put("goods_item_num", itemNum);
		        userline.put("goods_item_price", price);
		        // coin_consume_desc is a JSON string with one entry whose num is the item price
		        // and whose item_id is 1. For example, price 300 gives
		        // {"desc":[{"num":"300","item_id":"1","name":...}]}.
		        try {
					JSONObject consumeCoinDesc = new JSONObject();
					JSONArray desc = new JSONArray();
					JSONObject item = new JSONObject();
					item.put("num", price);
					item.put("item_id", "1");
					item.put("name", "钻石");
					desc.put(item);
					
					consumeCoinDesc.put("desc", desc);
					userline.put("coin_consume_desc", consumeCoinDesc.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

		        // If building that JSON fails, the exception is printed and purchaseProps still
		        // runs, without the coin_consume_desc key.
		        FoyoJPStatistic.getInstance().purchaseProps(userline);
			}
		});
    	return "";
    }
    
    /**
     * Reports coins gained. Fifteen fields are required, and addType, amount, addCash and cash
     * fill the map.
     */
    private String platformToolAddCash(JSONObject json) throws JSONException
    {
       final String event = json.getString("event");
        final String roleId = json.getString("roleId");
        final String roleName = json.getString("roleName");
        final String roleLevel = json.getString("roleLevel");
        final String serverId = json.getString("serverId");
        final String serverName = json.getString("serverName");
        final String cash =  json.getString("cash");
        final String vipLevel = json.getString("vipLevel");
        final String createTime = json.getString("createTime");
        final String lid = json.getString("lid");
        final String lname = json.getString("lname");
        final String power = json.getString("power");
        
        final String addType = json.getString("addType");
        final String amount = json.getString("amount");
        final String addCash = json.getString("addCash");
        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> userline = new HashMap<>();
				userline.put("server_id", serverId);
				userline.put("role_id", roleId);
				userline.put("Appsflyer_DeviceId", "");
		        userline.put("Appsflyer_channel", "");

				// The currency name, the goods item id 1 and the coin name are fixed values, not
				// read from json.
				userline.put("currency_name", "USD"); 
				userline.put("coin_add_type", addType);
				userline.put("pay_amount", amount); 
				userline.put("goods_item_id", "1"); 
				userline.put("coin_name", "钻石"); 
				userline.put("role_add_coin_num", addCash); 
				userline.put("role_coin", cash); 
				// time_tamp is the current time in whole seconds, e.g. 123456789 ms gives 123456
				// by integer division before string concatenation.
				userline.put("time_tamp", (System.currentTimeMillis()/1000)+""); 

				FoyoJPStatistic.getInstance().addCoin(userline);
			}
		});
    	return "";
    }
    
    /**
     * Reports coins spent. Fourteen fields are required, and subType, subCash and cash fill the
     * map alongside the fixed item id and coin name.
     */
    private String platformToolSubCash(JSONObject json) throws JSONException
    {
        final String event = json.getString("event");
        final String roleId = json.getString("roleId");
        final String roleName = json.getString("roleName");
        final String roleLevel = json.getString("roleLevel");
        final String serverId = json.getString("serverId");
        final String serverName = json.getString("serverName");
        final String cash =  json.getString("cash");
        final String vipLevel = json.getString("vipLevel");
        final String createTime = json.getString("createTime");
        final String lid = json.getString("lid");
        final String lname = json.getString("lname");
        final String power = json.getString("power");
        
        final String subType = json.getString("subType");
        final String subCash = json.getString("subCash");
        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> userline = new HashMap<>();
				userline.put("server_id", serverId);
				userline.put("role_id", roleId);
				userline.put("Appsflyer_DeviceId", "");
		        userline.put("Appsflyer_channel", "");
		        
		        userline.put("coin_consume_type", subType); 
		        userline.put("goods_item_id", "1"); 
		        userline.put("coin_name", "钻石"); 
		        userline.put("role_consume_coin_num", subCash); 
		        userline.put("role_coin", cash);
		        
				FoyoJPStatistic.getInstance().consumeCoin(userline);
			}
		});
    	return "";
    }
    
    /**
     * Opens an app chooser for an email draft addressed to addr, with title as subject and content
     * as body.
     */
    private String platformToolEmail(JSONObject json) throws JSONException
    {
        final String title = json.getString("title");
        final String addr = json.getString("addr");
        final String content = json.getString("content");
        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
	            Intent intent = new Intent(Intent.ACTION_SEND);
	            // The message/rfc822 type offers only apps that accept that MIME type. EXTRA_EMAIL
	            // takes an array, so the single address is wrapped in one.
	            intent.setType("message/rfc822");
	            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {addr});
	            intent.putExtra(Intent.EXTRA_SUBJECT, title);
	            intent.putExtra(Intent.EXTRA_TEXT, content);
	            AppActivity.getInstance().startActivity(Intent.createChooser(intent, "メールアプリを選択してください"));
			}
		});
    	return "";
    }
    
    /**
     * Opens the SDK feedback flow for a role, and roleId serves both inside the role info and as
     * the separate custom id. roleLevel must be present, though the role info does not carry it.
     */
    private String platformToolFeedback(JSONObject json) throws JSONException
    {
        final String roleId = json.getString("roleId");
        final String roleName = json.getString("roleName");
        final String roleLevel = json.getString("roleLevel");
        final String serverId = json.getString("serverId");
        final String serverName = json.getString("serverName");
        
        AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String customId = roleId;
				FyjpRoleInfo roleInfo = new FyjpRoleInfo();
				roleInfo.roleId = roleId;
				roleInfo.roleName = roleName;
				roleInfo.serverId = serverId;
				roleInfo.serverName = serverName;
				
				FoyoJPSDK.getInstance().feedback(roleInfo, customId);
			}
		});
    	return "";
    }
}
