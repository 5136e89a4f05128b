/*
 * Shows a dialog where the user files a support question: a category picked from a server-supplied
 * list, a description of at least 10 characters, a contact email and up to two screenshot slots.
 * Pending screenshots live in the shared Brasaria_OpService_Update_Image singleton, and
 * Brasaria_OpService_Entry hides and reloads the host web view around the dialog. On submit, the
 * text is Base64-encoded and the question is sent first. The qId, childId and index that come back
 * are then used to upload any screenshots, so the image upload can only start after the question
 * call succeeds.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_OpServiceCallBack;
import brasaria.android.pay.Brasaria_GetResId;
import brasaria.android.pay.Brasaria_Statics;
import brasaria.android.view.Brasaria_Loading;
import brasaria.android.view.Brasaria_Toast;
import brasaria.org.apache.commons.codec.binary.Base64;
import brasaria.tools.android.logs.Logs;

/**
 * Also receives category picks from the drop-down through onItemClick; every close path hides the
 * dialog, clears pending images and reloads mReloadUrl.
 */
public class Brasaria_OpService_Question_Submit extends Dialog implements View.OnClickListener,Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener {
	private RelativeLayout mBackDialog;
	private RelativeLayout mQuestion_Type_Layout;
	private LinearLayout mScreenshotLayout;
	private LinearLayout mUpImageLayout1;
	private LinearLayout mUpImageLayout2;
	private Button mUpdate_Image_btn;
	private Button mSubmit_Quetion_btn;
	private TextView mQuestionTypeView;
	private TextView mQuestionContactView;
	private ImageView mUpImageIcon1;
	private ImageView mUpImageIcon2;
	private ImageView mDelImageView1;
	private ImageView mDelImageView2;
	/**
	 * Holds the category id sent to the server, not the display name; it stays null until the
	 * category list loads or the user picks an item.
	 */
	private String mQuestionType;
	private EditText mDescribeText;
	/**
	 * Base64 form of the description without CR/LF; this is the value sent, not the raw text.
	 */
	private String mQuestionDescribe;
	private EditText mEmailText;
	private String mEmail;
	private String mPhone;
	private RelativeLayout mPhone_Layout;
	private RelativeLayout mEmail_Layout;
	private String mQId;
	private String mChildId;
	private String mIndex;
	/**
	 * Parallel to categoryIdList: both are appended together in showSpinWindow, so index i in one
	 * matches index i in the other.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> categoryIdList = new ArrayList<String>();
	private Brasaria_OpService_Question_PopWindow mSpinerPopWindow;
	private static final String Log_Tag = "Quetion_Submit ==>";
	private Brasaria_OpService_FgManager mFgManeger;
	/**
	 * URL reloaded in the host web view whenever this dialog closes, on back, cancel, success or
	 * failure.
	 */
	private String mReloadUrl;
	private Context mContext;
	public Brasaria_OpService_Question_Submit(Context context, int theme,
			String reloadUrl) {
		super(context, theme);
		mContext = context;
		mReloadUrl = reloadUrl;
	}

	private void getQuestionList() {
		// The request starts before the loading indicator is shown; both success and failure close
		// the indicator.
		Brasaria_OpService_Net.getInstance(mContext).getQuestionlist(
				new Brasaria_OpServiceCallBack() {

					@Override
					public void Brasaria_Success(JSONObject data) {
						CloseLoading();
						showSpinWindow(data);
					}

					@Override
					public void Brasaria_Fail(JSONObject error) {
						CloseLoading();
					}
				});
		showLoading();

	}

	/**
	 * Turns the server's typeList array into the drop-down and preselects its first entry, so a
	 * user who never opens the list still submits the first category's id.
	 */
	private void showSpinWindow(JSONObject data) {
		Logs.i("info", "service showSpinWindow");
		if (data == null) {
			return;
		}
		try {
			// Any missing key or malformed entry throws here and is only logged; entries added
			// before the failure remain in both lists.
			JSONArray typeList = data.getJSONArray("typeList");
			JSONObject temp;

			int typeCount = typeList.length();
			// With an empty typeList no pop-up is created, and the click handler's nameList.size()
			// check then keeps the layout from opening a null window.
			if (typeCount > 0) {
				for (int i = 0; i < typeCount; i++) {
					temp = typeList.getJSONObject(i);
					nameList.add(temp.getString("categoryName"));
					categoryIdList.add(temp.getString("categoryId"));
				}
				mSpinerPopWindow = new Brasaria_OpService_Question_PopWindow(
						mContext);
				// The second argument is passed through to the pop-up unchanged.
				mSpinerPopWindow.refreshData(nameList, 0);
				mSpinerPopWindow.setItemListener(this);
				mSpinerPopWindow.setWidth(mQuestion_Type_Layout.getWidth());
				mQuestionTypeView.setText((String) nameList.get(0));
				mQuestionType = (String) categoryIdList.get(0);
			}
		} catch (Exception e) {
			Logs.i("info", "service showSpinWindow e =" + e);
		}
	}

