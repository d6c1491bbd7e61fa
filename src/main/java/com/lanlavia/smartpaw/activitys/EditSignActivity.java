/*
 * Lets the user edit a signature of up to 30 characters and routes the saved text down one of
 * three paths. When the intent flag "isEditUser" is set, the text goes back to the caller as an
 * activity result. Otherwise it is stored in the shared InfoEditUtil pet state, and one of two
 * things follows. In edit-pet mode the activity just finishes. In create-pet mode addPet posts the
 * whole pet model to the server, and on an accepted reply it broadcasts success and closes every
 * activity registered with AppManager. The save button is made unclickable when a save starts, and
 * each failure path shown makes it clickable again.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.EditPetProxy;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.AppManager;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.lanlavia.smartpaw.widgets.EditPetInfoIndicator;
import com.lanlavia.smartpaw.widgets.EditPetInfoView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditSignActivity extends ActivityBase implements
		EditPetInfoView {
	private static final String TAG = EditSignActivity.class.getSimpleName();
	/**
	 * Result code returned only on the user-edit path, with the text in the SIGN extra; the pet
	 * paths return RESULT_OK or close the activity stack instead.
	 */
	public static final int EDIT_SIGN_SUCCESS = 2006;
	public static final String SIGN = "sign";
	/**
	 * Used only for the remaining-characters counter: with 12 characters typed, the counter shows
	 * 30 - 12 = 18.
	 */
	private static final int MAX_LENGTH = 30;
	private EditPetInfoIndicator indicator;
	private EditText edtContent;
	private TextView txtMaxLength;
	private EditPetProxy mEditPetProxy;
	/**
	 * Read once in initWidgets from the "isEditUser" extra; decides whether saving returns the
	 * text to the caller or goes through InfoEditUtil.
	 */
	private boolean mIsEditUser;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_sign;
	}

	@Override
	protected void initWidgets() {

		indicator = (EditPetInfoIndicator) findViewById(R.id.indicator);
		mTitleBar.getRightButton().setText(R.string.save_str);
		mTitleBar.getRightButton().setVisibility(View.VISIBLE);
		mTitleBar.getTitleView().setText(R.string.sign_str);

		edtContent = (EditText) findViewById(R.id.edtContent);

		txtMaxLength = (TextView) findViewById(R.id.txtMaxLength);
		txtMaxLength.setText(String.valueOf(MAX_LENGTH));
		// The watcher is attached before the initial sign is set below, so a preloaded signature
		// also updates the counter.
		edtContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				txtMaxLength.setText(String.valueOf(MAX_LENGTH - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		String sign = getIntent().getStringExtra(SIGN);
		if (!TextUtils.isEmpty(sign)) {
			edtContent.setText(sign);
		}

		mEditPetProxy = new EditPetProxy(this, this);

		// The step indicator is shown only while a pet is being created, positioned from the
		// shared step count; in every other case it is hidden.
		if (InfoEditUtil.getInstance().isCreatePet()) {
			indicator.setCurrentIndex(InfoEditUtil.getInstance().getStep(),
					InfoEditUtil.getInstance().getStep() - 1);
		} else {
			indicator.setVisibility(View.GONE);
		}

		mIsEditUser = getIntent().getBooleanExtra("isEditUser", false);
		if (!mIsEditUser) {
			InfoEditUtil.getInstance().updatePetList();
		}

		// Registering here lets AppManager.finishAllActivity close this screen together with the
		// rest of the creation flow after a successful upload.
		AppManager.getAppManager().addActivity(this);

	}

	@Override
	protected void initListens() {
		mTitleBar.getLeftImage().setOnClickListener(this);
		mTitleBar.getRightButton().setOnClickListener(this);
		findViewById(R.id.root).setOnClickListener(this);
	}

	@Override
	protected void offLineListens() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.root:
			hideKeyboard(edtContent);
			break;
		case R.id.imgLeft:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btnRight:
			String sign = edtContent.getText().toString();
			// Blocks repeated saves while one is in progress; addPet and its callbacks re-enable
			// the button when a save fails.
			mTitleBar.getRightButton().setClickable(false);
			if (mIsEditUser) {
				Intent intent = new Intent();
				intent.putExtra(SIGN, sign);
				setResult(EDIT_SIGN_SUCCESS, intent);
				finish();
			} else {
				// The sign is written into the shared model before addPet reads that model, so the
				// upload includes it.
				if (InfoEditUtil.getInstance().isCreatePet()) {
					InfoEditUtil.getInstance().setPetSign(sign);
					PetDetailsModel model = InfoEditUtil.getInstance()
							.getPetModel();
					addPet(model);
				} else if (InfoEditUtil.getInstance().isEditPet()) {
					InfoEditUtil.getInstance().setPetSign(sign);
					setResult(RESULT_OK);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private void addPet(PetDetailsModel model) {
		// Checks run in order: duplicate pet name, network connection, then model and token. Each
		// failed check re-enables the save button and returns before any request is built.
		if (InfoEditUtil.getInstance().isNameExist(model.name)) {
			ToastUtil.showShort(EditSignActivity.this,
					R.string.pet_name_exist_str);
			mTitleBar.getRightButton().setClickable(true);
			return;
		}
		if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
			ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
			mTitleBar.getRightButton().setClickable(true);
		} else {
			String token = SharedPreferencesUtil
					.getToken(EditSignActivity.this);
			if (model == null || TextUtils.isEmpty(token)) {
				mTitleBar.getRightButton().setClickable(true);
				MyLog.e(TAG, "mode or token is null");
			} else {
				// The upload sends a fresh model with only the listed fields copied, so any other
				// fields of the shared model are not sent.
				PetDetailsModel updateModel = new PetDetailsModel();
				updateModel.gender = model.gender;
				updateModel.name = model.name;
				updateModel.type = model.type;
				updateModel.vname = model.vname;
				updateModel.birthday = model.birthday;
				updateModel.nation = model.nation;
				try {
					// Weight and height are sent scaled by 10, so "4.5" becomes "45.0". A parse
					// failure is caught, which leaves that field and any later one in this block
					// unset while the request is still sent.
					if (!TextUtils.isEmpty(model.weight)) {
						updateModel.weight = String
								.valueOf(Float.parseFloat(model.weight) * 10);
					}
					if (!TextUtils.isEmpty(model.height)) {
						updateModel.height = String
								.valueOf(Float.parseFloat(model.height) * 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateModel.mark = model.mark;

				Gson gson = new Gson();
				String data = gson.toJson(updateModel);
				MyLog.e(TAG, "data=" + data);
				EditSignActivity.this.showLoading("保存中...");
				RequestParams params = new RequestParams();
				params.setUri(Resource.SERVER_BASE_URL + "/?r=pet/update");
				params.addBodyParameter("access_token", token);
				params.addBodyParameter("pid", String.valueOf(0));
				params.addBodyParameter("data", data);
				// The icon path is attached as the "album[0]" file part only if it names an
				// existing file; otherwise the request goes out without an image.
				if (!TextUtils.isEmpty(model.icon)) {
					File file = new File(model.icon);
					if (file.exists()) {
						MyLog.e(TAG, "file is exist");
						params.addBodyParameter("album[0]", file);
					} else {
						MyLog.e(TAG, "file not exist");
					}
				}

				// xUtils calls these callbacks after the request ends, and the loading dialog
				// shown above is hidden on the error path and on a rejected or unparseable reply.
				x.http().post(params, new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						MyLog.e(TAG, "addPet,onCancelled");
						mTitleBar.getRightButton().setClickable(true);
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						MyLog.e(TAG, "addPet,onCancelled");
						if (ex instanceof HttpException) {
							HttpException httpException = (HttpException) ex;
							NetResultBaseModel.netConnectionFailTip(
									getApplicationContext(),
									httpException.getCode(),
									ex.getMessage());
						}
						mTitleBar.getRightButton().setClickable(true);
						EditSignActivity.this.hideLoading();
					}

					@Override
					public void onFinished() {
						MyLog.e(TAG, "addPet,onFinished");
					}

					@Override
					public void onSuccess(String result) {
						// The edit status is reset only once the server accepts the response.
						if (result != null) {
							MyLog.e(TAG, "addPet,onSuccess,resut");

							NetResultBaseModel mNetResultBaseModel = new NetResultBaseModel();
							NetResultBaseModel responseModel = mNetResultBaseModel
									.getResponse(result,
											NetResultBaseModel.class);
							if (responseModel != null) {
								if (mNetResultBaseModel
										.netResponseState(getApplicationContext(), responseModel)) {

									InfoEditUtil.getInstance().resetPetEditStatus();
									Intent intent = new Intent(
											"com.lanlavia.smartpaw.action_add_pet_success");
									EditSignActivity.this.sendBroadcast(intent);
									EditSignActivity.this.hideLoading();
									// After the broadcast, every registered activity is closed,
									// including this one, and the method returns so the button is
									// not re-enabled.
									AppManager.getAppManager().finishAllActivity();
									return;
								}
							}
						}
						mTitleBar.getRightButton().setClickable(true);
						EditSignActivity.this.hideLoading();
					}
				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the proxy created in initWidgets.
		mEditPetProxy.destroyEditPetProxy();
	}

	@Override
	public void onSuccess() {
		// EditPetInfoView callback: closes the screen.
		finish();
	}
}
