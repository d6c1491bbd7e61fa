/*
 * Shows one pet's profile and, when the stored user owns the pet, lets most fields be changed in
 * separate screens started for result. Those screens work through the InfoEditUtil singleton,
 * which initWidgets seeds with the model; after any RESULT_OK, onActivityResult copies every field
 * back into the model, sets a change flag and redraws through setData. Leaving by the title-bar
 * back icon or the back key sends the model to IPetManager only when something changed. onDestroy
 * resets the singleton's edit state. The avatar comes from an image picker, and deleting goes
 * through a bottom sheet, a confirm dialog and a network check.
 */
package com.lanlavia.smartpaw.activitys;

import com.brinorix.photo.photo_handler.CameraActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.editpet.EditBreedActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetAreaActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetGenderActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetHeightActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetNameActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetTypeActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetWeightActivity;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.DialogUtils;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.widgets.CircleImageView;
import com.lanlavia.smartpaw.widgets.flowLayout.FlowLayout;
import com.lanlavia.smartpaw.widgets.flowLayout.FlowLayoutAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinorix.petbit.pet.module.IPetManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 宠物信息界面
 */

public class EditPetInfoActivity extends ActivityBase {
    private static final String TAG = EditPetInfoActivity.class.getSimpleName();
    /**
     * Request codes for camera capture, crop and gallery picks.
     */
    private final static int TAKE_IMAGE_FOR_CAPTURE = 1001;
    private final static int CROP_PICTURE = 9001;
    private final static int TAKE_IMAGE_FORM_GALLERY = 1002;
    /**
     * Default folder for cropped images. initWidgets swaps it for a per-user folder when the
     * stored uid is above zero, so uid 42 gives CACHE_BASE_PARH + "42/.Image/". Crop output is
     * written to temp_crop.jpg inside it.
     */
    private String picBasePath = Resource.CACHE_BASE_PARH + ".Image/";
    /**
     * Marked for ARouter injection. Every save and delete in this class goes through this field,
     * so it must be set before the user leaves or deletes.
     */
    @Autowired
    protected IPetManager mIPetManager;

    private CircleImageView imgIcon;//图标
    private TextView txtName;//昵称
    private TextView txtPetType;//宠物类型(狗/猫)
    private TextView txtBreed;//宠物品种
    private TextView txtGender;//公母
    private TextView txtBirthPlace;//出生地
    private TextView txtAge;//年龄
    private TextView txtWeight;//体重
    private TextView txtHeight;//体高


    private LinearLayout lilIcon;
    private LinearLayout lilName;
    private LinearLayout lilGender;
    private LinearLayout lilBirthPlace;
    private LinearLayout lilAge;
    private LinearLayout lilWeight;
    private LinearLayout lilHeight;
    private LinearLayout lilPetType;
    private LinearLayout lilBreed;
    private LinearLayout lilPetMark;


    private FlowLayout tcy_pet_label;              // 宠物标签
    private FlowLayoutAdapter petLabelAdapter;    // 宠物标签的适配器

    private ImageView imgAgeArrow;
    private ImageView imgBirthPlaceArrow;
    private ImageView imgBreedArrow;
    private ImageView imgGenderArrow;
    private ImageView imgHeightArrow;
    private ImageView imgIconArrow;
    private ImageView imgMarkArrow;
    private ImageView imgNameArrow;
    private ImageView imgTypeArrow;
    private ImageView imgWeightArrow;

    private String originalPath; // 相机拍摄后的照片的路径
    /**
     * Compressed path of the picked avatar, passed to updatePetInfo together with the model. It
     * stays null when no avatar was picked.
     */
    private String outputPath;
    private Uri originalUri;    // 相机拍摄后的照片的Uri
    private Uri outputUri;

    private PopupWindow popupTakePicWindow;
    private View takePicView;

    /**
     * Read from the "PetDetailsModel" extra and changed in place by onActivityResult. This same
     * object is handed to InfoEditUtil, sent to updatePetInfo and posted on EventBus.
     */
    private PetDetailsModel petDetailsModel;

    private int uid;

    /**
     * Copy of the model's nation. It is passed to the area picker as the checked area and
     * refreshed after each successful edit.
     */
    private String location;//宠物出生地