	private void showLoading() {
		String msg = Brasaria_GetResId.GetString(mContext, "brasaria_tip_loading");
		Brasaria_Loading.show_Loading(mContext, msg, false);
	   
	}

	private void CloseLoading() {
		Brasaria_Loading.stop_Loading();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_UP) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// The dialog is hidden before pending images are cleared and the web view reloads,
				// matching the back-button path in onClick.
				Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
				Brasaria_OpService_Update_Image.getInstance().clearImageData();
				Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
				|| event.getAction() == KeyEvent.ACTION_MULTIPLE) {

			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackDialog) {
			Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
			Brasaria_OpService_Update_Image.getInstance().clearImageData();
			Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
		} else if (v == mQuestion_Type_Layout) {
			if (nameList.size() > 0) {
				mSpinerPopWindow.showAsDropDown(mQuestion_Type_Layout);
			}
		} else if (v == mUpdate_Image_btn) {
			// Image picking and storage happen inside the singleton; the callback only updates
			// which screenshot slots are visible.
			Brasaria_OpService_Update_Image.getInstance().updateGameImage(
					new Brasaria_OpServiceCallBack() {

						@Override
						public void Brasaria_Success(JSONObject data) {
							int imgCount = Brasaria_OpService_Update_Image
									.getInstance().getUpdateImageCount();
							if (imgCount > 0) {
								mScreenshotLayout.setVisibility(View.VISIBLE);
							}
							// A new image is shown in slot 1 when it is the first one and in slot
							// 2 when it is the second. For example, with one image already stored,
							// a new upload makes the count 2 and fills slot 2 from index 1.
							if (imgCount == 1) {
								mUpImageLayout1.setVisibility(View.VISIBLE);
								Brasaria_OpService_Update_Image.getInstance()
										.displayLargeImage(mUpImageIcon1, 0,64);
							} else if (imgCount == 2) {
								mUpImageLayout2.setVisibility(View.VISIBLE);
								Brasaria_OpService_Update_Image.getInstance()
										.displayLargeImage(mUpImageIcon2, 1,64);

							}

						}

						@Override
						public void Brasaria_Fail(JSONObject error) {
							if (error != null) {
								Brasaria_Toast.makeText(
										mContext,

										Brasaria_GetResId
												.GetString(
														mContext,
														"brasaria_service_update_error_message"),
										Toast.LENGTH_SHORT);

							}
						}
					});
		} else if (v == mSubmit_Quetion_btn) {
			submitQuestionQuest();

		} else if (v == mDelImageView1) {
			// After removing index 0, whatever image now sits at index 0 is redrawn into slot 1.
			// For example, with two images, deleting the first leaves a count of 1, so slot 1
			// shows the remaining image and slot 2 is hidden; with a count of 0 the whole
			// screenshot area is hidden.
			Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
			int imgCount = Brasaria_OpService_Update_Image.getInstance()
					.getUpdateImageCount();
			if (imgCount == 1) {
				mUpImageLayout1.setVisibility(View.VISIBLE);
				Brasaria_OpService_Update_Image.getInstance().displayLargeImage(
						mUpImageIcon1, 0,64);
				mUpImageLayout2.setVisibility(View.GONE);
			} else {
				mUpImageLayout1.setVisibility(View.GONE);
				mUpImageLayout2.setVisibility(View.GONE);
				mScreenshotLayout.setVisibility(View.GONE);
			}
		} else if (v == mDelImageView2) {
			int imgCount = Brasaria_OpService_Update_Image.getInstance()
					.getUpdateImageCount();
			// With one image left, that image is at index 0, so index 0 is the one deleted; with
			// two, index 1 is deleted. Slot 1 and the screenshot area stay as they are.
			if (imgCount == 1) {
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(0);
			} else {
				Brasaria_OpService_Update_Image.getInstance().delUpdateImgName(1);
			}
			mUpImageLayout2.setVisibility(View.GONE);
		} else if (v == mUpImageIcon1) {

			// Opens the full-size viewer on image index 0, built on the static activity instance
			// rather than mContext.
			Brasaria_OpService_Display_Large_Image display_Large_Image = new Brasaria_OpService_Display_Large_Image(
					Brasaria_OpService_Activity.mOpService_Activity,
					Brasaria_GetResId.GetId(
							Brasaria_OpService_Activity.mOpService_Activity,
							"brasaria_service_question_style", "style"), 0);
			display_Large_Image.show();
		} else if (v == mUpImageIcon2) {
			int imgCount = Brasaria_OpService_Update_Image.getInstance()
					.getUpdateImageCount();
			// When only one image exists, slot 2's icon opens index 0, since index 1 would not
			// exist; otherwise it opens index 1.
			if (imgCount == 1) {
				Brasaria_OpService_Display_Large_Image display_Large_Image = new Brasaria_OpService_Display_Large_Image(
						Brasaria_OpService_Activity.mOpService_Activity,
						Brasaria_GetResId.GetId(
								Brasaria_OpService_Activity.mOpService_Activity,
								"brasaria_service_question_style", "style"), 0);
				display_Large_Image.show();
			} else {
				Brasaria_OpService_Display_Large_Image display_Large_Image = new Brasaria_OpService_Display_Large_Image(
						Brasaria_OpService_Activity.mOpService_Activity,
						Brasaria_GetResId.GetId(
								Brasaria_OpService_Activity.mOpService_Activity,
								"brasaria_service_question_style", "style"), 1);
				display_Large_Image.show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logs.i("info", Log_Tag + "onCreate");
		// The layout and every view are looked up by resource name at runtime, so renaming a
		// resource breaks the lookup rather than the build.
		setContentView(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_question", "layout"));
		// Keeps a stray tap outside the form from dismissing it and skipping the cleanup in the
		// close paths.
		this.setCanceledOnTouchOutside(false);
		mBackDialog = (RelativeLayout) findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_service_question_back", "id"));
		View rootView = (View) findViewById(Brasaria_GetResId.GetId(mContext,
				"brasaria_service_binding_question", "id"));
		mQuestion_Type_Layout = (RelativeLayout) rootView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_question_type_layout", "id"));
		mUpdate_Image_btn = (Button) rootView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_question_up_screenshot_btn", "id"));
		mSubmit_Quetion_btn = (Button) rootView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_question_submit_btn", "id"));
		mQuestionTypeView = (TextView) rootView.findViewById(Brasaria_GetResId.GetId(
				mContext, "brasaria_question_type_text", "id"));
		mUpImageLayout1=(LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_upimage_layout1", "id"));
		mUpImageLayout2=(LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_upimage_layout2", "id"));
		mScreenshotLayout=(LinearLayout)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_up_screenshot_layout", "id"));
		mUpImageIcon1=(ImageView)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_image1_icon","id"));
        mUpImageIcon2=(ImageView)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_image2_icon","id"));
        mDelImageView1=(ImageView)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_del_image1_title", "id"));
        mDelImageView2=(ImageView)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_del_image2_title", "id"));
        // The description and email fields are found through the dialog itself rather than
        // rootView, unlike the other form views.
        mDescribeText=(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_describe_edittext", "id"));
        mPhone_Layout=(RelativeLayout)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_phone_relativelayout", "id"));
        mEmail_Layout=(RelativeLayout)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_email_relativelayout", "id"));
        mEmailText=(EditText)findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_email_edittext", "id"));
        mQuestionContactView=(TextView)rootView.findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_question_contact_title", "id"));
		// The category request starts before listeners are attached; pending images from an
		// earlier session are cleared so the count starts fresh for this dialog.
		getQuestionList();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
		mBackDialog.setOnClickListener(this);
		mQuestion_Type_Layout.setOnClickListener(this);
		mUpdate_Image_btn.setOnClickListener(this);
		mSubmit_Quetion_btn.setOnClickListener(this);
		mDelImageView1.setOnClickListener(this);
		mDelImageView2.setOnClickListener(this);
		mUpImageIcon1.setOnClickListener(this);
		mUpImageIcon2.setOnClickListener(this);
		Brasaria_OpService_Entry.getInstance().hideWebview();
		mFgManeger=new Brasaria_OpService_FgManager();
			// The contact area always uses email: the phone row is hidden, the label set to email,
			// and the last saved address prefilled from preferences.
			mPhone_Layout.setVisibility(View.GONE);
			mEmail_Layout.setVisibility(View.VISIBLE);
			mQuestionContactView.setText(Brasaria_GetResId.GetString(mContext,"brasaria_service_question_email"));
			String userEmail=mFgManeger.getUserEmail();
			if (!Brasaria_Statics
					.IsNull(userEmail)) {
				mEmailText.setText(userEmail);
			}

	}

	/**
	 * 提交问题
	 */
	private void submitQuestionQuest() {
		// Encodes before validating, so mQuestionDescribe is updated even when validation then
		// rejects the input.
		String des=mDescribeText.getText().toString();
		byte[] encodeBytes = Base64.encodeBase64(des.getBytes());
		String desptb=new String(encodeBytes);
		// Strips any CR or LF from the Base64 text so the value sent is a single line.
		mQuestionDescribe=desptb.replaceAll("\r|\n", "");
		Logs.i("info", Log_Tag + "mQuestionDescribe ="+des.length());
		// Length is counted on the raw text, not the encoded form: "too short" (9 chars) is
		// rejected and "ten chars!" (10) passes.
		if (Brasaria_Statics.IsNull(des)||des.length()<10) {
			Brasaria_Toast.makeText(
					mContext,
					Brasaria_GetResId.GetString(mContext,
							"brasaria_tip_question_describe_formaterror"),
					Toast.LENGTH_SHORT);
			return;
		}
			mEmail = mEmailText.getText().toString();
			// Phone is always sent as an empty string because only the email contact is collected.
			mPhone = "";
			if (Brasaria_Statics.IsNull(mEmail)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_binging_email_null"),
						Toast.LENGTH_SHORT);
				return;
			}
			if (!checkEmailType(mEmail)) {
				Brasaria_Toast.makeText(
						mContext,
						Brasaria_GetResId.GetString(mContext,
								"brasaria_service_question_email_formaterror"),
						Toast.LENGTH_SHORT);
				return;
			}
			Logs.i("info", Log_Tag + "mEmail ="+mEmail);
			// The email is saved before the network call, so it prefills next time even if the
			// submit then fails.
			mFgManeger.setUserEmail(mEmail);
		toSubmitQuestion();
	}
	
	private boolean checkEmailType(String email) {
		if (Brasaria_Statics.IsNull(email))
			return false;
		// String.matches must cover the whole string, and [\s\S] matches any character, so this
		// only requires at least one character on each side of an @: "a@b" passes, while "@b" and
		// "ab@" fail.
		if (!email.matches("[\\s\\S]+@[\\s\\S]+"))
			return false;
		else
			return true;
	}

	@Override
	public void onItemClick(int pos) {
		setQuestionType(pos);
	}

	/**
	 * 设置问题类型
	 * 
	 * @param pos
	 */
	private void setQuestionType(int pos) {
		// Out-of-range positions are ignored, leaving the previous category in place.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			mQuestionType = categoryIdList.get(pos);
			mQuestionTypeView.setText(value);
		}
	}

	/**
	 * 上传问题
	 */
	private void toSubmitQuestion() {
		int count = Brasaria_OpService_Update_Image.getInstance()
				.getUpdateImageCount();
		// The image count is sent with the question so the server knows how many images will
		// follow.
		String countStr = Integer.toString(count);
		Brasaria_OpService_Net.getInstance(mContext).toSubmitQuestion(
				mQuestionType, mQuestionDescribe, mPhone, mEmail, countStr,
				new Brasaria_OpServiceCallBack() {

					@Override
					public void Brasaria_Success(JSONObject data) {
						Logs.i("info","toSubmitQuestion success");
						try {
							// If any of the three keys is missing, all three fall back to empty
							// strings, not just the missing one.
							mQId = data.getString("qId");
							mChildId = data.getString("childId");
							mIndex = data.getString("index");
						} catch (Exception e) {
							mQId = "";
							mChildId = "";
							mIndex = "";
						}
						// UI changes and the follow-up image upload run on the activity's UI
						// thread through its static instance.
						Brasaria_OpService_Activity.mOpService_Activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Logs.i("info","toSubmitQuestion qid ="+mQId+" childId ="+mChildId+" index ="+mIndex);
								int imgCount=Brasaria_OpService_Update_Image.getInstance().getUpdateImageCount();
								// The image upload runs in the background and its outcome is only
								// logged; the dialog closes and the web view reloads right after
								// it starts, without waiting for it.
								if (imgCount>0) {
									Brasaria_OpService_Net.getInstance(mContext).toUpdateImage(mQId, mChildId, mIndex,new Brasaria_OpServiceCallBack() {
										
										@Override
										public void Brasaria_Success(JSONObject data) {
											Logs.i("info","toSubmitQuestion postImageFile Brasaria_Success");
										}
										
										@Override
										public void Brasaria_Fail(JSONObject error) {
											Logs.i("info","toSubmitQuestion postImageFile Brasaria_Fail");
											if (error!=null) {
												try {
													String error_message=error.getString("reset");
													if (error_message!=null) {
														Logs.i("info","toSubmitQuestion postImageFile error_message ="+error_message);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});
									closeQuestionDialog();
									Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
								}else{
									closeQuestionDialog();
									Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
								}
							}
						});
						// The success toast is issued from the callback itself, not from inside
						// the runOnUiThread block.
						Brasaria_Toast.makeText(
								mContext,
								Brasaria_GetResId.GetString(
										Brasaria_OpService_Activity.mOpService_Activity,
										"brasaria_service_question_submit_msg"),
								Toast.LENGTH_LONG);
						
					}

					@Override
					public void Brasaria_Fail(JSONObject error) {
						Logs.i("info","toSubmitQuestion fail");
						if (error!=null) {
							try {
								// The server's "reset" field is put into the localized
								// network-error format string; a missing key throws and is only
								// printed, with no toast.
								String error_message=error.getString("reset");
								if (error_message!=null) {
									Brasaria_Toast.makeText(
											mContext,
											String.format(
													Brasaria_GetResId
															.GetString(
																	Brasaria_OpService_Activity.mOpService_Activity,
																	"brasaria_service_netlink_error_message"),
													error_message),
											Toast.LENGTH_SHORT);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// On failure the dialog still closes and drops pending images, so the user
						// must start over.
						closeQuestionDialog();
						Brasaria_OpService_Entry.getInstance().reloadWebView(mReloadUrl);
					}
				});
		showLoading();
	}

	/**
	 * Shared close step for both submit outcomes: stop the loader, hide the dialog through the
	 * entry singleton, then clear pending images.
	 */
	private void closeQuestionDialog() {
		CloseLoading();
		Brasaria_OpService_Entry.getInstance().hideSubmitDialog();
		Brasaria_OpService_Update_Image.getInstance().clearImageData();
	}
	
	/**
	 * Stores the user's contact details in a private SharedPreferences file reached through the
	 * static activity instance, not mContext.
	 */
	class Brasaria_OpService_FgManager {
    	/**
    	 * 数据存储文件
    	 */
    	final static String preFile="BrasariaOpServicePrefs";
    	/**
    	 * These two fields are the preference keys, not stored values.
    	 */
    	String mUserPhone="userphone";
    	String mUserEmail="useremail";
    	public String getUserEmail() {
    		SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
    		// Returns "" when no email has been saved yet.
    		String user=prefs.getString(mUserEmail, "");
			return user;
		}
    	public String getUserPhone() {
    		SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
    		String user=prefs.getString(mUserPhone, "");
			return user;
		}
    	public void setUserEmail(String userEmail) {
    		SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor=prefs.edit();
			editor.putString(mUserEmail, userEmail);
			// commit() writes synchronously on the calling thread and returns only after the
			// write.
			editor.commit();
		}
    	public void setUserPhone(String userPhone) {
    		SharedPreferences prefs = Brasaria_OpService_Activity.mOpService_Activity.getSharedPreferences(preFile, Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor=prefs.edit();
			editor.putString(mUserPhone, userPhone);
			editor.commit();
		}
	}
}
