/*
 * Composes a short message for chosen recipients, with optional dictated text and an optional
 * picture, and sends it through doConnection(1114). doFetchData then makes the API call and
 * doProcessData reports the outcome. Recipients come back from SelectIcrmUserActivity in
 * onActivityResult. Pictures come from the camera or the gallery; getImage shrinks them, and
 * operatorBMP shows the result and saves it as a PNG that doFetchData attaches if it still exists.
 * Voice input uses a RecognizerDialog configured from shared preferences, and each result is
 * inserted at the cursor.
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
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SendMsgActivity  extends BaseActivity  implements OnClickListener,RecognizerDialogListener{

	private ImageView mBack;
	private TextView mTitle;
	private Button mButton;
	private ImageView mSiri;
	private Button mSendBtn;
	private EditText mEdit;
	private ImageView mSendAdd;
	private TextView mSendObject;
	private ImageView mSendPhoto;
	/**
	 * Last decoded picture, set only by operatorBMP; doFetchData attaches the PNG only when this
	 * is non-null and the file exists.
	 */
	private Bitmap mBitmap;
	private AlertDialog mAlertDialog;
	/**
	 * 语音听写对象
	 */
	private RecognizerDialog iatDialog;
	/**
	 * 缓存
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * Request code for the recipient picker, kept distinct from the two image request codes 1 and
	 * 2 so onActivityResult can tell the three results apart.
	 */
	private final int STATUS_MessageUSER_REQUEST = 8601;
	private ProgressDialog dialog;
	/**
	 * Recipient ids from the picker, with any trailing comma cut; null until a recipient is
	 * chosen.
	 */
	private String mSendTo;
	/**
	 * The camera writes to this single fixed file, so each capture replaces the previous one.
	 */
	private static final String TAKE_IMG_PARENT = Environment
			.getExternalStorageDirectory().toString().trim()
			+ "/DCIM/Camera/";
	private static final String TAKE_IMG_NAME = "setMessage.jpg";
	/**
	 * Folder of the shrunk PNG that doFetchData sends as the attachment.
	 */
	private static final String IMG_PARENT = Environment
			.getExternalStorageDirectory().toString().trim()
			+ "/signup/";
	private static final String IMG_NAME = "setMessage.png";
	/**
	 * Source file that getImage decodes; it starts as the camera output file and is replaced by
	 * gallery or content-provider paths.
	 */
	private String mImgPath = TAKE_IMG_PARENT +TAKE_IMG_NAME;
	private static final int RESULT_CAPTURE_IMAGE = 1;
	private static final int RESULT_PHOTO_IMAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmsg);
		initView();
	}

	@Override
	public DataResult doFetchData(DataResult dataResult) throws Exception {
		SignUpAPI mFetchData = new SignUpAPI(this,true);
		switch(dataResult.getType()){
		case 1114:
			String path = "";
			File file=new File(IMG_PARENT+IMG_NAME);
			if(mBitmap != null && file.exists())
			{
				path = IMG_PARENT + IMG_NAME;
			}
			// The image is attached only if operatorBMP saved the PNG on this screen and "默认图片"
			// has not deleted it since. Otherwise an empty path is sent.
			BaseResult result = mFetchData.sendWeiBoMessageData(mEdit.getText().toString(), mSendTo,path);
			if(result!=null){
				dataResult.setResult(result);
				// Status 0 means the API returned a result and 1 means it returned null;
				// doProcessData branches on these two values.
				dataResult.setStatu(0);
			}else{
				dataResult.setStatu(1);
			}
			break;
		}
		return dataResult;
	}

	@Override
	public void doProcessData(DataResult dataResult) {
		switch(dataResult.getType()){
		case 1114:
			switch(dataResult.getStatu()){
			case 0:
				// Status 1 shows success and closes the screen, -1 reports an unknown system
				// error, and any other status reports failure; a null result shows no toast but
				// still dismisses the progress dialog.
				BaseResult result = (BaseResult) dataResult.getResult();
				if(result!=null)
				{
					int status = result.getStatus();
					if (status == 1) 
					{
						Toast.makeText(SendMsgActivity.this, "发送成功",
					                Toast.LENGTH_LONG).show();
						finish();
					}
					else if (status == -1) 
					{
						Toast.makeText(SendMsgActivity.this, "系统出现未知异常", 
								Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(SendMsgActivity.this, "数据获取失败", 
								Toast.LENGTH_LONG).show();
					}
				}
				dialog.dismiss();
				break;
			case 1:
				// The progress dialog is dismissed on both statuses; it was created in onClick
				// just before doConnection, so it is set here.
				dialog.dismiss();
				break;
			default:
			}
			break;
		}
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.icon_back);
		mBack.setOnClickListener(this);
		mBack.setImageResource(R.drawable.back);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("发短邮");
		mButton = (Button) findViewById(R.id.message);
		mButton.setVisibility(View.GONE);
		mSiri = (ImageView)findViewById(R.id.siri);
		mSiri.setOnClickListener(this);
		mSendBtn = (Button)findViewById(R.id.send_sms);
		mSendBtn.setOnClickListener(this);
		mEdit = (EditText)findViewById(R.id.sms_content);
		mSendAdd = (ImageView)findViewById(R.id.select_user);
		mSendAdd.setOnClickListener(this);
		mSendObject = (TextView)findViewById(R.id.username);
		mSendPhoto = (ImageView)findViewById(R.id.send_photo);
		mSendPhoto.setOnClickListener(this);
		// The recognizer is built once with the app id from resources and reused by showIatDialog.
		iatDialog = new RecognizerDialog(this, "appid="+getString(R.string.app_id));
		iatDialog.setListener(this);
		mSharedPreferences = getSharedPreferences(getPackageName(),
				MODE_PRIVATE);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon_back:
			finish();
		break;
		case R.id.siri:
			showIatDialog();
			break;
		case R.id.select_user:
			Intent intent = new Intent();
			intent.setClass(SendMsgActivity.this, SelectIcrmUserActivity.class);
			startActivityForResult(intent, STATUS_MessageUSER_REQUEST);
			break;
		case R.id.send_sms:
			// Only a completely empty text is rejected; text made only of spaces is still sent.
			if(mEdit.getText().toString().equals(""))
			{
				Toast.makeText(this,"请输入发送内容", Toast.LENGTH_LONG).show();
			}else{
				dialog = AndroidUtils.showDialog(this, "数据加载中，请稍等...");
				doConnection(1114);
			}
			break;
		case R.id.send_photo:
			showPhoto();
			break;
		default:
		}
	}
	/**
	 * 识别结果
	 */
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		String text = "";
		for (RecognizerResult result : results) {
			// Listed Chinese and ASCII punctuation is stripped from each partial result before the
			// pieces are joined.
			text += result.text.replaceAll("[。&*（）……%￥#@！《，；‘“：》<>.,/?？]", "");
		}
		StringBuffer mResult=new StringBuffer();
		mResult.append(text);
		// Text goes in at the selection start, so a selected range is not replaced and the new
		// text lands before it.
		int start =mEdit.getSelectionStart();
		mEdit.getText().insert(start, mResult.toString());
	}

	public void showIatDialog() {
		String engine = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
		String poi = null;
		if ("poi".equals(engine)) {
			String defaultPoi = getString(R.string.preference_default_iat_poi);
			String tmpPoi = mSharedPreferences.getString(
					getString(R.string.preference_key_iat_poi), defaultPoi);
			String defaultPoiFlag = getString(R.string.preference_default_iat_poi_flag);
			String tmpPoiFlag = mSharedPreferences.getString(
					getString(R.string.preference_key_iat_poi_flag),
					defaultPoiFlag);

			// No area is sent when the stored poi equals the default; otherwise it is "area=" plus
			// the poi, with the flag appended only when it differs from its default, e.g. poi "X"
			// with the default flag gives "area=X".
			poi = defaultPoi.equals(tmpPoi) ? null : "area="
					+ tmpPoi
					+ (defaultPoiFlag.equals(tmpPoiFlag) ? ""
							: tmpPoiFlag);
		}
		iatDialog.setEngine(engine, poi, null);

		String rateString = mSharedPreferences.getString(
				getString(R.string.preference_key_iat_rate),
				getString(R.string.preference_default_iat_rate));
		// A stored rate matching none of the four names leaves the dialog's sample rate unchanged.
		if (rateString.equals("rate8k"))
			iatDialog.setSampleRate(RATE.rate8k);
		else if (rateString.equals("rate11k"))
			iatDialog.setSampleRate(RATE.rate11k);
		else if (rateString.equals("rate16k"))
			iatDialog.setSampleRate(RATE.rate16k);
		else if (rateString.equals("rate22k"))
			iatDialog.setSampleRate(RATE.rate22k);
		iatDialog.show();
	}

	@Override
	public void onIntoScreenEnd() 
	{}

	@Override
	public void onLeaveScreen() 
	{}

	@Override
	public void onLeaveScreenEnd() 
	{}

	@Override
	public void onEnd(SpeechError error) {}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case STATUS_MessageUSER_REQUEST:
			if (data != null) {
				mSendObject.setText(data.getStringExtra("message_user"));
				mSendTo = data.getStringExtra("message_id");
				// Cutting at the last comma removes a trailing separator, e.g. "3,7," becomes
				// "3,7".
				if(mSendTo.contains(",")){
					mSendTo = mSendTo.substring(0,mSendTo.lastIndexOf(","));
				}
			}
			break;
		case RESULT_CAPTURE_IMAGE:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					try {
						String imgpath = "";
						Uri uri = data.getData();
						if (uri != null && !"".equals(uri)) {
							Cursor cursor = getContentResolver().query(uri,
									null, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();
								// The MediaStore DATA column holds the file path of the captured
								// image.
								imgpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)); // 获取照片路径
								cursor.close();
							} else {
								String[] sou = uri.toString().split("//");
								imgpath = sou[1];
							}
						} else {
							imgpath = TAKE_IMG_PARENT + TAKE_IMG_NAME;
						}
						// 进行操作
						mImgPath = imgpath;
						operatorBMP();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no result intent, the picture is read from the file that was passed to
					// the camera as EXTRA_OUTPUT.
					mImgPath = TAKE_IMG_PARENT + TAKE_IMG_NAME;
					operatorBMP();
				}
			}
			else {
				// On cancel, the empty file handed to the camera is deleted.
				File file = new File(TAKE_IMG_PARENT + TAKE_IMG_NAME);
				file.delete();
			}
			break;
		case RESULT_PHOTO_IMAGE:
			if (data != null) {
				Uri mImageCaptureUri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// Gallery picks are resolved to a file path through the DATA column before
				// decoding.
				Cursor actualimagecursor = managedQuery(mImageCaptureUri, proj,
						null, null, null);
				// A provider that answers nothing or has no file path column leaves the picture as it was.
				int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
					String imgpath = actualimagecursor
							.getString(actual_image_column_index);
					mImgPath = imgpath;
					Log.e("debug", "路径:" + mImgPath);
					operatorBMP();
				}
			}
			break;
		default:
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 对拍照、选择的图片进行操作
	 */
	private void operatorBMP() {
		// 获取并压缩图片
		mBitmap = getImage(mImgPath);
		// 显示图片
		mSendPhoto.setImageBitmap(mBitmap);
		// 保存图片到指定文件夹
		BitmapUtils.saveBmpToPng(mBitmap, IMG_PARENT,
				IMG_NAME);
	}

	/**
	 * 显示拍照类型
	 */
	private void showPhoto() {
		String[] items = new String[] { "相册", "拍照", "默认图片", "取消" };
		// The null check stops dialogs from stacking; every item click and every cancel clears the
		// field so the next tap builds a fresh chooser.
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(this)
					.setTitle("选择图片")
					.setItems(items, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// 拍照
							if (which == 1) {
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								File vFile = new File(TAKE_IMG_PARENT);
								if (!vFile.exists()) {
									// mkdir creates only the last folder level and fails if DCIM
									// does not exist.
									vFile.mkdir();
								}
								File file = new File(TAKE_IMG_PARENT,
										TAKE_IMG_NAME);
								// Either way the camera receives a freshly created empty file at
								// the fixed path.
								if (!file.exists()) {
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								else {
									file.delete();
									try {
										file.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								// Passing this file as EXTRA_OUTPUT makes the camera write there,
								// which is why the result intent may carry no data.
								Uri uri = Uri.fromFile(file);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								startActivityForResult(intent,
										RESULT_CAPTURE_IMAGE);
							}
							// 选择系统图片
							else if (which == 0) {
								Intent intent = new Intent(
										Intent.ACTION_GET_CONTENT);
								// 查看所有的图片
								intent.setType("image/*");
								startActivityForResult(intent,
										RESULT_PHOTO_IMAGE);
							}
							else if (which ==  2)
							{
								// Deleting the saved PNG makes the next send go without a picture,
								// because doFetchData checks that the file exists.
								File imgFile = new File(IMG_PARENT,IMG_NAME);
								if (imgFile.exists()) {
									imgFile.delete();
								}
								mSendPhoto.setImageResource(R.drawable.sendmsg);
							}

							else if (which == 3) {
								// Here dialog is the listener's DialogInterface parameter, so this
								// closes the chooser, not the progress dialog.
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

	/**
	 * 获取图片
	 */
	private Bitmap getImage(String srcPath) {
		Bitmap bitmap = null;
		try {
			File file = new File(srcPath);
			// A missing file returns null; operatorBMP then shows no picture.
			if (file.exists()) {
				// srcPath为照片的地址
				DecimalFormat df = new DecimalFormat("0");// 格式化小数
				BitmapFactory.Options newOpts = new BitmapFactory.Options();
				newOpts.inPreferredConfig = Config.ALPHA_8;
				// Decoding bounds only fills outWidth and outHeight without loading any pixels.
				newOpts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
				int be = 1;
				Log.e("debug", "原图宽:" + newOpts.outWidth);
				Log.e("debug", "原图高:" + newOpts.outHeight);
				// The longer side sets the scale. Above 100 px the scale is that side divided by
				// 50, rounded by DecimalFormat("0") (half-even), so the result is about 50 px:
				// 1600 gives 32, and 125 gives 2.5, which rounds to 2.
				if (newOpts.outWidth >= newOpts.outHeight) {
					if (newOpts.outWidth > 100) {
						double lm = newOpts.outWidth / 50f;
						if (lm > 1 && lm < 2)
							be = 2;
						else
							be = Integer.valueOf(df.format(lm));
						Log.e("debug", "比:" + lm);
					}
				} else {
					if (newOpts.outHeight > 100) {
						double lm = newOpts.outHeight / 50f;
						if (lm > 1 && lm < 2)
							be = 2;
						else
							be = Integer.valueOf(df.format(lm));
						Log.e("debug", "比:" + lm);
					}
				}
				// The decoder may round inSampleSize down to a power of two, so the final size can
				// be larger than side/be.
				newOpts.inSampleSize = be;
				// RGB_565 uses two bytes per pixel, half of ARGB_8888.
				newOpts.inPreferredConfig = Config.RGB_565;
				newOpts.inJustDecodeBounds = false;// 这里一定要将其设为false
				bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 因为现在就是认真的decode图片了
				Log.e("debug", "压缩后宽:" + bitmap.getWidth());
				Log.e("debug", "压缩后高:" + bitmap.getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		// Only the back key is consumed, and it closes the screen; every other key returns false.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			result=true;
		}
		return result;
	}

}
