/*
 * Shows a found-pet notice in a LinearLayout inflated from found_pet_view and can turn that notice
 * into an image file. setData fills the info, place and extra text, then starts asynchronous image
 * loads: the pet icon first, then a Baidu static map of the pet's coordinates into imgLostPlace.
 * The listener registered through setOnImageLoadFinishListener is called when the map image
 * arrives, which is the point at which createFoundedFile or createNotFoundFile will capture both
 * pictures. Those methods measure, lay out and draw the view into a bitmap, save it under
 * picBasePath and return the saved path.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.ImgUtils;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FoundPetView extends LinearLayout
{
	private static final String TAG = FoundPetView.class.getName();
	private TextView txtPetInfo;
	private TextView txtLostPlace;
	private TextView txtPhoneNumber;
	private TextView txtMoreInfo;
	private ImageView imgLostPlace;
	private ImageView imgDiffuse;
	/**
	 * The application context set in init and used for inflating and resource lookups, while
	 * mContext keeps the context as passed in and is used for the gender string.
	 */
	private Context context;
	private CircleImageView iv;
	/**
	 * Decoded once in init from a drawable resource and shown in imgQRCode.
	 */
	private Bitmap bitmapQRCode;
	private Context mContext;
	public interface OnImageLoadFinishListener{
		public void onImageLoadFinish();
	}

	private OnImageLoadFinishListener mOnImageLoadFinishListener;

	/**
	 * This is the folder under the cache base path where the snapshots from createBitmap are
	 * saved.
	 */
	private String picBasePath = Resource.CACHE_BASE_PARH + ".Image/";

	/**
	 * Only this constructor runs init. The other two chain into it, so the layout is inflated once
	 * per instance.
	 */
	public FoundPetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
		mContext = context;
	}

	public FoundPetView(Context context) {
		this(context, null);
		mContext = context;
	}

	public FoundPetView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	private void init(Context c) {
		context = c.getApplicationContext();
		// Passing attachToRoot as true makes the inflated views children of this layout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.found_pet_view, this, true);

		txtPetInfo = (TextView) findViewById(R.id.txtPetInfo);
		txtLostPlace = (TextView) findViewById(R.id.txtLostPlace);
		imgLostPlace = (ImageView) findViewById(R.id.imgLostPlace);
		imgDiffuse = (ImageView) findViewById(R.id.imgDiffuse);
		iv = (CircleImageView) findViewById(R.id.circleImageView);
		txtMoreInfo = (TextView) findViewById(R.id.txtMoreInfo);
		ImageView imgQRCode = (ImageView) findViewById(R.id.imgQRCode);

		bitmapQRCode = BitmapFactory.decodeResource(getResources(), R.drawable.bitmapqrcode);

		imgQRCode.setImageBitmap(bitmapQRCode);

		SharedPreferencesUtil.getUid(context);

	}


	/**
	 * The listener may stay null; the map-load callbacks check for null before calling it.
	 */
	public void setOnImageLoadFinishListener(OnImageLoadFinishListener mOnImageLoadFinishListener) {
		this.mOnImageLoadFinishListener = mOnImageLoadFinishListener;
	}

	public void setData(List<String> petIcons, final PetDetailsModel petDetailsModel, String lostPlace, long lostTime, String phoneNumber, String moreInfo)
	{

		// Static map image of the pet's location
		final String lostPlaceImagePath = "http://api.map.baidu.com/staticimage/v2?ak=" + Resource.BAIDU_ID + "&mcode=YOUR_BAIDU_MCODE&center=" + petDetailsModel.location.lng + "," + petDetailsModel.location.lat + "&width=500&height=500&zoom=18";

		if (petIcons.size() > 1)
		{
			ImageLoader.getInstance().displayImage(petIcons.get(0).startsWith("/") ? "file://" + petIcons.get(0) : petIcons.get(0), iv, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
					// The map load starts only after the icon has finished, so onImageLoadFinish
					// follows both images. If the icon or map load fails or is cancelled, the
					// listener is not called.
					if (lostPlaceImagePath == null) {
						mOnImageLoadFinishListener.onImageLoadFinish();
					} else {
						ImageLoader.getInstance().displayImage(lostPlaceImagePath, imgLostPlace, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								MyLog.e(TAG, "onLoadingComplete imageUri = " + imageUri);
								if (mOnImageLoadFinishListener != null) {
									mOnImageLoadFinishListener.onImageLoadFinish();
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}
						});
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}
		else
		{

			// This branch handles one or no entries in the list: the model's own icon is used and
			// chained to the map load in the same way.
			if (!TextUtils.isEmpty(petDetailsModel.icon))
			{

				ImageLoader.getInstance().displayImage(petDetailsModel.icon, iv, new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
						if (lostPlaceImagePath == null) {
							mOnImageLoadFinishListener.onImageLoadFinish();
						} else {
							ImageLoader.getInstance().displayImage(lostPlaceImagePath, imgLostPlace, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									MyLog.e(TAG, "onLoadingComplete imageUri = " + imageUri);
									if (mOnImageLoadFinishListener != null) {
										mOnImageLoadFinishListener.onImageLoadFinish();
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
			else
			{

				// With no icon at all, the map is loaded directly.
				if (lostPlaceImagePath == null)
				{
					mOnImageLoadFinishListener.onImageLoadFinish();
				}
				else
				{
					ImageLoader.getInstance().displayImage(lostPlaceImagePath, imgLostPlace, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							MyLog.e(TAG, "onLoadingComplete imageUri = " + imageUri);
							if (mOnImageLoadFinishListener != null) {
								mOnImageLoadFinishListener.onImageLoadFinish();
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}
			}
		}

		if (petDetailsModel != null)
		{
			// The text is joined from three pieces: name, age derived from the birthday, and vname
			// through found_pet_info_str; then the gender string; then weight and height through
			// found_pet_info_str_.
			String pet_info_str = String.format(getResources().getString(R.string.found_pet_info_str),  petDetailsModel.name, PetUtil.getPetAge(context,petDetailsModel.birthday), petDetailsModel.vname);
			String petGender = mContext.getString(PetUtil.getPetGender(petDetailsModel.gender));
			String pet_info_str_ = String.format(getResources().getString(R.string.found_pet_info_str_), petDetailsModel.weight, petDetailsModel.height);
			String pet_info_str_temp = pet_info_str + petGender + pet_info_str_;
			// Only one line break is inserted, right after the character at index Lenth. For
			// example, 50 characters become 34 characters, a newline, then 16 characters. Text of
			// exactly 34 characters ends with a trailing newline.
			if( pet_info_str_temp.length() > Lenth ){
				// Break long info text onto a second line
				StringBuffer stringBuffer = new StringBuffer();
				char[] chatstr = pet_info_str_temp.toCharArray();
				for (int i = 0; i < chatstr.length; i++) {
					stringBuffer.append(chatstr[i]);
					if (i == Lenth) {
						stringBuffer.append('\n');
					}
				}
				txtPetInfo.setText(stringBuffer.toString());
			}else{
				txtPetInfo.setText(pet_info_str_temp);
			}
		}
		// Both a place and a positive time are required; otherwise txtLostPlace keeps whatever
		// text it had before.
		if ((!TextUtils.isEmpty(lostPlace) && lostTime > 0))
		{

			// Formats in the device's default time zone, and the pattern yields a 17-character
			// string.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
			String lostTimestr = sdf.format(new Date(lostTime));

			String found_pet_lost_place_str = getResources().getString(R.string.found_pet_lost_place_str);


			String formtStr = String.format(found_pet_lost_place_str,lostTimestr,lostPlace,phoneNumber);


			txtLostPlace.setText(formtStr);

			// Highlight the lost place and the phone number in red
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.be0000));
			SpannableStringBuilder builder = new SpannableStringBuilder(txtLostPlace.getText().toString());
			// The offsets assume the resource string starts with the time, then one character,
			// then the place. The phone span starts 22 characters after the place ends. With a
			// 17-character time and a 5-character place, the place spans 18 to 23 and the phone
			// starts at 45. Editing found_pet_lost_place_str shifts these positions.
			builder.setSpan(redSpan, lostTimestr.length() + 1, lostTimestr.length() + 1 + lostPlace.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.be0000)), lostTimestr.length() + lostPlace.length() + 23, lostTimestr.length() + lostPlace.length() + 23 + phoneNumber.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtLostPlace.setText(builder);
		}


		// Set on every call, even when the other fields are skipped.
		txtMoreInfo.setText(moreInfo);
	}

	private void showNotFoundView()
	{
		imgDiffuse.setVisibility(View.VISIBLE);
	}

	private void showFoundedView()
	{
		imgDiffuse.setVisibility(View.INVISIBLE);

	}

	public  String createNotFoundFile(){

		// Captures the view with imgDiffuse in whatever visibility it currently has.
		Bitmap bitmap = createBitmap();


		String path = ImgUtils.saveImageToLocal(picBasePath,bitmap);

		return path;
	}

	public  String createFoundedFile()
	{
		// Hides imgDiffuse before capture so the saved image lacks it; the view stays that way
		// afterwards.
		showFoundedView();

		Bitmap bitmap = createBitmap();

		String path = ImgUtils.saveImageToLocal(picBasePath,bitmap);

		return path;
	}

	private  Bitmap createBitmap(){

		// The view measures and lays itself out at the origin so that getWidth and getHeight have
		// a size for the bitmap, even if no parent has laid it out.
		measure(-1, -1);
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		// ARGB_4444 stores 4 bits per channel, which halves the memory of ARGB_8888 at the cost of
		// colour depth.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(),
				getHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);

		return bitmap;

	}

	/**
	 * Reads the file path of a media content URI from its DATA column. It returns an empty string
	 * when the resolver gives no cursor and closes the cursor in finally.
	 */
	private static String getRealPathFromURI(Context context, Uri contentUri) {
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			if (cursor == null) {
				return "";
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * This is the character index after which long pet info text is broken onto a second line.
	 */
	private static final int Lenth = 33;
}
