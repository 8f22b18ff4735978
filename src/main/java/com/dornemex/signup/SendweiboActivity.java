/*
 * Composes a short post of up to 140 characters, with an optional picture, dictated speech, a
 * picked user name or a leading "##" marker. onCreate lays out the screen and initView wires every
 * control to onClick, the live character counter and the speech dialog. A picture comes from the
 * gallery or the camera through showPhoto and onActivityResult, then operatorBMP shrinks it with
 * getImage, keeps it in mBitmap and saves a PNG copy under IMG_PARENT. Sending shows the progress
 * dialog, stores it in dialog and starts request type 1113. doFetchData posts the text and the PNG
 * path for that type, and doProcessData reports the outcome and dismisses that dialog.
 */
package com.dornemex.signup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.dornemex.signup.api.SignUpAPI;
import com.dornemex.signup.model.BaseResult;
import com.dornemex.signup.net.DataResult;
import com.dornemex.signup.utils.AndroidUtils;
import com.dornemex.signup.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Also receives the speech recognizer's callbacks, so onResults writes dictated text into the
 * editor.
 */
public class SendweiboActivity extends BaseActivity implements OnClickListener, RecognizerDialogListener {

	/**
	 * Request codes that onActivityResult uses to tell camera, gallery and user-picker results
	 * apart; STATUS_WEIBOUSER_REQUEST is the third.
	 */
	private static final int	RESULT_CAPTURE_IMAGE			= 1;
	private static final int	RESULT_PHOTO_IMAGE				= 2;
	/**
	 * The camera writes to TAKE_IMG_PARENT + TAKE_IMG_NAME, while the shrunken copy that gets
	 * uploaded lives at IMG_PARENT + IMG_NAME.
	 */
	private static final String	TAKE_IMG_PARENT					= Environment.getExternalStorageDirectory().toString().trim() + "/DCIM/Camera/";
	private static final String	IMG_PARENT						= Environment.getExternalStorageDirectory().toString().trim() + "/signup/";
	private static final String	TAKE_IMG_NAME					= "setPhoto.jpg";
	private static final String	IMG_NAME						= "setPhoto.png";

	private final int			MAX_LENGTH						= 140;
	/**
	 * Characters still allowed, shown in mCountTxt and recomputed from the full text on each edit.
	 */
	private int					Rest_Length						= MAX_LENGTH;//还可以输入的字数  
	private final int		 	STATUS_WEIBOUSER_REQUEST 		= 8600;
	private Button				mButton;
	private ProgressDialog		dialog;
	private EditText			mEdit;
	private TextView			mTitle, mCountTxt/*输入字数*/, mMsgTxt/*##*/, mWeiBoTxt/*@*/;
	private ImageView			mBack, mSiri/*语音*/, mPhoto/*图片*/;
	/**
	 * Starts at the camera's temp file and is replaced by whatever path onActivityResult resolves
	 * before operatorBMP runs.
	 */
	private String				mImgPath						= TAKE_IMG_PARENT + TAKE_IMG_NAME;
	/**
	 * Non-null once a picture was decoded; doFetchData also needs this before it attaches the
	 * saved PNG.
	 */
	private Bitmap				mBitmap;
	private AlertDialog			mAlertDialog;
	private RecognizerDialog	iatDialog;
	// 缓存，保存当前的引擎参数到下一次启动应用程序使用.
	private SharedPreferences	mSharedPreferences;

