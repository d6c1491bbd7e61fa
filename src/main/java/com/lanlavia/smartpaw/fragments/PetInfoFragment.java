/*
 * Dialog that shows one pet and its owner, built from a PetLocationModel and an optional UserModel
 * carried in the fragment arguments. show packs both models into the arguments and displays the
 * dialog. onCreateDialogView reads them back, binds the views, wires the two buttons and fills the
 * views through setData. Each button starts another screen and then closes the dialog, and onStart
 * adds a touch listener that closes it when a touch lands outside the main panel.
 */
package com.lanlavia.smartpaw.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.PetDetailsActivity;
import com.lanlavia.smartpaw.activitys.TaskListActivity;
import com.lanlavia.smartpaw.activitys.UserInfoActivity;
import com.lanlavia.smartpaw.models.PetLocationModel;
import com.lanlavia.smartpaw.models.UserModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.widgets.dialog.BaseDialogFragment;
import com.lanlavia.smartpaw.widgets.dialog.UIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PetInfoFragment extends BaseDialogFragment {

    private PetLocationModel mPetLocationModel;

    private UserModel mUserModel;

    private LinearLayout lilMain;

    private Button btnCheckDetails;

    private Button btnCheckTask;

    private TextView txtPetName;

    private TextView txtMasterName;

    private ImageView imgPetIcon;

    private ImageView imgPetGender;

    private ImageView imgMasterIcon;

    private ImageView imgMasterGender;

    /**
     * Stores the models in the arguments under "PetLocationModel" and "UserModel", so they are
     * read back from the Bundle rather than passed in fields. The dialog is shown under the tag
     * "spf" through UIHelper.
     */
    public static PetInfoFragment show(FragmentManager fm, PetLocationModel mPetModel, UserModel userModel) {

        Bundle args = new Bundle();

        args.putSerializable("PetLocationModel", mPetModel);

        args.putParcelable("UserModel", userModel);

        PetInfoFragment df = new PetInfoFragment();

        df.setArguments(args);

        UIHelper.showDialogSafely(df, fm, "spf");

        return df;
    }

    @Override
    protected View onCreateDialogView() {

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pet_info, null);

        Bundle mBundle = getArguments();

        // Without arguments both models stay null; setData then leaves the views as inflated, and
        // both buttons do nothing when clicked.
        if (mBundle != null) {

            mPetLocationModel = (PetLocationModel) mBundle.getSerializable("PetLocationModel");

            mUserModel = (UserModel) mBundle.getParcelable("UserModel");
        }

        lilMain = (LinearLayout) root.findViewById(R.id.lilMain);

        txtPetName = (TextView) root.findViewById(R.id.txtPetName);
        txtMasterName = (TextView) root.findViewById(R.id.txtMasterName);

        imgPetIcon = (ImageView) root.findViewById(R.id.imgPetIcon);
        imgPetGender = (ImageView) root.findViewById(R.id.imgPetGender);

        imgMasterIcon = (ImageView) root.findViewById(R.id.imgMasterIcon);
        imgMasterGender = (ImageView) root.findViewById(R.id.imgMasterGender);

        btnCheckDetails = (Button) root.findViewById(R.id.btnCheckDetails);

        btnCheckDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPetLocationModel != null) {

                    Intent intent;

                    // A missing user model counts as not a friend. Friends open the owner's
                    // profile; anyone else opens the pet details with the pet id and type 1.
                    boolean isFriend = mUserModel != null && mUserModel.is_friend;

                    if (isFriend) {

                        intent = new Intent(getActivity(), UserInfoActivity.class);

                    } else {

                        intent = new Intent(getActivity(), PetDetailsActivity.class);
                        intent.putExtra("pid", mPetLocationModel.pid);
                        intent.putExtra("type", 1);
                    }

                    // Both target screens receive the uid taken from the pet model.
                    intent.putExtra("uid", mPetLocationModel.getUid());
                    startActivity(intent);

                    // Closes the dialog only after the next screen has been started.
                    exit();
                }
            }
        });

        btnCheckTask = (Button) root.findViewById(R.id.btnCheckTask);

        btnCheckTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPetLocationModel != null) {

                    int userId = SharedPreferencesUtil.getUid(getActivity());

                    Intent intent = new Intent(getActivity(), TaskListActivity.class);

                    intent.putExtra("pid", mPetLocationModel.pid);

                    // "self" is true only when the pet's userId equals the uid stored for the
                    // logged-in user, for example when both are 42.
                    intent.putExtra("self", mPetLocationModel.userId == userId);

                    startActivity(intent);

                    exit();
                }
            }
        });

        // Must run after every view lookup above, since setData writes into those views.
        setData(mPetLocationModel);

        return root;
    }

    /**
     * Fills the pet part from the given model and the owner part from mUserModel. Icons are loaded
     * only for non-empty URLs; otherwise the image views keep what the layout gives them. The
     * owner fields stay untouched when no user model was passed.
     */
    private void setData(PetLocationModel mPetModel) {

        if (mPetModel != null) {

            imgPetGender.setImageResource(PetUtil.getGenderIcon(mPetModel.gender));

            if (!TextUtils.isEmpty(mPetModel.icon)) {
                ImageLoader.getInstance().displayImage(mPetModel.icon, imgPetIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            }

            txtPetName.setText(mPetModel.title);

            if (mUserModel != null) {

                imgMasterGender.setImageResource(PetUtil.getGenderIcon(mUserModel.gender));

                if (!TextUtils.isEmpty(mUserModel.icon)) {

                    ImageLoader.getInstance().displayImage(mUserModel.icon, imgMasterIcon, ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
                }

                txtMasterName.setText(mUserModel.username);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Dismiss when touching outside the content panel
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch counts as outside when it lies left of, right of, above or below
                // lilMain; the event's coordinates are compared with lilMain's own left, right,
                // top and bottom values.
                if (event.getX() < lilMain.getLeft() || event.getX() > lilMain.getRight() || event.getY() < lilMain.getTop() || event.getY() > lilMain.getBottom()) {

                    exit();
                }

                // Returning false leaves the touch unconsumed, so the decor view still handles it
                // after the check.
                return false;
            }
        });
    }
}
