/*
 * Inflates its layout from ccp_chatting_footer2 and wires every control in initViews, so all
 * behaviour lives in the listeners set there and in the voice touch listener. Outgoing work goes
 * to two callbacks: OnChattingFooterLinstener for text, voice recording and dialing, and
 * OnChattingPanelClickListener for the attachment items. canAct is the gate most actions pass
 * through: it runs the all-panel click listener first and then reads mShielded, which that
 * listener may change through enableShield. The voice gesture, the recording popup methods and
 * setCancle share mCancle and mRecording to decide whether a release sends or cancels.
 */
package com.rentarix.icall.ui.base.im;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentarix.icall.R;

/**
 * Input bar of the chat screen: text input with send, hold-to-talk voice button, emoji and
 * attachment panels, and a dial button. Every action that sends something first runs the
 * all-panel listener, which may shield the bar (sending not allowed); a shielded bar does nothing
 * but run that listener again.
 */
public class CCPChattingFooter2 extends LinearLayout {

	public static final int CHATTING_MODE_TEXT = 1;
	public static final int CHATTING_MODE_VOICE = 2;

	/** moving the finger this far above the voice button cancels the recording */
	private static final int CANCEL_DISTANCE = 50;

	/**
	 * Five levels; displayAmplitude maps an amplitude to an index from 0 to 4.
	 */
	private static final int[] VOLUME = { R.drawable.volume_0, R.drawable.volume_1, R.drawable.volume_2,
			R.drawable.volume_3, R.drawable.volume_4 };

	private EditText mEditText;
	private Button mModeBtn;
	private Button mVoiceBtn;
	private Button mSendBtn;
	private Button mAttachBtn;
	private View mShield;
	private View mBottomPanel;
	private SmileyPanel mSmileyPanel;
	private View mAppPanel;
	private View mAddNumBtn;
	private View mInviteDoctorBtn;
	private View mInviteSickBtn;

	private PopupWindow mRecordWindow;
	private ImageView mRecordVolume;
	private TextView mRecordTips;

	private OnChattingFooterLinstener mFooterListener;
	private OnChattingPanelClickListener mPanelListener;
	private View.OnClickListener mAllPanelClick;

	private int mMode = CHATTING_MODE_TEXT;
	/**
	 * Read by canAct after the all-panel listener has run; changed only by enableShield.
	 */
	private boolean mShielded = false;
	/**
	 * True when the finger has slid far enough up that releasing should cancel the recording
	 * instead of sending it.
	 */
	private boolean mCancle = false;
	/**
	 * Set only when a recording actually started on ACTION_DOWN; release handling is skipped while
	 * it is false, so a blocked press sends no stop or cancel.
	 */
	private boolean mRecording = false;
	/**
	 * Name of the last panel opened; togglePanel compares against it to close the panel on a
	 * second tap of the same button.
	 */
	private String mPanelName = SmileyPanel.APP_PANEL_NAME_DEFAULT;

	public CCPChattingFooter2(Context context) {
		this(context, null);
	}