	/**
	 * Decodes once for bounds only, then picks a sample size that brings the longer side to about
	 * 50 pixels. For example, 130x90 gives s = 130 / 50 = 2.6, which the "0" format rounds to 3. A
	 * longer side of 100 or less keeps size 1.
	 */
	private Bitmap getImage(String path) {
		try {
			if (new File(path).exists()) {
				DecimalFormat df = new DecimalFormat("0");
				// 先只读取图片尺寸，再按尺寸计算采样率
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ALPHA_8;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);

				Log.e("debug", "原图宽:" + options.outWidth);
				Log.e("debug", "原图高:" + options.outHeight);

				if (options.outWidth >= options.outHeight) {
					if (options.outWidth > 100) {
						double s = options.outWidth / 50.f;
						if (s > 1.0 && s < 2.0) {
							options.inSampleSize = 2;
						} else {
							options.inSampleSize = Integer.valueOf(df.format(s));
						}
						Log.e("debug", "比:" + s);
					} else {
						options.inSampleSize = 1;
					}
				} else {
					if (options.outHeight > 100) {
						double s = options.outHeight / 50.f;
						if (s > 1.0 && s < 2.0) {
							options.inSampleSize = 2;
						} else {
							options.inSampleSize = Integer.valueOf(df.format(s));
						}
						Log.e("debug", "比:" + s);
					} else {
						options.inSampleSize = 1;
					}
				}
				// RGB_565 uses two bytes per pixel, which keeps the decoded preview small.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);

				Log.e("debug", "压缩后宽:" + bitmap.getWidth());
				Log.e("debug", "压缩后高:" + bitmap.getHeight());
				return bitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mBack.setImageResource(R.drawable.btn_nav_back_seletor);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("发微博");
		mButton = (Button) findViewById(R.id.send);
		mButton.setOnClickListener(this);
		mButton.setText("发送");
		mSiri = (ImageView) findViewById(R.id.iv_siri);
		mSiri.setOnClickListener(this);
		mWeiBoTxt = (TextView) findViewById(R.id.tv_weibo);
		mWeiBoTxt.setOnClickListener(this);
		mMsgTxt = (TextView) findViewById(R.id.tv_msg);
		mMsgTxt.setOnClickListener(this);
		mPhoto = (ImageView)findViewById(R.id.iv_photo);
		mPhoto.setOnClickListener(this);
		mCountTxt = (TextView)findViewById(R.id.tv_count);
		mEdit = (EditText) findViewById(R.id.et_input);
		String content = getIntent().getStringExtra("content");
		mEdit.setText(content);
 		mEdit.setSelection(content.length());
 		
 		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Rest_Length is recomputed on every change, so it goes up again as text is deleted.
				Rest_Length = MAX_LENGTH - mEdit.getText().length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Shows the count left by the previous edit; afterTextChanged then shows the value
				// onTextChanged just computed.
				mCountTxt.setText(Rest_Length+"");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mCountTxt.setText(Rest_Length+"");
			}
		});
 		
 		// Built once and reused by every showIatDialog call; results come back through onResults.
 		iatDialog = new RecognizerDialog(this,"appid=" + getString(R.string.app_id));
		iatDialog.setListener(this);
 		
 		 // 缓存
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
	}

	/**
	 * mBitmap may be null if decoding failed; the PNG saved here is the file that doFetchData
	 * later uploads.
	 */
	private void operatorBMP() {
		mBitmap = getImage(mImgPath);
		mPhoto.setImageBitmap(mBitmap);
		//保存图片到本机存储
		BitmapUtils.saveBmpToPng(mBitmap, IMG_PARENT, IMG_NAME);
	}

	/**
	 * mAlertDialog stops a second dialog while one is open. Each choice and each cancel resets it
	 * to null, so the next tap builds a fresh dialog. Item indices are 0 gallery, 1 camera, 2
	 * default picture, 3 cancel.
	 */
	private void showPhoto() {
		CharSequence[] item = { "相册", "拍照", "默认图片", "取消" };
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(SendweiboActivity.this)
					.setTitle("选择图片")
					.setItems(item, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1) {
								// 拍照
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// 创建新文件
								File imgFile = new File(TAKE_IMG_PARENT);
								if (!imgFile.exists()) {
									imgFile.mkdir();
								}
								// The temp file is deleted and recreated empty, so the camera's
								// output replaces any earlier shot at the same path.
								File demo = new File(TAKE_IMG_PARENT, TAKE_IMG_NAME);
								if (!demo.exists()) {
									try {
										demo.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									demo.delete();
									try {
										demo.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								Uri uri = Uri.fromFile(demo);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent, RESULT_CAPTURE_IMAGE);
							} else if (which == 0) {
								// 相册
								Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
								intent.setType("image/*");
								startActivityForResult(intent, RESULT_PHOTO_IMAGE);
							} else if(which == 2){
								//删除SD卡上的图片
								File fileofphoto = new File(IMG_PARENT, IMG_NAME);
								if(fileofphoto.exists()){
									fileofphoto.delete();
								}
								mPhoto.setImageResource(R.drawable.progress_medium_white);
							} else if (which == 3) {
								// 取消
								dialog.dismiss();
							}
							mAlertDialog = null;
						}
					}).create();
			mAlertDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mAlertDialog = null;
				}
			});
			mAlertDialog.show();
		}
	}

	@Override
	public DataResult doFetchData(DataResult result) throws Exception {
		// Status 0 carries the server's reply and status 1 means the call returned null; any type
		// other than 1113 comes back untouched.
		SignUpAPI manager = new SignUpAPI(this, true);
		switch (result.getType()) {
		case 1113: {
			String prop = "";
			// An image is attached only if a picture was chosen on this screen and its saved file
			// exists; otherwise prop stays "".
			File imgFile = new File(IMG_PARENT + IMG_NAME);
			if(mBitmap != null && imgFile.exists()){
				prop = IMG_PARENT + IMG_NAME;
			}
			BaseResult baseResult = manager.sendPublicWeiboData(mEdit.getText().toString(),prop);
			if (baseResult != null) {
				result.setResult(baseResult);
				result.setStatu(0);
			} else {
				result.setStatu(1);
			}
			break;
		}

		}
		return result;
	}

	@Override
	public void doProcessData(DataResult result) {
		// Server status 1 means sent and closes the screen, -1 is an unknown server error, and
		// anything else is a fetch failure. Each path dismisses the progress dialog that onClick
		// opened.
		switch (result.getType()) {
		case 1113:
			switch (result.getStatu()) {
			case 0:
				BaseResult baseResult = (BaseResult) result.getResult();
				if (baseResult != null) {
					if (baseResult.getStatus() == 1) {
						Toast.makeText(SendweiboActivity.this, "发送成功", Toast.LENGTH_LONG).show();
						finish();
					} else if (baseResult.getStatus() == -1) {
						Toast.makeText(SendweiboActivity.this, "系统出现未知异常", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SendweiboActivity.this, "数据获取失败", Toast.LENGTH_LONG).show();
					}
				}
				dialog.dismiss();
				break;
			case 1:
				dialog.dismiss();
				break;
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RESULT_CAPTURE_IMAGE: {
				if (resultCode == RESULT_OK) {
					// ON COMPLETE SAVING CAPTURE IMAGE.
					if (data != null) {
						Uri uri = data.getData();
						try {
							if (uri != null && !"".equals(uri)) {
								Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
								if (cursor != null) {
									cursor.moveToFirst();
									mImgPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
									cursor.close();
								} else {
									mImgPath = uri.toString().split("//")[1];
								}
							} else {
								mImgPath = TAKE_IMG_PARENT + TAKE_IMG_NAME;
							}
							operatorBMP();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						mImgPath = TAKE_IMG_PARENT + TAKE_IMG_NAME;
						operatorBMP();
					}
				} else {
					// CANCELED DELETE TEMP FILE
					new File(TAKE_IMG_PARENT + TAKE_IMG_NAME).delete();
				}
				break;
			}

			case RESULT_PHOTO_IMAGE: {
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(selectedImage, filePathColumn, null, null, null);
					// A provider that answers nothing or has no file path column leaves the picture as it was.
					int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// The path is read only when the cursor has the DATA column and at least one
					// row.
					if (column_index >= 0 && cursor.moveToFirst()) {
						mImgPath = cursor.getString(column_index);
						Log.e("debug", "路径:" + mImgPath);
						operatorBMP();
					}
				}
				break;
			}
			case STATUS_WEIBOUSER_REQUEST: {
				if (data != null) {
					// The picked name is appended at the end of the text, not at the cursor.
					String result = mEdit.getText().toString() + data.getStringExtra("weibo_user");
					mEdit.setText(result);
				}
			}
	
		}
		// The base class still gets every result after this screen has handled its own codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send:
			// Empty text is refused before the progress dialog appears, so dialog is always set
			// when request 1113 starts.
			if (!mEdit.getText().toString().equals("")) {
				dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
				doConnection(1113);
			} else {
				Toast.makeText(this, "请输入发送内容", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.iv_photo:
			showPhoto();
			break;
		case R.id.iv_siri:
			showIatDialog();
			break;
		case R.id.tv_weibo: {
			Intent intent = new Intent();
			intent.setClass(this, SelectWeiboUserActivity.class);
			startActivityForResult(intent, STATUS_WEIBOUSER_REQUEST);
			break;
		}
		case R.id.tv_msg:
			// The text gains a leading "##" and the cursor is placed after the first '#'. For
			// example, "hi" becomes "##hi" and the typing goes between the two marks.
			String str = "##" + mEdit.getText().toString();
			InputMethodManager imm = (InputMethodManager)getSystemService(SendweiboActivity.this.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEdit, 0);
			mEdit.setText(str);
			mEdit.setSelection(1);
			break;
		}
		}

	public void onLeaveScreen() {
	}

	public void onLeaveScreenEnd() {
	}

	public void onIntoScreenEnd() {
	}

	/**
	 * 识别回调。
	 */
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Each batch is inserted at the current cursor as it arrives, whatever isLast says. Listed
		// punctuation is stripped first, so "你好。" inserts "你好".
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text.replaceAll("[。&*（）……%￥#@！《，；‘“：》<>.,/?？]", ""));
		}
		StringBuffer sb = new StringBuffer();
		sb.append(builder);
		int point = mEdit.getSelectionStart();
		mEdit.getText().insert(point, sb.toString());
	}

	public void onEnd(SpeechError error) {
	}
	
	public void showIatDialog() {

		// 引擎类型
		String engineType = mSharedPreferences.getString(SendweiboActivity.this.getString(R.string.pref_key_iat_engine),
				SendweiboActivity.this.getString(R.string.engine_type_cloud));

		// An accent is built only for the "poi" engine and only when the saved area differs from
		// its default. The city is appended with no separator, so area "A" and city "B" give
		// "area=AB".
		String accent = null;
		if ("poi".equals(engineType)) {
			
		String areaDefault = getString(R.string.pref_default_iat_area);
		String area = mSharedPreferences.getString(SendweiboActivity.this.getString(R.string.pref_key_iat_area), areaDefault);
		
			String cityDefault = getString(R.string.pref_default_iat_city);
			String city = mSharedPreferences.getString(getString(R.string.pref_key_iat_city), cityDefault);

		if (!areaDefault.equals(area)) {
			accent = "area=" + area;
			if (!cityDefault.equals(city)) {
				accent += city;
			}
		}
		}
		iatDialog.setEngine(engineType, accent, null);

		String rateType = mSharedPreferences.getString(getString(R.string.pref_key_iat_rate), getString(R.string.pref_default_iat_rate));
		// An unrecognised rate string leaves the dialog's sample rate as it was.
		if (rateType.equals("rate8k")) {
			iatDialog.setSampleRate(RATE.rate8k);
		} else if (rateType.equals("rate11k")) {
			iatDialog.setSampleRate(RATE.rate11k);
		} else if (rateType.equals("rate16k")) {
			iatDialog.setSampleRate(RATE.rate16k);
		} else if (rateType.equals("rate22k")) {
			iatDialog.setSampleRate(RATE.rate22k);
		}
		iatDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_weibo);
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; every other key returns false without reaching the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}
}
