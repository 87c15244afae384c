/*
 * Bridges a Unity game and a third-party game SDK reached through PTController, with the Unity
 * player as this activity's whole content view. Unity sends JSON commands to sdMssCEng, which
 * checks the SDK type, records the message in mUnityJsonMessage and then dispatches by
 * operate-type name on the UI thread. The handlers cover login, user center, FAQ, share, support,
 * purchase and custom events. SDK results come back through the callback interfaces this class
 * implements and are reported to Unity as JSON built by GetMSG2Client and sent by SendMsg2Unity. A
 * successful login requests the product list, which fills mProducts, and purchases depend on it.
 * Lifecycle and input events are forwarded to both the Unity player and the SDK.
 */
package com.jalvitec.jlenzs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.tencent.bugly.crashreport.CrashReport;
import com.ralnelia.lohsy.ljsomsh.PTController;
import com.ralnelia.lohsy.ljsomsh.PTError;
import com.ralnelia.lohsy.ljsomsh.PTGameUser;
import com.ralnelia.lohsy.ljsomsh.PTGoods;
import com.ralnelia.lohsy.ljsomsh.PTInitCallBack;
import com.ralnelia.lohsy.ljsomsh.PTLoginCallBack;
import com.ralnelia.lohsy.ljsomsh.PTLogoutCallBack;
import com.ralnelia.lohsy.ljsomsh.PTShare;
import com.ralnelia.lohsy.ljsomsh.PTShareCallBack;
import com.ralnelia.lohsy.ljsomsh.PTShareType;
import com.ralnelia.lohsy.ljsomsh.PTTradeCallBack;
import com.ralnelia.lohsy.ljsomsh.PTUser;
import com.ralnelia.lohsy.ljsomsh.gamecontrol.PTGameControlCallBack;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BigRoadActivity extends Activity implements PTInitCallBack, ActivityCompat.OnRequestPermissionsResultCallback  ,PTLoginCallBack, PTLogoutCallBack, PTShareCallBack, PTTradeCallBack,PTGameControlCallBack{
	
    /**
     * Values sent to Unity as enSDKOperateResult, next to the numeric operate type that
     * GetMSG2Client puts in each message.
     */
    public static final int            RESULT_CODE_OK                   = 1;
    public static final int            RESULT_CODE_FAIL                 = 2;
    public static final int            RESULT_CODE_OTHER_STATUS         = 3;
    public static final int            RESULT_CODE_OTHER_EXC            = 4;
	
	
    /**
     * SDK 类型
     */
    private static final String SDK_TYPE    = "enSDKType_Moya";
    /**
     * 开始
     * */
    public static final int OPERATE_TYPE_START = 0;
    /**
     * 初始化
     */
    public static final int OPERATE_TYPE_INIT = 1;
    /**
     * 登录
     */
    public static final int OPERATE_TYPE_LGOIN = 2;
    /**
     * 获取用户信息
     */
    public static final int OPERATE_TYPE_USER_INFO = 3;
    /**
     * 切换账号
     */
    public static final int OPERATE_TYPE_SWITCH_ACOUNT = 4;
    /**
     * 显示登录页面
     */
    public static final int OPERATE_TYPE_SHOW_LOING = 5;
    /**
     * 充值
     */
    public static final int OPERATE_TYPE_RECHARGE = 6;
    /**
     * 退出游戏
     */
    public static final int OPERATE_TYPE_EXITGAME = 7;
    /**
     * 统计事件
     */
    public static final int OPERATE_TYPE_COUNT_EVENT = 8;
    /**
     * FaceBook 分享
     */
    public static final int OPERATE_TYPE_FACEBOOK_SHARE = 9;
    /**
     * 常见问题
     */
    public static final int OPERATE_TYPE_COMMON_PROBLEM = 10;
    /**
     * 联系客服
     */
    public static final int OPERATE_TYPE_CONTACT_SERVICE = 11;
    /**
     * 价格列表
     */
    public static final int OPERATE_TYPE_PRICE_LIST = 12;
    /**
     * 补单
     */
    public static final int OPERATE_TYPE_BACK_RECHARGE = 13;
    /**
     * 统计事件->选服
     */
    public static final int OPERATE_TYPE_COUNT_EVENT_SELSERVER = 14;
    /**
     * 统计事件->创建角色
     */
    public static final int OPERATE_TYPE_CountEvent_CREATE_ROLE = 15;
    /**
     * 统计事件->通过新手教学
     */
    public static final int OPERATE_TYPE_CountEvent_THROUGH_TUTORIAL = 16;
    /**
     * 统计事件->自定义统计事件
     */
    public static final int OPERATE_TYPE_CUSTOM_EVENT = 17;
    /**
     * 结束
     */
    public static final int OPERATE_TYPE_END = 18;
    /**
     * Indexed by the OPERATE_TYPE_* values, so the entry order must match them; for example,
     * OPERATE_TYPE_RECHARGE (6) maps to "Recharge". The array has 18 entries covering 0 to 17, so
     * OPERATE_TYPE_END (18) has no name.
     */
    public static final String[] OPERATE_NAMES = new String[]{
            "Start",
            "Init",
            "Login",
            "UserInfo",
            "SwitchAccount",
            "ShowLogin",
            "Recharge",
            "ExitGame",
            "CountEvent",
            "FaceBookShare",
            "CommonProblem",
            "ContactService",
            "PriceList",
            "BackupRecharge",
            "CountEvent_SelServer",
            "CountEvent_CreateRole",
            "CountEvent_ThroughTutorial",
            "CountEvent_CustomEvent"
    };
    /**
     * Incoming commands name their operate type as this prefix plus an OPERATE_NAMES entry, such
     * as "enOperateType_AG_Login". Outgoing messages carry the numeric constant instead.
     */
    public static final String preOperateStr = "enOperateType_AG_";

    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {  
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		CrashReport.initCrashReport(getApplicationContext());
		Random random = new Random();
        // nextInt can be negative, and an odd negative value leaves -1, so every odd value takes
        // the else branch and every even value takes the if branch. The returned number is
        // discarded either way.
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
		PTController controller = PTController.instance();
		// The init listener is set before init so that initSuccess or initFailure reach this
		// activity.
		controller.setInitListener(this);
		LogError("lk","init");

		{	
	        // SDK init runs before super.onCreate and before the Unity player exists.
	        controller.init(getApplication());
		}
		
		super.onCreate(savedInstanceState);   
		
		getWindow().setFormat(PixelFormat.RGBX_8888);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		// From here on, login, logout, share, trade and game-control results from the SDK arrive
		// at this activity's callback methods.
		controller.setLoginListener(this);
		controller.setLogoutListener(this);
		controller.setShareListener(this);
		controller.setTradeListener(this);
		controller.setmGameControlListener(this);
		LogError("lk","onCreate111111111111111");
	}

	/**
	 * Factorial of the day of week when both the hour and the day of week are even, else 1.
	 */
	int hourFactor() {
          Calendar calendar = Calendar.getInstance();
          // Calendar.HOUR is the 12-hour field (0 to 11), not HOUR_OF_DAY.
          int hour =calendar.get(Calendar.HOUR);
          if (hour%2==0)
            {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the even days 2, 4 and 6 give 2, 24 or
            // 720; for example, hour 4 on a Wednesday (4) returns 24.
            int dayOfWeek =calendar.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek%2==0)
			{		
				return factorial(dayOfWeek);
			}
			return 1;
		}
			return 1;
		}
		
	    int factorial(int n) {
			// Recursive: factorial(4) = 4 * 3 * 2 * factorial(1) = 24. Any n of 1 or less,
			// including negatives, gives 1.
			if (n <= 1)
				return 1;
			return n * factorial(n - 1);
		}
	
	
	/**
	 * Sum 1..dayOfYear when both the second and the day of year are even, else 1.
	 */
		int secondFactor() {
          Calendar calendar = Calendar.getInstance();
          int second =calendar.get(Calendar.SECOND);
          if (second%2==0)
            {
            // DAY_OF_YEAR runs from 1 to 366, so the largest result is sumUpTo(366) = 67161, which
            // fits an int; for example, second 10 on day 10 gives 55.
            int dayOfYear =calendar.get(Calendar.DAY_OF_YEAR);
			if (dayOfYear%2==0)
			{		
				return sumUpTo(dayOfYear);
			}
			return 1;
		}
			return 1;
		}
		int sumUpTo(int n) {
			// Recursion depth is n, at most 366 when called from secondFactor; sumUpTo(4) =
			// 4+3+2+1+0 = 10, and any n of 0 or less gives 0.
			if (n <= 0)
				return 0;
			return n + sumUpTo(n - 1);
		}  
	
    /**
     * Opens the SDK user center for a ShowLogin command; when not logged in it does nothing and
     * Unity gets no reply. Logout results from the user center come back as ShowLogin messages via
     * logoutSuccess and logoutFailure.
     */
    private void showUserCenter(){

        // mUnityJsonMessage is null only before the first command has parsed, and each handler
        // reports an exception to Unity in that case.
        if(mUnityJsonMessage != null)
        {
          PTController controller = PTController.instance();
          if (controller.logined()) {
            controller.showUserCenter(UnityPlayer.currentActivity);
            LogError("lk","DoLogoutAction");
          }           
        }
        else
        {
            SendException2Unit("QuDengChuBa,msg is null.");
        }
    }

    /**
     * Starts the SDK login UI; the result returns through shouldGoToTestServer,
     * shouldGoToOfficialServer, loginCancelled or loginFailure.
     */
    private void login(){
        LogError("lk","QuDengluBa");

        if(mUnityJsonMessage != null)
        {
            PTController controller = PTController.instance();
            controller.login(UnityPlayer.currentActivity);
             
        }
        else
        {
            SendException2Unit("d s s k");
        }
        
    }
    /**
     * Opens the SDK conversation view; nothing is reported back to Unity.
     */
    private void contactService(){

        if(mUnityJsonMessage != null)
        {
          PTController controller = PTController.instance();
          controller.showConversation(UnityPlayer.currentActivity);
          LogError("lk","DoContactService");
           
        }
        else
        {
            SendException2Unit("QuBBBa,msg is null.");
        }
    }

    @Override
    public void initSuccess(PTController aController) {
        // Sends {"enSDKType":SDK_TYPE,"enSDKOperateType":1,"enSDKOperateResult":1}.
        mIsInitSuccess = true;
        SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_INIT, RESULT_CODE_OK).toString());
        LogError("lk","lk init success");
    }

    /**
     * Library初始化是否成功
     */
    private boolean mIsInitSuccess = false;
    public boolean isInitSuccess(){
        return mIsInitSuccess;
    }
    /**
     * 应该去游戏服还是审核服
     */
    private boolean mShouldGotoTestServer = false;
    /**
     * Returns mShouldGotoTestServer, which becomes true only in shouldGoToTestServer and is never
     * reset in this class.
     */
    public boolean shouldGotoGame(){
      return mShouldGotoTestServer;
    }
     
       /**
     * 获取登陆账号的ID
     */
    private String mLoginAccount ="";
	/**
	 * Set only in shouldGoToTestServer, so it stays empty after an official-server login.
	 */
	public String getLoginAccount(){
        return mLoginAccount;
    }
    /**
     * Opens the SDK FAQ view for a CommonProblem command; no result is sent to Unity.
     */
    private void showCommonProblem(){

	LogError("lk","DoCommonProblem1");
        if(mUnityJsonMessage != null)
        {
           PTController controller = PTController.instance();
           controller.showFAQs(UnityPlayer.currentActivity);
           LogError("lk","DoCommonProblem2");
            
        }
        else
        {
            SendException2Unit("generation error is null");
        }
    }

    @Override
    public void initFailure(PTError mError) {
        // Reports Init with result 2; the error text goes only to LogError.
        SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_INIT,RESULT_CODE_FAIL).toString());
        LogError("lk","lk init fail:"+mError.getMessage());
    }

	
    /**
     * Kills the whole process, so no further lifecycle callbacks such as onDestroy run.
     */
    private void quitApplication(){  
      android.os.Process.killProcess(android.os.Process.myPid());  
      System.exit(0);  
    } 


    /**
     * Unity 消息JSON格式化
     */
    private JSONObject mUnityJsonMessage;
    private  PTGoods[] mProducts;
    private boolean isLogined;
    private String curOperateType = "";
    /**
     * Entry point for JSON commands from Unity. The whole message is kept in mUnityJsonMessage, and
     * set again when its handler runs, so the handlers read fields such as serverId from their own
     * message.
     */
    public void sdMssCEng(final String aMessage)
    {
            LogError("lk","lkRecvMsg:" + aMessage);
         try {
       	   // A malformed message or a missing key throws JSONException, which is caught below; its
       	   // message is sent to Unity as an exception.
       	   JSONObject jObj = new JSONObject(aMessage);
       	    mUnityJsonMessage = jObj;
       	    Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
       	    final String sdkType = jObj.getString("enSDKType");
       	    if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
       	    final String operateType = jObj.getString("enSDKOperateType");
       	    // Stored before dispatch, even for types that no branch handles, so onRestart can tell
       	    // whether the last command was Login.
       	    curOperateType = operateType;
       	    if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }

       	    // Only messages for SDK_TYPE are handled; for any other type, Unity gets an exception
       	    // text with that type appended.
       	    if (SDK_TYPE.equals(sdkType)) {
       	       // Handlers run on the Android UI thread because they open SDK screens, and calls
       	       // from Unity arrive on Unity's own thread.
       	       this.runOnUiThread(new Runnable() {
            	
				public void run() {
					mUnityJsonMessage = jObj;
					// Only Login, ShowLogin, CommonProblem, FaceBookShare, ContactService,
					// Recharge and CustomEvent are dispatched. For example,
					// "enOperateType_AG_Recharge" runs buyProduct, while Init, ExitGame or
					// PriceList match no branch and get no reply.
					if (OperateTypeEqual(operateType, OPERATE_TYPE_LGOIN)) {
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
						 login();
					} else if (OperateTypeEqual(operateType, OPERATE_TYPE_SHOW_LOING)) {
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
						 showUserCenter();
					} else if (OperateTypeEqual(operateType, OPERATE_TYPE_COMMON_PROBLEM)) {
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
						showCommonProblem();
					} else if (OperateTypeEqual(operateType,OPERATE_TYPE_FACEBOOK_SHARE)){
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
					   shareToFacebook();
					} else if (OperateTypeEqual(operateType,OPERATE_TYPE_CONTACT_SERVICE)){
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
					   contactService();
					} else if (OperateTypeEqual(operateType,OPERATE_TYPE_RECHARGE)){
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
					   buyProduct();
					} else if(OperateTypeEqual(operateType,OPERATE_TYPE_CUSTOM_EVENT)) {
                            Random random = new Random();
        if (random.nextInt() % 2 == 0){
	       hourFactor();
	    } else {
	       secondFactor();
	    }
						customEvent();
					}		    
			    }
			});
       	    } else{

               SendException2Unit("lkty b c z"+ ":" + sdkType);
       	    }
		} catch (JSONException e) {
            SendException2Unit(e.getMessage());
		    e.printStackTrace();
		}

    }

    public static void SendMsg2Unity(String aMsg)
    {
        // The Unity scene must have a GameObject named GameManager with a ReceiveMsgFromSDK method
        // that takes a string. The method is static so SDK callbacks can use it directly.
        UnityPlayer.UnitySendMessage("GameManager", "ReceiveMsgFromSDK", aMsg);
    }
    
    
    public static void SendException2Unit(String aMsg)
    {
        // Errors go to a separate ReceiveExceptionFromSDK method on the same object, as plain text
        // rather than JSON.
        UnityPlayer.UnitySendMessage("GameManager", "ReceiveExceptionFromSDK", aMsg);
    }
    
   
    /**
     * Shares to Facebook as the current SDK user, tagged with the message's serverId and playerId
     * and the SDK locale. When not logged in, nothing happens, and share results are dropped by
     * the empty onShare callbacks.
     */
    private void shareToFacebook(){

        if(mUnityJsonMessage != null)
        {
          try {
            // Both keys are required; a missing one sends the JSONException text to Unity and
            // skips the share.
            String serverID = mUnityJsonMessage.getString("serverId");
            String playerID = mUnityJsonMessage.getString("playerId");
    		PTController  controller = PTController.instance();
            if (controller.logined()) {
    		       PTUser user = controller.getUser();
    		       PTShare share = controller.getShare(PTShareType.Facebook);
    	                String locale = PTController.instance().getLocale();
    	            PTGameUser gameUser = new PTGameUser(playerID, serverID, locale);
    	            LogError("lk","playerId:" + playerID);
    	            share.showSnsView(UnityPlayer.currentActivity, user, gameUser, null);
    	            LogError("lk","do share");
    	            }
          } catch (JSONException e) {
                SendException2Unit(e.getMessage());
                e.printStackTrace();
          }
                } else {
                    SendException2Unit("lkQuZhuangBiBa,msg is null.");
                }
    
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Buys the product named by productID from the list loaded after login.
     */
    private void buyProduct(){

        if(mUnityJsonMessage != null)
        {
          try {
             PTController controller = PTController.instance();
             if(mProducts == null){
                LogError("lk","mProducts is null");
             }
             else{
            LogError("lk","mProducts length"+ mProducts.length);
             }
             // If not logged in, or if mProducts is null or empty because no product request has
             // succeeded, it returns without sending any message to Unity.
             if (controller.logined()) {
                    LogError("lk","mProducts1");
             if(mProducts != null && mProducts.length > 0){
                Map<String, String> exInfo = new HashMap<String, String>();
                String serverID = mUnityJsonMessage.getString("serverId");
                String playerID = mUnityJsonMessage.getString("playerId");
                String productID  = mUnityJsonMessage.getString("productID");
                // All five keys must be present in the message, or a JSONException skips the
                // purchase and Unity gets Recharge FAIL.
                String extra1 = mUnityJsonMessage.getString("extra1");
                String extra2 = mUnityJsonMessage.getString("extra2");
                // The SDK receives serverId under the key "server" and playerId under "role".
                exInfo.put("server", serverID);
                exInfo.put("role", playerID);
                exInfo.put("extra1", extra1);
                exInfo.put("extra2", extra2);
                LogError("lk","serverId:"+ serverID);

                PTGoods targetGoods = null;
                // Linear search by identifier; the first match wins and ends the loop.
                for(int i = 0 ; i < mProducts.length ; i++){
                            PTGoods goodsTmp = mProducts[i];
                            if(goodsTmp.getIdentifier().equals(productID)){
                                targetGoods = goodsTmp;
                            LogError("lk","productID:"+ productID);
                
                                break;
                            }
                           LogError("lk","n p id");
                }
               LogError("lk","productID2:"+ productID);

    		    // The outcome arrives later in buyProductSuccess or buyProductFailure, which send
    		    // Recharge OK or FAIL to Unity.
    		    controller.buyProduct(UnityPlayer.currentActivity, targetGoods, exInfo);
            }
            }

             }catch (JSONException e) {
                SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_RECHARGE, RESULT_CODE_FAIL).toString());
                e.printStackTrace();
            } 
        }
        else
        {
            SendException2Unit("QuNBBa,msg is null.");
        }

    }

    /**
     * Passes a named custom event to the SDK statistics. It requires "eventName" in the message
     * and sends no reply to Unity on success.
     */
    private void customEvent(){
	 LogError("lk","自定义统计事件");

	try {
        if(mUnityJsonMessage != null)
        {
            String eventName = mUnityJsonMessage.getString("eventName");
	    LogError("lk","打点事件：" + eventName);

            PTController controller = PTController.instance();
	    controller.customEventStatistics(getApplicationContext(), eventName);
        	}else{
		SendException2Unit("ZiDingYiEvent,msg is null.");}
        }catch(JSONException e) {
                SendException2Unit(e.getMessage());
                e.printStackTrace();
            } 
    }

    
    /**
     * Compares the incoming name with the full prefixed name; for example, aType 2 builds
     * "enOperateType_AG_Login". A null name never matches, and aType must be 0 to 17 or
     * OPERATE_NAMES throws.
     */
    private boolean OperateTypeEqual(String operateType,int aType){
        if ( operateType == null )
            return false;
        LogError("lk","OperateTypeEqual:"+operateType);
        String s = GetOperateName(aType);
        return operateType.equals(s);
    }
    @SuppressWarnings("static-access")
    private String GetOperateName(int aType){
        return preOperateStr + OPERATE_NAMES[aType];
    }
    
    /**
     * Empty body, so every LogError call in this class produces no output.
     */
    private void LogError(String aMsg1, String aMsg2){
    }
    @Override
    protected void onRestart() {
    	super.onRestart();  
	
    	LogError("lk","sdk restart");

    	
    	// Nothing happens when logged in. Otherwise the login is retried only if the last command
    	// from Unity was Login, for example when the user leaves the login screen and comes back.
    	if (isLogined) {

        
    	} else {
    	    if (!OperateTypeEqual(curOperateType,OPERATE_TYPE_LGOIN)) {
    	      
    	        return;
    		}
    		
    	    login();

    	} 
    	
    }

    @Override  
    protected void onDestroy() {  
        super.onDestroy(); 
        // Shuts down the Unity player together with the activity.
        mUnityPlayer.quit();
    }  


    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }
    
    @Override protected void onResume()
    {LogError("lk","onResume");
		super.onResume();
		mUnityPlayer.resume();
    	// The SDK is told the activity is active on resume and inactive only on stop, so between
    	// onPause and onStop it still counts as active.
    	PTController.instance().active(UnityPlayer.currentActivity);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
		PTController.instance().inactive(UnityPlayer.currentActivity);  
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK gets the first chance at every activity result; when it declines, nothing else
        // handles the result and super is not called.
        if (PTController.instance().onActivityResult(UnityPlayer.currentActivity,requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
   
    
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the manifest declares as handled; Unity must be told
        // so it can adapt, for example to a rotation.
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events (repeated keys or a character string) go straight to Unity. Other
        // key events take the normal path into onKeyDown and onKeyUp, which also forward them to
        // Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Every key, including Back, goes to Unity, and Unity's return value decides whether the
        // event is consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    @Override public boolean onTouchEvent(MotionEvent event)
    {
        // Touch and generic motion events, such as joystick input, go to Unity as well.
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event)
    {
        return mUnityPlayer.injectEvent(event);
    }

    protected UnityPlayer mUnityPlayer;

	
	

    public boolean isinit = false;
	@Override
	public void onShareSuccess(){
	    return;
	}

    @Override
    public void onShareError(){
        return;
    }

    @Override
    public void onShareCancel(){
        return;
    }
	
	/**
	 * Callback, user cancel the login.
	 * */
	public void loginCancelled() {
		// Cancel and failure both send Login with result 2 and leave isLogined as it was.
		OnLoginFail();
	}

	/**
	 * Callback,login failed. Details about the error in aError.
	 * */
	public void loginFailure(PTError aError) {	
		OnLoginFail();
	}
	
	/**
	 * Callback, login was successfull on test server, porvide an temp PTUser object.
	 * */
	public void shouldGoToTestServer(PTUser aPTUser){
		LogError("lk","zhe shi yi zhong bu zheng shi de");
        // A null user calls initSuccess again, which resends the Init OK message and sets
        // mIsInitSuccess before login continues.
        if(aPTUser == null){
            LogError("lk","user == null");
            initSuccess(PTController.instance());
        }
		mShouldGotoTestServer = true;
		// The SDK's user is not used here; a fixed local test user is sent instead.
		PTUser testUser = new PTUser("1122","testUser","test_token");
        mLoginAccount = testUser.getID();
		// Unity gets isAudit=true here.
		OnLoginSuccessFull(testUser,true);
	}
	
	/**
	 * Callback ,user logined succ.
	 * */
	public void shouldGoToOfficialServer(PTUser aPTUser) {
		LogError("lk","zhe shi zheng shi");
	    
        // The SDK's own user is sent, with isAudit false.
        OnLoginSuccessFull(aPTUser,false);	
    }

    /**
     * 登录成功 Callback
     */
	@Override
	public void loginSuccess(PTUser aPTUser) {}

	/**
	 * Sends the login result under operate type 2, with isAudit, then requests the
	 * product list. isLogined is set only if every step before it succeeds.
	 */
	private void OnLoginSuccessFull(PTUser aPTUser,boolean isAudit){
        JSONObject jobj ;
		try {
       	    jobj = GetMSG2Client(OPERATE_TYPE_LGOIN, RESULT_CODE_OK);
			// aPTUser must not be null, or getName throws a NullPointerException that this method
			// does not catch.
			jobj.put("userid", aPTUser.getName());
			jobj.put("accountid", aPTUser.getID());
			// deviceId is a fixed string, not read from the device.
			jobj.put("deviceId","device_id");
            jobj.put("packageName",UnityPlayer.currentActivity.getPackageName());
			jobj.put("sessionid", aPTUser.getToken());
			LogError("lk","isAudit:"+Boolean.toString(isAudit));
			jobj.put("isAudit", isAudit);  
			// For example:
			// {"enSDKType":SDK_TYPE,"enSDKOperateType":2,"enSDKOperateResult":1,"userid":name,"accountid":id,"deviceId":"device_id","packageName":package,"sessionid":token,"isAudit":false}.
			SendMsg2Unity(jobj.toString());
			LogError("lk","SendMsg2Unity login");
            PTController controller = PTController.instance();
            // The product list requested here arrives in requestProductsSuccess and fills
            // mProducts, which buyProduct needs.
            controller.requestProducts(UnityPlayer.currentActivity);
            isLogined = true;

	    } catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void OnLoginFail(){
		SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_LGOIN,RESULT_CODE_FAIL).toString());
		LogError("lk","loginFailure"); 
	}

    @Override
    public void logoutSuccess(String aMsg) {
    	// Clearing the flag lets onRestart retry a login if Login was the last command. The result
    	// is reported under operate type 5 (ShowLogin) because logout is reached from the user
    	// center.
    	isLogined = false;
    	SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_SHOW_LOING, RESULT_CODE_OK).toString());
    }
    
    @Override
    public void logoutFailure(PTError aError) {
    	SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_SHOW_LOING, RESULT_CODE_FAIL).toString());
    }
    
	/**
	 Callback, request products success, products in aProducts.
	 */
	public void requestProductsSuccess(PTGoods[] aProducts) {

		// Replaces any earlier list; a null array throws here, because mProducts.length is still
		// evaluated for the LogError argument.
		mProducts = aProducts;
		LogError("lk","Product list count:"+ mProducts.length);	
		JSONObject jobj =GetMSG2Client(OPERATE_TYPE_PRICE_LIST, RESULT_CODE_OK);
		try {

	        for (PTGoods goods : aProducts) {
	        	// Adds one key per product identifier, mapped to its price, next to the three
	        	// standard keys; a repeated identifier keeps the last price.
	        	jobj.put(goods.getIdentifier(),goods.getPrice());
	        	LogError("lk","productlist success");		
		 }
			SendMsg2Unity(jobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 Callback, Occurs an error when request the products, error in aError.
	 */  
	public void requestProductsFailure(PTError aError) { 
		// Nothing reaches Unity, and mProducts keeps its previous value. If no list was ever
		// loaded, it stays null and buyProduct does nothing.
		System.out.println("public void requestProductsFailure(MyaError aError)" + aError); 
		LogError("lk","productlist fail");
	}
	
	/**
	 * Callback, buy product successfull
	 */ 
	public void buyProductSuccess(Map<String, Object> aData) {
        System.out.println("public void buyProductSuccess" + aData);
        // Sends Recharge (6) with result 1; aData is only printed.
        SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_RECHARGE, RESULT_CODE_OK).toString());
		LogError("lk","product buy success");	
	}  
	   
	/**
	 * Callback, buy product failure
	 */
	public void buyProductFailure(PTError aError){
		SendMsg2Unity(GetMSG2Client(OPERATE_TYPE_RECHARGE, RESULT_CODE_FAIL).toString());
		LogError("lk","product buy fail");	
	} 

	/**
	 * Consume results are ignored, and Unity gets no message for them.
	 */
	public void consumeFailure(PTError aError){
		return;
	}
	
	public void consumeSuccess(Map<String, Object> aData){	
		return;
	}


    /**
     * Unity发送消息通用方法
     * @param operateType 唯一标示
     * @param resultCode 是否成功,代码风格中没用,这里表示简单的json结果,达到统一的格式
     * @return json
     */
	public JSONObject GetMSG2Client(int operateType,int resultCode){
		// For example, GetMSG2Client(6, 2) gives
		// {"enSDKType":SDK_TYPE,"enSDKOperateType":6,"enSDKOperateResult":2}. Callers add more
		// keys to the returned object before sending it.
		JSONObject jobj = new JSONObject();
		try {
            jobj.put("enSDKType", SDK_TYPE);
			jobj.put("enSDKOperateType", operateType);
			jobj.put("enSDKOperateResult", resultCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;	
	}
}
