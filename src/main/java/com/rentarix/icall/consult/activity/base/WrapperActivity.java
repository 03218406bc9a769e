/*
 * Base activity that moves callbacks from the core service and network layer onto the UI thread
 * through one Handler. That Handler shows or updates a progress dialog, passes successful response
 * documents to the subclass's onUpdateUI and turns failures into toasts. onResume registers the
 * activity as the application's core service listener and onPause clears it, each time starting
 * HSCoreService with the bind_listener action. A service-destroyed broadcast restarts the service.
 * The class also holds a wake lock, keyguard lock and vibrator for lighting the screen, and limits
 * contact-state reloads to one per 2.5 seconds.
 */
package com.rentarix.icall.consult.activity.base;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.hisun.phone.core.voice.Device;
import com.rentarix.icall.CASApplication;
import com.rentarix.icall.R;
import com.rentarix.icall.consult.activity.LoginPageActivity;
import com.rentarix.icall.core.ContactsCache;
import com.rentarix.icall.core.CoreServiceListener;
import com.rentarix.icall.core.RLVoiceHelper;
import com.rentarix.icall.core.UICallback;
import com.rentarix.icall.core.contact.ContactsException;
import com.rentarix.icall.core.io.FileAccessor;
import com.rentarix.icall.core.net.HandlerException;
import com.rentarix.icall.core.tools.ServerException;
import com.rentarix.icall.dialog.CCPProgressDialog;
import com.rentarix.icall.model.ContactState;
import com.rentarix.icall.model.Document;
import com.rentarix.icall.model.nat.SysPacket;
import com.rentarix.icall.service.HSCoreService;
import com.rentarix.icall.utils.LogUtil;
import com.rentarix.icall.utils.ToastUtil;
import com.rentarix.icall.utils.plugin.ErrorMessage;

import java.util.ArrayList;

public abstract class WrapperActivity extends BaseActivity implements DialogInterface.OnCancelListener,UICallback ,CoreServiceListener{

