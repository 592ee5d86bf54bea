/*
 * Shows and edits the signed-in consignor's profile: name, mobile, business area, trade, stall and
 * a circular avatar. The presenter drives the data. onCreate asks for the business-area list and
 * onResume re-requests the profile. The presenter answers through the PersonInfoView callbacks,
 * which fill the text views and build the area picker. Row taps open editing screens or the
 * picker. A chosen image is shown at once and uploaded, then onAvatarResult reloads the avatar
 * from the cached record. Logout is confirmed, sent to the presenter, then handed to MainService.
 */
package com.obdario.yhhd.client.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.DistrictInfo;
import com.obdario.yhhd.client.common.BaseCameraActivity;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.service.MainService;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.utils.OssUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the presenter's view and the click listener for every tappable row.
 */
public class PersonalInfoActivity extends BaseCameraActivity<ViewContract.PersonInfoView, PersonInfoPresenter> implements View.OnClickListener, ViewContract.PersonInfoView {

    private TextView txtName, txtMobile, txtMarket, txtOperating, txtStalls;
    private ImageView avatar_img;
    private Button btnLogout;
    /**
     * Latest profile record from onPersonInfoView; it stays null until the first response arrives,
     * which onAvatarResult checks for.
     */
    private Consignor consignor;


    @Override
    public PersonInfoPresenter initPresenter() {

        // Passes this activity for both constructor arguments; it implements the view contract the
        // presenter reports back through.
        return new PersonInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_info);

        txtName = (TextView) findViewById(R.id.name);
        txtMobile = (TextView) findViewById(R.id.mobile);
        txtMarket = (TextView) findViewById(R.id.personal_market);
        txtOperating = (TextView) findViewById(R.id.personal_operating);
        txtStalls = (TextView) findViewById(R.id.personal_stalls);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        avatar_img = (ImageView) findViewById(R.id.camera);