    /**
     * True only when the pet's owner uid equals the stored uid. It decides the arrows, the menu
     * icon, which rows get listeners and whether leaving saves.
     */
    private boolean canEdit=false;

    /**
     * Set by the first RESULT_OK from any child screen and never cleared here. It gates the
     * network save in updatePet.
     */
    private boolean mHasChange = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_pet_info;
    }

    @Override
    protected void initWidgets() {
        uid = getIntent().getIntExtra("uid", 0);
        int myUid = SharedPreferencesUtil.getUid(getApplicationContext());
        if (myUid > 0) {
            picBasePath = Resource.CACHE_BASE_PARH + myUid + "/.Image/";

        }
        // The model is dereferenced on the next line, so any caller must put this extra in the
        // intent.
        petDetailsModel = getIntent().getParcelableExtra("PetDetailsModel");
        canEdit = petDetailsModel.uid == myUid;
        imgAgeArrow = (ImageView) findViewById(R.id.imgAgeArrow);
        imgBirthPlaceArrow = (ImageView) findViewById(R.id.imgBirthPlaceArrow);
        imgBreedArrow = (ImageView) findViewById(R.id.imgBreedArrow);
        imgGenderArrow = (ImageView) findViewById(R.id.imgGenderArrow);
        imgHeightArrow = (ImageView) findViewById(R.id.imgHeightArrow);
        imgIconArrow = (ImageView) findViewById(R.id.imgIconArrow);
        imgMarkArrow = (ImageView) findViewById(R.id.imgMarkArrow);
        imgNameArrow = (ImageView) findViewById(R.id.imgNameArrow);
        imgTypeArrow = (ImageView) findViewById(R.id.imgTypeArrow);
        imgWeightArrow = (ImageView) findViewById(R.id.imgWeightArrow);
        tcy_pet_label = (FlowLayout) findViewById(R.id.tcy_pet_label);

        mTitleBar.getTitleView().setText(R.string.pet_info_str);
        // Shown here and then hidden again by setEditable when the viewer is not the owner.
        mTitleBar.getRightImage().setVisibility(View.VISIBLE);
        mTitleBar.getRightImage().setImageResource(R.drawable.selector_btn_menu);

        lilBreed = (LinearLayout) findViewById(R.id.lilBreed);
        lilPetType = (LinearLayout) findViewById(R.id.lilPetType);
        imgIcon = (CircleImageView) findViewById(R.id.imgIcon);
        txtName = (TextView) findViewById(R.id.txtName);
        txtPetType = (TextView) findViewById(R.id.txtPetType);
        txtBreed = (TextView) findViewById(R.id.txtBreed);
        txtGender = (TextView) findViewById(R.id.txtGender);
        txtBirthPlace = (TextView) findViewById(R.id.txtBirthPlace);
        txtAge = (TextView) findViewById(R.id.txtAge);
        txtWeight = (TextView) findViewById(R.id.txtWeight);
        txtHeight = (TextView) findViewById(R.id.txtHeight);

        lilIcon = (LinearLayout) findViewById(R.id.lilIcon);
        lilName = (LinearLayout) findViewById(R.id.lilName);
        lilGender = (LinearLayout) findViewById(R.id.lilGender);
        lilBirthPlace = (LinearLayout) findViewById(R.id.lilBirthPlace);
        lilAge = (LinearLayout) findViewById(R.id.lilAge);
        lilWeight = (LinearLayout) findViewById(R.id.lilWeight);
        lilHeight = (LinearLayout) findViewById(R.id.lilHeight);
        lilPetMark = (LinearLayout) findViewById(R.id.lilPetMark);
        location = petDetailsModel.nation;
        // Seeds the shared editor before any edit screen can open. onActivityResult reads all
        // fields back from it after each successful edit.
        InfoEditUtil.getInstance().setPetDetailsModel(petDetailsModel);
        // Starts with an empty list. setData fills it from the model's labels.
        petLabelAdapter = new FlowLayoutAdapter(this, R.layout.label_item_white, new ArrayList<String>());

        tcy_pet_label.setItemClickable(false);
        tcy_pet_label.setAdapter(petLabelAdapter);

        // setData needs the views and the label adapter above, so it must run after they are set
        // up.
        setData(petDetailsModel);
        initTakePicPopupWindow();
        setEditable(canEdit);

    }

    /**
     * Only changes what is visible. Rows get click listeners separately in initListens, which
     * reads the canEdit field, so that field must be set before initListens runs.
     */
    private void setEditable(boolean canEdit) {
        mTitleBar.getRightImage().setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgAgeArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgBirthPlaceArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgBreedArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgGenderArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgHeightArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgIconArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgMarkArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgNameArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgTypeArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        imgWeightArrow.setVisibility(canEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListens() {
        // Always wired, so non-owners can still leave. The onClick branch for it saves only when
        // canEdit is true.
        mTitleBar.getLeftImage().setOnClickListener(this);
        if(canEdit) {
            lilBreed.setOnClickListener(this);
            lilPetType.setOnClickListener(this);
            lilIcon.setOnClickListener(this);
            lilName.setOnClickListener(this);
            lilGender.setOnClickListener(this);
            lilBirthPlace.setOnClickListener(this);
            lilAge.setOnClickListener(this);
            lilPetMark.setOnClickListener(this);
            lilWeight.setOnClickListener(this);
            lilHeight.setOnClickListener(this);
            mTitleBar.getRightImage().setOnClickListener(this);
        }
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
            case R.id.lilName:
                Intent intentName = new Intent(this, EditPetNameActivity.class);
                intentName.putExtra("name", petDetailsModel.name);
                startActivityForResult(intentName, 0);
                break;
            case R.id.lilAge:
                // The age row edits the birthday. The age shown is later derived from it in
                // setData through PetUtil.getPetAge.
                Intent intentAge = new Intent(this, EditBirthdayActivity.class);
                intentAge.putExtra("ageType", 1);
                intentAge.putExtra("birthday", petDetailsModel.birthday);
                startActivityForResult(intentAge, 0);
                break;
            case R.id.lilIcon:
                // Avatar picker: a single image, cropped at a 600:405 ratio and compressed. Its
                // result comes back under request code PictureConfig.CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)
                        .selectionMode(1)
                        .circleDimmedLayer(true)
                        .scaleEnabled(true)
                        .cropWH(600, 405)
                        .compressWH(600, 405)
                        .withAspectRatio(600, 405)
                        .compress(true)
                        .forResult(PictureConfig.CHOOSE_REQUEST);
                break;
            case R.id.lilPetType:
                if (petDetailsModel != null) {
                    // Marks the shared editor as editing the pet type. Type uses 1 here, breed
                    // uses 2 and weight and height both use 3.
                    InfoEditUtil.getInstance().setEditSource(1);
                    Intent editPetTypeIntent = new Intent(this, EditPetTypeActivity.class);
                    editPetTypeIntent.putExtra("type", 0);
                    editPetTypeIntent.putExtra("vname", petDetailsModel.vname);
                    startActivityForResult(editPetTypeIntent, 0);
                }
                break;
            case R.id.lilBreed:
                if (petDetailsModel != null) {
                    //设置正在修改的类型为2 品种修改
                    InfoEditUtil.getInstance().setEditSource(2);
                    Intent editBreedIntent = new Intent(this, EditBreedActivity.class);
                    editBreedIntent.putExtra("type", petDetailsModel.type);
                    editBreedIntent.putExtra("vname", petDetailsModel.vname);
                    startActivityForResult(editBreedIntent, 0);
                }
                break;
            case R.id.lilGender:
                Intent intentGender = new Intent(this, EditPetGenderActivity.class);
                intentGender.putExtra("gender", petDetailsModel.gender);
                startActivityForResult(intentGender, 0);
                break;
            case R.id.lilBirthPlace:
                Intent intentBirthPlace = new Intent(this, EditPetAreaActivity.class);
                intentBirthPlace.putExtra("checkedArea", location);
                startActivityForResult(intentBirthPlace, 0);
                break;
            case R.id.lilWeight:
                // Weight and height share edit source 3, and each pre-fills its screen with the
                // current value when there is a model.
                InfoEditUtil.getInstance().setEditSource(3);
                Intent intentWeight = new Intent(this, EditPetWeightActivity.class);
                if (petDetailsModel != null) {
                    intentWeight.putExtra("weight", petDetailsModel.weight);
                }
                startActivityForResult(intentWeight, 0);
                break;
            case R.id.lilHeight:
                InfoEditUtil.getInstance().setEditSource(3);
                Intent intentHeight = new Intent(this, EditPetHeightActivity.class);
                if (petDetailsModel != null) {
                    intentHeight.putExtra("height", petDetailsModel.height);
                }
                startActivityForResult(intentHeight, 0);
                break;
            case R.id.lilPetMark:
                Intent intentMark = new Intent(this, EditLabelsActivity.class);
                // Passes the current labels array, which may be null, to the label editor.
                intentMark.putExtra("labels", petDetailsModel.labels);
                intentMark.putExtra("type", 2);//表示添加个性标签
                startActivityForResult(intentMark, 0);
                break;
            // For the owner, changes are saved, and once the server has them the model is posted
            // on EventBus so subscribers get the edited pet. finish does not wait for the save.
            case R.id.imgLeft:
                if (canEdit) {
                    updatePet(petDetailsModel);
                }
                finish();
                break;
            case R.id.imgRight:
                // Only reachable for owners, because the right image gets its listener only when
                // canEdit is true.
                showDeletePop();
                break;
            case R.id.lilCapture:
                Intent intentCapture = new Intent(this, CameraActivity.class);
                intentCapture.putExtra("mode", CameraActivity.MODE_PHOTO);

                // The result is handled only when the camera screen returns RESULT_PHOTO.
                startActivityForResult(intentCapture, TAKE_IMAGE_FOR_CAPTURE);

                popupTakePicWindow.dismiss();
                break;
            case R.id.lilTakePicFromGallery:
                // Opens the Matisse picker for a single JPEG or PNG image. Its result comes back
                // under TAKE_IMAGE_FORM_GALLERY, and the popup is dismissed right after launching.
                Matisse.from(this)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                        .countable(true)//有序选择图片
                        .maxSelectable(1)//最大选择数量为1
                        .isSelectIcon(true)
                        .showSingleMediaType(true)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.photo_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(1f)//缩略图比例
                        .imageEngine(new GlideEngine())
                        .forResult(TAKE_IMAGE_FORM_GALLERY);
                popupTakePicWindow.dismiss();
                break;
            case R.id.lilCancel:
                popupTakePicWindow.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onBackPress(int keyCode, KeyEvent event) {
        // The back key follows the same save-then-finish path as the title-bar back icon and
        // reports the key as unhandled. Other keys fall through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canEdit) {
                updatePet(petDetailsModel);
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Redraws every field from the model, and a null model changes nothing. Type 1 shows cat and
     * hides the height row. Any other type shows dog and the height with a "cm" suffix, so a
     * height of "35" reads "35cm" and an empty height reads blank.
     */
    private void setData(PetDetailsModel petDetailsModel) {
        if (petDetailsModel != null) {
            MyLog.e(TAG, "petDetailsModel=" + petDetailsModel.toString());
            if (petDetailsModel.type == 1) {
                lilHeight.setVisibility(View.GONE);
                txtPetType.setText(R.string.cat_str);
            } else {
                lilHeight.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(petDetailsModel.height)) {
                    txtHeight.setText(petDetailsModel.height + "cm");
                } else {
                    txtHeight.setText("");
                }
                txtPetType.setText(R.string.dog_str);
            }
            // The icon may be a remote address or, after an avatar pick, a local file path. A
            // missing icon falls back to the default pet icon options.
            ImageLoader.getInstance().displayImage(petDetailsModel.icon, imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            if (!TextUtils.isEmpty(petDetailsModel.name)) {
                txtName.setText(petDetailsModel.name);
            } else {
                txtName.setText("");
            }
            String vname = petDetailsModel.vname;
            if (!TextUtils.isEmpty(vname)) {
                txtBreed.setText(vname);
            } else {
                txtBreed.setText("");
            }
            // Gender codes 0 to 3 map to four labels. Any other value leaves the text that was
            // already there.
            switch (petDetailsModel.gender) {
                case 0:
                    txtGender.setText("MM");
                    break;
                case 1:
                    txtGender.setText("GG");
                    break;
                case 2:
                    txtGender.setText(R.string.jy_mm_str);
                    break;
                case 3:
                    txtGender.setText(R.string.jy_gg_str);
                    break;
            }

            if (!TextUtils.isEmpty(petDetailsModel.nation)) {
                txtBirthPlace.setText(petDetailsModel.nation);
            } else {
                txtBirthPlace.setText("");
            }
            String age = PetUtil.getPetAge(this, petDetailsModel.birthday);
            if (!TextUtils.isEmpty(age)) {
                txtAge.setText(age);
            } else {
                txtAge.setText("");
            }
            // Weight gets a "kg" suffix, so "4.5" shows as "4.5kg".
            if (!TextUtils.isEmpty(petDetailsModel.weight)) {
                txtWeight.setText(petDetailsModel.weight + "kg");
            } else {
                txtWeight.setText("");
            }


            // Null labels leave the adapter's earlier list in place. Visibility then follows the
            // adapter's count, so an empty array hides the flow layout.
            if (petDetailsModel.labels != null) {
                List<String> list = Arrays.asList(petDetailsModel.labels);
                petLabelAdapter.updateData(list);
            }
            tcy_pet_label.setVisibility(petLabelAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.e(TAG, "petDetailsModel=" + petDetailsModel.toString());
        if (resultCode == RESULT_OK) {
            mHasChange = true;
            // Every field is overwritten, so the shared editor must hold current values for all of
            // them. It got those values when initWidgets seeded it with this same model.
            petDetailsModel.vname = InfoEditUtil.getInstance().getPetVname();
            petDetailsModel.vid = InfoEditUtil.getInstance().getPetVid();
            petDetailsModel.weight = InfoEditUtil.getInstance().getPetWeight();
            petDetailsModel.height = InfoEditUtil.getInstance().getPetHeight();
            petDetailsModel.type = InfoEditUtil.getInstance().getPetType();
            petDetailsModel.name = InfoEditUtil.getInstance().getPetName();
            petDetailsModel.gender = InfoEditUtil.getInstance().getPetGender();
            petDetailsModel.nation = InfoEditUtil.getInstance().getPetLocation();
            petDetailsModel.birthday = InfoEditUtil.getInstance().getPetBirthday();
            petDetailsModel.mark = InfoEditUtil.getInstance().getPetSign();
            petDetailsModel.labels = InfoEditUtil.getInstance().getPetLabels();

            // Keeps the area picker's pre-checked value in step with the newly edited nation.
            location = petDetailsModel.nation;

            InfoEditUtil.getInstance().updateBreedModel();//更新品种数据源
            setData(petDetailsModel);
        }
        // The camera screen reports success with RESULT_PHOTO, not RESULT_OK, and returns the file path
        // in the "path" extra.
        if (requestCode == TAKE_IMAGE_FOR_CAPTURE && resultCode == CameraActivity.RESULT_PHOTO) {
            // The camera screen's photo path is wrapped as a file URI. It is then sent to the
            // system crop action with the output placed in the user's image folder.
            originalPath = data.getStringExtra("path");
            MyLog.e(TAG, "originalPath=" + originalPath);


            originalUri = Uri.parse("file://" + originalPath);
            outputUri = Uri.parse("file://" + picBasePath + "/temp_crop.jpg");
            startActivityForResult(getCropImageIntent(originalUri, outputUri), CROP_PICTURE);
        }
        if (requestCode == TAKE_IMAGE_FORM_GALLERY) {
            if (resultCode == RESULT_OK) {
                // Matisse reports the chosen file's path under this extra. It goes through the
                // same crop path as a camera photo.
                originalPath = data.getStringExtra("extra_result_selection_path");
                MyLog.e(TAG, "originalPath=" + originalPath);
                originalUri = Uri.parse("file://" + originalPath);
                outputUri = Uri.parse("file://" + picBasePath + "/temp_crop.jpg");
                startActivityForResult(getCropImageIntent(originalUri, outputUri), CROP_PICTURE);
            }
        }
        // Result of the avatar picker opened from the icon row. It arrives after the general
        // copy-back above has already redrawn the fields.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> pics = PictureSelector.obtainMultipleResult(data);
            // An empty selection leaves both the icon and outputPath unchanged.
            if (pics.size() > 0) {
                try {
                    // Uses the compressed file, because the picker was opened with compress(true).
                    // The path is stored both as the model's icon and as outputPath, which
                    // updatePet sends along.
                    outputPath = pics.get(0).getCompressPath();
                    petDetailsModel.icon = outputPath;
                    ImageLoader.getInstance().displayImage(outputPath, imgIcon, ImageLoaderUtil.createImageOptions(R.drawable.selector_set_dog_icon));

                    MyLog.e(TAG, "outputPath=" + outputPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Makes no network call unless at least one child screen returned RESULT_OK. With no changes,
     * leaving the screen sends nothing.
     */
    private void updatePet(PetDetailsModel model) {

        if (mHasChange) {
            // The activity finishes right after calling this: a saved pet is posted to the
            // subscribers, and a failed save is told with a toast.
            mIPetManager.updatePetInfo(model, outputPath, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(NetResultBaseModel result) {
                    EventBus.getDefault().post(model);
                }

                @Override
                public void onError(String errorStr) {
                    ToastUtil.showShort(getApplicationContext(), errorStr);
                }
            });
        }
    }

    /**
     * Builds a system crop request for a square 1:1 crop scaled to 600x600 and saved as JPEG. The
     * image is written to outputUri, with return-data false, instead of being returned as a bitmap
     * inside the result intent.
     */
    private static Intent getCropImageIntent(Uri photoUri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);

        intent.putExtra("output", outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    private void initTakePicPopupWindow() {
        takePicView = getLayoutInflater().inflate(R.layout.popup_take_pic_view, null);
        // A full-width, focusable popup with a translucent black background, anchored later at the
        // bottom of the window.
        popupTakePicWindow = new PopupWindow(takePicView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupTakePicWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));

        popupTakePicWindow.setAnimationStyle(R.style.popupAnimation);
        popupTakePicWindow.setOutsideTouchable(false);//点击外部不消失
        popupTakePicWindow.setFocusable(true);
        popupTakePicWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Undoes any dimming of the activity window by setting alpha back to 1 and clearing
        // FLAG_DIM_BEHIND, whichever row closed the popup.
        popupTakePicWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //取消黑色半透明背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(lp);
            }
        });

        TextView txtPicOrVideo = (TextView) takePicView.findViewById(R.id.txtPicOrVideo);
        // Hides this text, so the popup offers only the camera, gallery and cancel rows.
        txtPicOrVideo.setVisibility(View.GONE);

        LinearLayout lilCapture = (LinearLayout) takePicView.findViewById(R.id.lilCapture);
        // All three rows send clicks to this activity's onClick, which dismisses the popup after
        // handling them.
        lilCapture.setOnClickListener(this);
        LinearLayout lilTakePicFromGallery = (LinearLayout) takePicView.findViewById(R.id.lilTakePicFromGallery);
        lilTakePicFromGallery.setOnClickListener(this);
        LinearLayout lilCancel = (LinearLayout) takePicView.findViewById(R.id.lilCancel);
        lilCancel.setOnClickListener(this);
    }

    private void showTakePicPop() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        popupTakePicWindow.showAtLocation(lilIcon, Gravity.BOTTOM, 0, 0);
    }

    private void showDeletePop() {
        // Shows a bottom sheet with one delete option. Tapping it opens a confirm dialog only when
        // the model has a pid above zero; a null model or a pid of 0 does nothing.
        DialogUtils.showBottomWindow(this, getString(R.string.delete_pet_info_str), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (petDetailsModel != null && petDetailsModel.pid > 0) {
                    showConfirmDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePet(petDetailsModel);
                        }
                    });
                }
            }
        });
    }

    private void deletePet(PetDetailsModel petDetailsModel) {
        // Checks the network first. When offline it shows a toast and makes no call.
        if (!NetworkUtil.getInstance().isNetworkConnected(getBaseContext())) {
            ToastUtil.showShort(getBaseContext(), R.string.net_state_0_str);
        } else {
            // Progress stays up until the callback returns. Success closes the screen, while an
            // error only hides the progress with no message.
            showProgress();
            mIPetManager.deletePet(petDetailsModel, new CallBack<NetResultBaseModel>() {
                @Override
                public void onSuccess(NetResultBaseModel result) {
                    hideProgress();
                    finish();
                }

                @Override
                public void onError(String errorStr) {
                    hideProgress();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // InfoEditUtil is a shared singleton that outlives this activity. Its pet edit status is
        // reset here once the screen is destroyed.
        InfoEditUtil.getInstance().resetPetEditStatus();
    }
}