	public CCPChattingFooter2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.ccp_chatting_footer2, this, true);
		initViews();
	}

	private void initViews() {
		mEditText = (EditText) findViewById(R.id.chatting_content_et);
		mModeBtn = (Button) findViewById(R.id.chatting_mode_btn);
		mVoiceBtn = (Button) findViewById(R.id.chatting_voice_btn);
		mSendBtn = (Button) findViewById(R.id.chatting_send_btn);
		mAttachBtn = (Button) findViewById(R.id.chatting_attach_btn);
		mShield = findViewById(R.id.chatting_shield);
		mBottomPanel = findViewById(R.id.chatting_bottom_panel);
		mSmileyPanel = (SmileyPanel) findViewById(R.id.chatting_smiley_panel);
		mAppPanel = findViewById(R.id.chatting_app_panel);
		mAddNumBtn = findViewById(R.id.chatting_plug_add_num);
		mInviteDoctorBtn = findViewById(R.id.chatting_plug_invite_doctor);
		mInviteSickBtn = findViewById(R.id.chatting_plug_invite_sick);

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean empty = TextUtils.isEmpty(s);
				// An empty box shows the attach button in place of send, so the two never show
				// together.
				mSendBtn.setVisibility(empty ? View.GONE : View.VISIBLE);
				mAttachBtn.setVisibility(empty ? View.VISIBLE : View.GONE);
				if (mFooterListener != null) {
					// Called on every change, including the clearing that follows a send.
					mFooterListener.OnUpdateTextOutBoxRequest(s);
				}
			}
		});
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus and tapping both close any open panel; the click case covers taps
				// when the box already has focus.
				if (hasFocus) {
					onEditMode();
				}
			}
		});
		mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEditMode();
			}
		});
		mShield.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is ignored; the tap only gives the all-panel listener a chance to
				// lift the shield.
				canAct(v);
			}
		});
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mEditText.getText().toString();
				// canAct runs first, so the all-panel listener sees the tap even for blank text;
				// only text with something besides whitespace is sent, untrimmed, and the box is
				// then cleared.
				if (canAct(v) && text.trim().length() > 0 && mFooterListener != null) {
					mFooterListener.OnSendTextMessageRequest(text);
					mEditText.setText("");
				}
			}
		});
		mModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setMode(mMode == CHATTING_MODE_TEXT ? CHATTING_MODE_VOICE : CHATTING_MODE_TEXT);
			}
		});
		findViewById(R.id.chatting_smiley_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canAct(v)) {
					togglePanel(SmileyPanel.SMILEY_PANEL_NAME);
				}
			}
		});
		mAttachBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canAct(v)) {
					togglePanel(SmileyPanel.APP_PANEL_NAME_DEFAULT);
				}
			}
		});
		// Dialing does not pass through canAct, so it still works while the bar is shielded.
		findViewById(R.id.chatting_dial_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFooterListener != null) {
					mFooterListener.OnDailRequest();
				}
			}
		});
		mVoiceBtn.setOnTouchListener(mVoiceTouchListener);

		// Every attachment item first goes through canAct, then closes the bottom panel before its
		// callback runs.
		View.OnClickListener plugClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!canAct(v) || mPanelListener == null) {
					return;
				}
				hideBottomPanel();
				int id = v.getId();
				if (id == R.id.chatting_plug_take_pic) {
					mPanelListener.OnTakingPictureRequest();
				} else if (id == R.id.chatting_plug_image) {
					mPanelListener.OnSelectImageReuqest();
				} else if (id == R.id.chatting_plug_file) {
					mPanelListener.OnSelectFileRequest();
				} else if (id == R.id.chatting_plug_contact) {
					mPanelListener.OnContact();
				} else if (id == R.id.chatting_plug_add_num) {
					mPanelListener.OnAddNum();
				} else if (id == R.id.chatting_plug_invite_doctor) {
					mPanelListener.OnInviteDoctor();
				} else if (id == R.id.chatting_plug_invite_sick) {
					mPanelListener.OnInviteSick();
				}
			}
		};
		// Each id here must exist in the inflated layout, since each one is looked up and given
		// the shared listener.
		int[] plugs = { R.id.chatting_plug_take_pic, R.id.chatting_plug_image, R.id.chatting_plug_file,
				R.id.chatting_plug_contact, R.id.chatting_plug_add_num, R.id.chatting_plug_invite_doctor,
				R.id.chatting_plug_invite_sick };
		for (int id : plugs) {
			findViewById(id).setOnClickListener(plugClick);
		}
	}

	/**
	 * Hold to talk: down starts, sliding up past the button marks the recording to be cancelled,
	 * release stops (sends) or cancels it.
	 */
	private final View.OnTouchListener mVoiceTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Without a footer listener the touch is not consumed and the button handles it as
			// usual.
			if (mFooterListener == null) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A blocked press is consumed but starts nothing, leaving mRecording false so the
				// matching release is ignored.
				if (!canAct(v)) {
					return true;
				}
				mCancle = false;
				mRecording = true;
				mVoiceBtn.setText(R.string.chatting_voice_release);
				// Init is always requested right before start.
				mFooterListener.OnVoiceRcdInitReuqest();
				mFooterListener.OnVoiceRcdStartRequest();
				break;
			case MotionEvent.ACTION_MOVE:
				// event.getY() is relative to the button, so moving to 60px above its top marks
				// cancel and moving back to 30px above clears it; the tips text follows.
				setCancle(event.getY() < -CANCEL_DISTANCE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!mRecording) {
					break;
				}
				mRecording = false;
				mVoiceBtn.setText(R.string.chatting_voice_hold);
				// A gesture cancelled by the system always cancels the recording, even when the
				// finger stayed on the button.
				if (mCancle || event.getAction() == MotionEvent.ACTION_CANCEL) {
					mFooterListener.OnVoiceRcdCancelRequest();
				} else {
					mFooterListener.OnVoiceRcdStopRequest();
				}
				// Reset so the next recording starts uncancelled.
				mCancle = false;
				break;
			default:
				break;
			}
			return true;
		}
	};

	/**
	 * Runs the all-panel listener (it decides whether the bar is shielded) and tells whether the
	 * action may go on.
	 */
	private boolean canAct(View v) {
		if (mAllPanelClick != null) {
			mAllPanelClick.onClick(v);
		}
		// mShielded is read after the listener returns, so an enableShield call made inside it
		// already applies to this same action.
		return !mShielded;
	}

	private void onEditMode() {
		hideBottomPanel();
		if (mFooterListener != null) {
			mFooterListener.OnInEditMode();
		}
	}

	private void setMode(int mode) {
		mMode = mode;
		boolean voice = mode == CHATTING_MODE_VOICE;
		mVoiceBtn.setVisibility(voice ? View.VISIBLE : View.GONE);
		mEditText.setVisibility(voice ? View.GONE : View.VISIBLE);
		mModeBtn.setText(voice ? R.string.chatting_mode_text : R.string.chatting_mode_voice);
		// Voice mode needs neither the keyboard nor an open panel.
		if (voice) {
			hideBottomPanel();
			hideKeyboard();
		}
	}

	private void togglePanel(String name) {
		// A second tap on the button of the panel that is showing closes it; any other case shows
		// the requested panel.
		if (mBottomPanel.getVisibility() == View.VISIBLE && name.equals(mPanelName)) {
			hideBottomPanel();
			return;
		}
		mPanelName = name;
		boolean smiley = SmileyPanel.SMILEY_PANEL_NAME.equals(name);
		if (smiley) {
			// Smileys go into the text box, so voice mode is switched off first.
			setMode(CHATTING_MODE_TEXT);
		}
		mSmileyPanel.setVisibility(smiley ? View.VISIBLE : View.GONE);
		mAppPanel.setVisibility(smiley ? View.GONE : View.VISIBLE);
		// The keyboard is hidden before the panel shows, so the two do not stack.
		hideKeyboard();
		mBottomPanel.setVisibility(View.VISIBLE);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		}
	}

	public void setOnChattingFooterLinstener(OnChattingFooterLinstener l) {
		mFooterListener = l;
	}

	public void setOnChattingPanelClickListener(OnChattingPanelClickListener l) {
		mPanelListener = l;
	}

	public void setOnAllPanelClick(View.OnClickListener l) {
		mAllPanelClick = l;
	}

	/** puts text (a kept draft) in the input box, the cursor at its end */
	public void setEditText(CharSequence text) {
		mEditText.setText(text);
		// Uses the box's length after setText, so the cursor lands at the end of the new text.
		mEditText.setSelection(mEditText.length());
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mEditText.addTextChangedListener(watcher);
	}

	/** a shielded bar sends nothing; a tap on it asks the all-panel listener again */
	public void enableShield(boolean enable) {
		mShielded = enable;
		mShield.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public int getMode() {
		return mMode;
	}

	public boolean isButtomPanelNotVisibility() {
		return mBottomPanel.getVisibility() != View.VISIBLE;
	}

	public void hideBottomPanel() {
		mBottomPanel.setVisibility(View.GONE);
	}

	/** the named panel opens next time; any open panel closes */
	public void switchChattingPanel(String panelName) {
		mPanelName = panelName;
		hideBottomPanel();
	}

	public void initSmileyPanel() {
		// Connects the smiley panel to this input box, so chosen smileys are written into it.
		mSmileyPanel.setInput(mEditText);
	}

	public void setAddNum(boolean show) {
		mAddNumBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setInviteDoctor(boolean show) {
		mInviteDoctorBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setInviteSick(boolean show) {
		mInviteSickBtn.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** marks the recording in progress as to be cancelled (or not) when the finger lifts */
	public void setCancle(boolean cancle) {
		mCancle = cancle;
		if (mRecordTips != null) {
			mRecordTips.setText(cancle ? R.string.chatting_voice_cancel_tips : R.string.chatting_voice_slide_tips);
		}
	}

	/**
	 * Shows the recording window over the message list; height is the list's height.
	 */
	public void showVoiceRecordWindow(int height) {
		// The popup and its views are inflated once and reused for later recordings.
		if (mRecordWindow == null) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.voice_rcd_hint_window, null);
			mRecordVolume = (ImageView) v.findViewById(R.id.voice_rcd_hint_volume);
			mRecordTips = (TextView) v.findViewById(R.id.voice_rcd_hint_tv);
			mRecordWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		mRecordVolume.setVisibility(View.VISIBLE);
		mRecordVolume.setImageResource(VOLUME[0]);
		mRecordTips.setText(R.string.chatting_voice_slide_tips);
		// Skipped while detached, since a popup cannot be shown without a window token, and while
		// already showing so it is not shown twice.
		if (!mRecordWindow.isShowing() && getWindowToken() != null) {
			// Horizontally centred, a third of the way down the given height: a height of 900 puts
			// it 300px from the top, and a negative height puts it at 0.
			mRecordWindow.showAtLocation(this, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, Math.max(height, 0) / 3);
		}
	}

	public void showVoiceRecording() {
		// Leaves the cancel tip in place while the release is marked to cancel.
		if (mRecordVolume != null && !mCancle) {
			mRecordVolume.setVisibility(View.VISIBLE);
			mRecordTips.setText(R.string.chatting_voice_slide_tips);
		}
	}

	/**
	 * Amplitude either as a fraction (0..1) or as a recorder amplitude (0..32767).
	 */
	public void displayAmplitude(double amplitude) {
		if (mRecordVolume == null) {
			return;
		}
		// Values above 1 are treated as recorder amplitudes: 16384 gives 0.5, and (int)(0.5 * 5)
		// gives level 2. Fractions are clamped to 0.99, so 1.0 or anything louder gives level 4
		// and never indexes past the array; negative values give level 0.
		double fraction = amplitude > 1 ? amplitude / 32768 : amplitude;
		int level = (int) (Math.max(0, Math.min(fraction, 0.99)) * VOLUME.length);
		mRecordVolume.setImageResource(VOLUME[level]);
	}

	/** the recording was too short to send: says so briefly */
	public void tooShortPopuWindow() {
		// Does nothing unless the recording window is up.
		if (mRecordWindow == null || !mRecordWindow.isShowing()) {
			return;
		}
		mRecordVolume.setVisibility(View.GONE);
		mRecordTips.setText(R.string.chatting_voice_too_short);
		// Posted on this view, so the dismissal runs on the UI thread 500ms later.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissPopuWindow();
			}
		}, 500);
	}

	public void dismissPopuWindow() {
		if (mRecordWindow != null && mRecordWindow.isShowing()) {
			mRecordWindow.dismiss();
		}
	}

	public void onPause() {
		dismissPopuWindow();
		hideKeyboard();
		if (mFooterListener != null) {
			mFooterListener.onPause();
		}
	}

	public void onDestory() {
		dismissPopuWindow();
		if (mFooterListener != null) {
			mFooterListener.release();
		}
		// Listeners are dropped after release, so later events find them null and do nothing;
		// canAct then just reports the shield state.
		mFooterListener = null;
		mPanelListener = null;
		mAllPanelClick = null;
	}

	public interface OnChattingFooterLinstener {
		void release();

		void onResume();

		void onPause();

		void OnVoiceRcdStartRequest();

		void OnVoiceRcdCancelRequest();

		void OnVoiceRcdStopRequest();

		void OnVoiceRcdInitReuqest();

		void OnSendTextMessageRequest(CharSequence text);

		void OnUpdateTextOutBoxRequest(CharSequence text);

		void OnInEditMode();

		void OnDailRequest();
	}

	public interface OnChattingPanelClickListener {
		void OnTakingPictureRequest();

		void OnSelectImageReuqest();

		void OnSelectFileRequest();

		void OnAddNum();

		void OnContact();

		void OnInviteDoctor();

		void OnInviteSick();
	}
}