        avatar_img.setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);
        txtMobile.setOnClickListener(this);
        findViewById(R.id.title_bar).setOnClickListener(this);

        // Loads business areas early so the picker is ready before layout1 is tapped;
        // showSelectDialog asks again if nothing has arrived.
        presenter.getAllBusinessInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-requested on every resume, so edits made in ChangeNameActivity and the other editing
        // screens show up on return.
        presenter.requestInfo();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.camera:
                showCameraDialog(0);

                break;
            case R.id.name_layout:

                Navigator.gotoUrl(this, ChangeNameActivity.class);
                break;
            case R.id.layout1:
                showSelectDialog();
                break;
            case R.id.layout2:
                Navigator.gotoUrl(this, ChangeTradeActivity.class, false);
                break;
            case R.id.layout3:
                Navigator.gotoUrl(this, ChangeStallActivity.class, false);
                break;
            case R.id.btn_logout:
                mDialogFactory.showConfirmDialog("确认退出？", "", true, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only button index 1 triggers logout; any other button closes the dialog
                        // without action.
                        if (which == 1) {
                            presenter.logout();
                        }
                    }
                });
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }


    @Override
    public void doIamageBitmap(String path, String name, int key) {


        // Shows the local file at once, centre-cropped and drawn as a circle, before the upload
        // finishes.
        Glide.with(this).load(new File(path)).asBitmap().centerCrop().placeholder(R.drawable.ic_camera).error(R.drawable.ic_camera).into(new BitmapImageViewTarget(avatar_img) {
            @Override
            protected void setResource(Bitmap resource) {
                // Wraps the decoded bitmap in a circular drawable instead of letting the target
                // set it as a square.
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatar_img.setImageDrawable(circularBitmapDrawable);
            }
        });


        // The upload key is the prefix from OssUtils.getUserInfoPath() followed by the given file
        // name.
        presenter.uploadAvatar(path, OssUtils.getUserInfoPath() + name);
    }


    @Override
    public void onPersonInfoView(Consignor consignor) {
        // Cached so onAvatarResult can reload the head URL later.
        this.consignor = consignor;

        txtName.setText(consignor.getRealName());

        txtMobile.setText(consignor.getUserName());

        txtMarket.setText(consignor.getBusinessName());

        txtOperating.setText(consignor.getTrade());

        txtStalls.setText(consignor.getAddress());

        // Unlike the other two avatar loads, this one has no centerCrop, so Glide's default
        // fitting applies.
        Glide.with(this).load(consignor.getHeadUrl()).asBitmap().placeholder(R.drawable.ic_camera).error(R.drawable.ic_camera).into(new BitmapImageViewTarget(avatar_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatar_img.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * Reloads the avatar from the cached consignor's head URL, whether or not the upload
     * succeeded. Before any record has arrived the chosen image stays.
     */
    @Override
    public void onAvatarResult(boolean success) {
        if (consignor == null) {
            return;
        }
        Glide.with(this).load(consignor.getHeadUrl()).asBitmap().centerCrop().placeholder(R.drawable.ic_camera).error(R.drawable.ic_camera).into(new BitmapImageViewTarget(avatar_img) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                avatar_img.setImageDrawable(circularBitmapDrawable);
            }
        });
        // The market text is also reset from the same cached record.
        txtMarket.setText(consignor.getBusinessName());
    }

    @Override
    public void onLogout() {
        // Hands logout to MainService with the logout action and a false QIUT extra, then closes
        // this screen.
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("IHHD_ACTION_LOGOUT");
        intent.putExtra("QIUT", false);
        startService(intent);
        finish();
    }

    /**
     * Raw area/district records from the last non-empty onBusinessInfo; null until then.
     */
    private List<DistrictInfo> mBusinessData = null;

    private void showSelectDialog() {
        // Opens the picker only when data exists. Otherwise it asks again, and the user must tap
        // once more after the data arrives, since onBusinessInfo only builds the picker.
        if (mBusinessData != null && !mBusinessData.isEmpty()) {
            pvBusinessOptions.show();
        } else {
            presenter.getAllBusinessInfo();
        }
    }

    /**
     * Picker columns: option2Items.get(i) lists the districts of area options1Items.get(i), so the
     * two lists keep parallel indices.
     */
    private List<ArrayList<String>> option2Items;
    private List<String> options1Items;
    private OptionsPickerView pvBusinessOptions;

    @Override
    public void onBusinessInfo(List<DistrictInfo> response) {

        // An empty reply keeps any earlier data and picker; only a toast is shown.
        if (response.isEmpty()) {
            showToast(R.string.empty_business_info);
        } else {
            mBusinessData = response;
            options1Items = new ArrayList<String>();
            option2Items = new ArrayList<ArrayList<String>>();

            // Groups districts by area in first-seen order. Example: records (A,x),(B,y),(A,z)
            // give options1Items [A,B] and option2Items [[x,z],[y]].
            for (DistrictInfo info : response) {
                int index = options1Items.indexOf(info.getAreaName());
                if (index == -1) {
                    options1Items.add(info.getAreaName());
                    ArrayList<String> dist = new ArrayList<>();
                    dist.add(info.getDistrictName());
                    option2Items.add(dist);
                } else {
                    option2Items.get(index).add(info.getDistrictName());
                }
            }
            // Rebuilt on each non-empty reply, replacing the previous picker.
            pvBusinessOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    String areaName = options1Items.get(options1);
                    String distName = option2Items.get(options1).get(option2);
                    String txt = option2Items.get(options1).get(option2);
                    txtMarket.setText(txt);
                    int businessCode = 0;
                    // Takes the district code of the first record that matches both names;
                    // businessCode stays 0 if none matches.
                    for (DistrictInfo info : mBusinessData) {
                        if (info.getAreaName().equals(areaName) && info.getDistrictName().equals(distName)) {
                            businessCode = info.getDistrictCode();
                            break;
                        }
                    }
                    //商圈信息
                    presenter.updateBusinessInfo(txt, businessCode);
                }
            })
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText(getString(R.string.title_select_market))
                    .setContentTextSize(18)
                    .setLinkage(true)
                    .setLabels("", "", "")
                    .isCenterLabel(false)
                    .setCyclic(false, false, false)
                    .setSelectOptions(0, 0, 0)
                    .setOutSideCancelable(false)
                    .isDialog(true)
                    .build();
            // Linked two-column data: picking an area swaps in that area's district list.
            pvBusinessOptions.setPicker(options1Items, option2Items);
        }
    }
}