    private CCPProgressDialog mProgressDialog;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private WindowManager mWindowManager;
    private Vibrator mVibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// handleReceive below restarts the core service when the first of these two broadcasts
    	// arrives.
    	register(new String[]{"com.hisun.phone.intent.HisunIntent.ACTION_SERVICE_DESTORY", 
    			"com.rentarix.icall.intent.CASIntent.ACTION_FORCE_DEACTIVE"});
		// Must run here, before lockScreen or releaseLockScreen can be called, because it creates
		// mWakeLock.
		initScreenStates();
    }
	
	@Override
    protected void onResume() {
        // 清除闹铃铃声
        FileAccessor.stopMedia();
        // Core service callbacks reach this activity only while it is in the foreground; onPause
        // sets the listener back to null.
        CASApplication.getInstance().setCoreServiceListener(this);
        // The same bind_listener start is sent after the listener is set here and after it is
        // cleared in onPause.
        startService("bind_listener");
        super.onResume();
    }
	
	/**
	 * A null or empty action starts the service with no action set, as handleReceive does with an
	 * empty string.
	 */
	protected final void startService(String action) {
    	Intent it = new Intent(this, HSCoreService.class);
    	if(action!=null && !action.equals("")) {
    		it.setAction(action);
    	}
    	startService(it);
    }
	
	@Override
    protected void onPause() {
        // Cleared before super.onPause so no callback is routed to an activity that is leaving the
        // foreground.
        CASApplication.getInstance().setCoreServiceListener(null);
        startService("bind_listener");
        super.onPause();
    }

	// 处理进度框、界面刷新及错误提示消息
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Every message kind is handled inside this try, so any exception thrown while
        	// handling is logged instead of escaping the handler.
        	try {
	            // Stays empty unless a branch sets it; a toast is shown at the end only for
	            // non-empty text.
	            String errorText = "";
	            // Posted by showConnectionProgress with the style in arg1. The dialog text comes
	            // from the progress_text_2 string rather than obj, and this activity is its cancel
	            // listener.
	            if (msg.what == 4123) {
	                int style = msg.arg1;
	                String text = (String) msg.obj;
	                mProgressDialog = CCPProgressDialog.showCCPProgressDialog(
	                        WrapperActivity.this,
	                        getString(R.string.progress_text_2), true, style, WrapperActivity.this);
	            } else if (msg.what == 259) {
	                // Posted by closeConnectionProgress; it dismisses the dialog created by the
	                // 4123 branch.
	                mProgressDialog.dismiss();
	            } else if (msg.what == 4124) {
	                String text = (String) msg.obj;
	                int progress = msg.arg1;
	                // A null text keeps the current message, and a progress of -1 keeps the
	                // current progress.
	                if (text != null) {
	                    mProgressDialog.setMessage(text);
	                }
	                if (progress != -1) {
	                    mProgressDialog.setProgress(progress);
	                }
	            }else if(msg.what == 256){
	            	Document doc = null;;
					try {
						doc = (Document) msg.obj;
						// Returning inside the try still runs the finally block, where
						// releaseUIUpdated ignores a null document.
						if(doc==null){
							return;
						}
						// Only the code "000000" counts as success, and onUpdateUI is never called
						// for any other code. A null code throws here, and the catch below shows
						// the generic connection error.
						if(!doc.getRespCode().equals("000000")) {
			                String desc = doc.getRespDesc();
			                if(desc==null ||desc.length()==0)
			                	desc = "无法连接服务器，请稍后重试!";
			                try {
								// A non-numeric code throws NumberFormatException, which is
								// ignored, so the raw toast below is shown instead.
								String message = ErrorMessage.getErrorMessage(Integer.parseInt(doc.getRespCode()));
								if(!TextUtils.isEmpty(message)){
									ToastUtil.showMessage(message);
									return;
								}
							} catch (NumberFormatException e) {
							}
			                // For example, desc "timeout" with code "100005" shows
			                // "timeout[100005]".
			                Toast.makeText(WrapperActivity.this, (desc+"["+doc.getRespCode()+"]"),	Toast.LENGTH_SHORT).show();
			                return;
			            }
						// An exception from the subclass lands in the catch below and shows the
						// generic connection error.
						onUpdateUI(doc);
					} catch(Exception e) {
			            e.printStackTrace();
			            errorText = "无法连接服务器，请稍后重试!";
			        }finally{
			        	// Runs on every path after the document is read, including the early
			        	// returns, so each received document is released once.
			        	releaseUIUpdated(doc);
			        }
	            }else if (msg.what == 4171) {
	                // Posted by onError for a HandlerException.
	                errorText = "无法连接到服务器，请检查你的网络或稍后重试";
	            }else if (msg.what == 4170 || msg.what == 4173) {
					// Code 4173 is posted by onError for a ContactsException.
					errorText = "无法连接服务器，请稍后重试!";
				}else if(msg.what==4174){
					errorText = (String)msg.obj;
				}
	            else if(msg.what==4175){
	            	// Posted by onError for a ServerException, with the numeric server code in
	            	// arg1. Also posted by onShowToast with a CharSequence and arg1 of 0.
	            	if(msg.obj instanceof ServerException){
	            		ServerException se = (ServerException)msg.obj;
	            		errorText = se.getMessage();
	            	} else if(msg.obj instanceof CharSequence){
	            		errorText = msg.obj.toString();
	            	}
	            	// A mapped message for arg1 replaces the exception text. A code with no
	            	// mapping keeps the text taken from obj.
	            	String errorPrompt = ErrorMessage.getErrorMessage(msg.arg1);
	            	if(!TextUtils.isEmpty(errorPrompt)){
	            		errorText = errorPrompt;
	            	}
	            	// 未验证
	            	if(WrapperActivity.this instanceof LoginPageActivity && msg.arg1 == 111701) {
	            	    sendBroadcast(new Intent("com.rentarix.icall.intent.ACTION_IS_REGISTER"));
	            	    return;
	            	}
	            	
	            }
	            if (!TextUtils.isEmpty(errorText)) {
	            	Toast.makeText(WrapperActivity.this, errorText, Toast.LENGTH_SHORT).show();
	            }
	            
	            super.handleMessage(msg);
        	} catch(Exception e) {
        		LogUtil.e(e.getMessage());
        	}
        }
    };

    protected void onProgressDialogCancle(){
         
    }
    

    @Override
    public void showConnectionProgress(int style, String text) {
        // Posting to the handler lets callers on any thread drive the dialog; the matching case in
        // handleMessage does the UI work.
        Message msg = Message.obtain();
        msg.arg1 = style;
        msg.obj = text;
        msg.what = 4123;
        this.handler.sendMessage(msg);
    }

    @Override
    public void closeConnectionProgress() {
        this.handler.sendEmptyMessage(259);
    }

    @Override
    public void notifyProgress(String text, int progress) {
        // A progress of -1 tells the handler to leave the current progress value unchanged.
        Message msg = Message.obtain();
        msg.arg1 = progress;
        msg.obj = text;
        msg.what = 4124;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onProcess(Document process) {
        // The document is handed to the handler, which checks its response code before calling
        // onUpdateUI.
        Message message = Message.obtain();
        message.obj = process;
        message.what = 256;
        this.handler.sendMessage(message);
    }

    @Override
    public void onError(String errorCode, Exception e) {
        // The exception's type selects the message code, so the handler can choose the toast text.
        Message message = Message.obtain();
        message.obj = e;
        
        if (e instanceof HandlerException) {
            message.what = 4171;
        } else if (e instanceof ContactsException) {
            message.what = 4173;
        }  else if (e instanceof ServerException) {
            // A server code that is not numeric leaves arg1 at 0.
            try {
                // For example, server code "111701" gives arg1 111701, which the handler's
                // login-page check tests.
                message.arg1 = Integer.parseInt(((ServerException)e).getServerCode());
            } catch (NumberFormatException ex) {
            }
            message.what = 4175;
        } else {
            message.what = 4172;
        }
        this.handler.sendMessage(message);
    }
    /**
     * Runs on the handler's thread, only for documents whose response code is "000000". If it
     * throws, a generic connection toast is shown, and the document is released afterwards in
     * either case.
     */
    protected abstract void onUpdateUI(Document process) throws Exception;
    
    
    /**
     * Posts a message with no obj to this activity's own handler after the given delay.
     */
    protected final void sendToTarget(int what, long delayMillis) {
		sendToTarget(handler, what, null ,delayMillis);
	}

	protected final void sendToTarget(Handler target, int what, Object obj,long delayMillis) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		target.sendMessageDelayed(msg, delayMillis);
	}
	
	public Handler getHandler(){
		return handler;
	}
	
	/**
	 * Called from the handler's finally block after each document message; a null document is
	 * skipped.
	 */
	protected void releaseUIUpdated(Document doc){
		if(doc!=null){
			doc.released();
		}
	}

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation replaces the default one.
        overridePendingTransition(R.anim.fast_faded_in, R.anim.push_down_out);
    }
    
    /**
     * Both managers are null on the first call from onCreate, so mPowerManager is always set
     * before newWakeLock runs. Each call creates a new wake lock.
     */
    private void initScreenStates() {
        if(mAudioManager == null) {
            mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }
        if(mWindowManager == null) {
            mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            mPowerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        }
        // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on instead of only keeping it on.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP, "CASTelephone");
    }
    /**
     * Set only when lockScreen finds the keyguard showing; releaseLockScreen re-enables it through
     * this lock.
     */
    private KeyguardManager.KeyguardLock kl = null;
    private AudioManager mAudioManager = null;
    
    //亮屏
    public void lockScreen() {
        KeyguardManager km = (KeyguardManager)getSystemService(this.KEYGUARD_SERVICE);
        // The keyguard is disabled only when it is currently showing, but the wake lock is
        // acquired in every case.
        if(km.inKeyguardRestrictedInputMode()) {
            kl = km.newKeyguardLock("CASTelephone");
            kl.disableKeyguard();
        }
        
        
        // Wake locks are reference counted by default, so each acquire here needs its own release
        // in releaseLockScreen.
        mWakeLock.acquire();
    }
    
    //取消亮屏
    public void releaseLockScreen() {
        if(kl!=null) {
            kl.reenableKeyguard();
        }
        
        // 防止 WakeLock 已被释放时再次 release() 抛出异常
        if(mWakeLock !=null)
        try {
            mWakeLock.release();
        }catch (Exception e) {
            System.out.println("mWakeLock may already release");
        }
    }
    
    /**
     * Synchronized so that concurrent first calls fetch the Vibrator service only once.
     */
    public synchronized void vibrate(long milliseconds) {
        if(mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(milliseconds);
    }
    
    @Override
	protected void handleReceive(Context context, Intent intent) {
		super.handleReceive(context, intent);
		// Restarts the core service with no action after it reports being destroyed.
		if(intent != null 
				&& "com.hisun.phone.intent.HisunIntent.ACTION_SERVICE_DESTORY".equals(intent.getAction())){
			startService("");
		}
	}
	
	/**
	 * May return null; checkeDeviceHelper tests for exactly that case.
	 */
	protected Device getDeviceHelper(){
		return RLVoiceHelper.getInstance().getDevice();
	}
	
	protected boolean checkeDeviceHelper(){
		return (getDeviceHelper()!=null);
	}

    protected void handleNotifyMessage(Message msg) {
    }

    /**
     * Time of the last contact-state reload. Starting at 0 lets the first call through.
     */
    long t = 0;
    @Override
    public void onContactsStateChanged(ArrayList<ContactState.Entry> data) {
       // With t at 10000 ms, a call at 11000 is skipped because 1000 is less than 2500, and a call
       // at 12600 reloads. The data list is cleared only when a reload runs.
       if(System.currentTimeMillis()-t>2500){
          try{
        	  ContactsCache.getInstance().loadContactsState();
          }finally{
        	  if(data!=null){
        		  data.clear();
        	  }
        	  // Updated in finally, so a reload that throws still starts a new 2.5 second window.
        	  t = System.currentTimeMillis();
          }
       }
    }

    @Override
    public void onRequestError(int what, String errInfo) {
    	// For example, errInfo "timeout" with what 5 shows "timeout(5)".
    	ToastUtil.showMessage(errInfo + "(" + what + ")");
    }

    @Override
    public final void onUpdateVersion(SysPacket sysPacket) {
        
    }

    @Override
    public void onTriggerAction(int action) {
        
    }

	@Override
	public final void onShowToast(CharSequence message) {
		// An empty or null message is replaced by the default network error text. It is then
		// posted as code 4175 with arg1 0, so an ErrorMessage mapping for code 0 would replace it.
		if(message==null || message.length()==0){
			message="无法连接到服务器，请检查你的网络或稍后重试";
		}
		sendToTarget(getHandler(), 4175, message,0);		
	}
	
}
