/*
 * Shows a finished order's price and driver card and lets the user rate the driver, pick preset
 * labels and submit, or view an evaluation that already exists. onCreate reads the order id,
 * builds the views and asks the presenter for the order info and the label options. Results come
 * back through the EvaluateView callbacks, which fill the screen and switch it between an editable
 * form and a read-only view. The fields orderId and isEvaluated, and the visibility of the submit
 * button, are shared between these callbacks, the click handler and the keyboard listener. The
 * keyboard listener is attached only once the first evaluation status has been applied.
 */
package com.obdario.yhhd.client.activity.evaluate;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdario.entp.toprightmenu.MenuItem;
import com.obdario.entp.toprightmenu.TopRightMenu;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.message.ComplainActivity;
import com.obdario.yhhd.client.activity.order.OrderInfoActivity;
import com.obdario.yhhd.client.activity.order.PriceInfoActivity;
import com.obdario.yhhd.client.bean.EvaluateStatus;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.bean.ShareContent;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.request.EvaluateCreateRequest;
import com.obdario.yhhd.client.utils.Navigator;
import com.obdario.yhhd.client.widget.SimpleRatingBar;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves at once as the presenter's view, the click listener for every clickable view on the
 * screen and the keyboard toggle listener that hides or restores the submit button.
 */
public class EvaluateActivity extends BaseActivity<EvaluateView, EvaluatePresenter> implements View.OnClickListener, EvaluateView, KeyboardWatcher.OnKeyboardToggleListener {

    private ImageView imgHead;
    private ImageView imgPhone;

    private TextView txtDriverName;
    private TextView txtCartType;
    private TextView txtOrderPrice;
    private SimpleRatingBar driverRadingBar;
    private TextView txtEvaluate;
    /**
     * Request code for the complaint screen; onActivityResult handles only this code itself and
     * hands every other result to the share SDK.
     */
    public final int REQ_COMPLAIN = 1190;
    private LabelChoiceAdapter adapter;
    private Button nextStep;
    private Button btnCoupon;
    private LinearLayout couponLayout;
    private EditText inputEvaluate;
    private SimpleRatingBar simpleRatingBar;

    private GridView otherGridView;

    private TextView txtDetailLabel;
    String orderId;
    private TopRightMenu mTopRightMenu;
    private List<MenuItem> menuItems;
    private TextView txtEvaluateStatus;
    private FrameLayout frameLayout;

    private TextView txtStarLevel;
    private TextView txtCarNumber;
    private TextView txtOrderStatus;
    private TextView txtPrompt;
    private ImageView ivCommented;
    /**
     * Set to true only when a status of 2 is applied; onKeyboardClosed reads it so the submit
     * button stays hidden after the order has been rated.
     */
    private boolean isEvaluated = false;
    private KeyboardWatcher keyboardWatcher;

    @Override
    public EvaluatePresenter initPresenter() {
        // Passes this activity for both constructor arguments.
        return new EvaluatePresenter(this ,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // initView already calls presenter.initOptions, so it relies on super.onCreate having
        // created the presenter.
        initView();
        // The watcher is created here but gets its listener only in onEvaluateStatus, so keyboard
        // changes before the first status leave the button alone.
        keyboardWatcher = new KeyboardWatcher(this);
        // The id is passed on unchecked; a missing extra gives null here and in every request
        // built from it.
        orderId = getIntent().getStringExtra("orderId");
        presenter.initOrderInfo(orderId);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title)).setText(R.string.title_finish);
        findViewById(R.id.more).setVisibility(View.VISIBLE);
        findViewById(R.id.more).setOnClickListener(this);
        // Stays hidden until onDriverInfo receives non-null driver data.
        findViewById(R.id.driver_layout).setVisibility(View.INVISIBLE);
        imgHead = (ImageView) findViewById(R.id.iv_avatar);
        txtDriverName = (TextView) findViewById(R.id.text_name);
        driverRadingBar = (SimpleRatingBar) findViewById(R.id.ratingBar);
        txtCarNumber = (TextView) findViewById(R.id.text_platno);
        txtCartType = (TextView) findViewById(R.id.text_truck);
        imgPhone = (ImageView) findViewById(R.id.iv_phone);

        txtStarLevel = (TextView) findViewById(R.id.txt_rating);
        ivCommented = (ImageView) findViewById(R.id.iv_commented);
        txtOrderPrice = (TextView) findViewById(R.id.price);
        txtOrderStatus = (TextView) findViewById(R.id.label_pay_status);
        txtDetailLabel = (TextView) findViewById(R.id.label_detail_price);
        txtDetailLabel.setOnClickListener(this);
        nextStep = (Button) findViewById(R.id.next_step);
        nextStep.setOnClickListener(this);
        txtDetailLabel.setOnClickListener(this);
        imgPhone.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        txtEvaluateStatus = (TextView) findViewById(R.id.label_rating);
        inputEvaluate = (EditText) findViewById(R.id.input_evaluate);

        frameLayout = (FrameLayout) findViewById(R.id.ll_default_reason);
        simpleRatingBar = (SimpleRatingBar) findViewById(R.id.select_ratingBar);
        // The selector starts at five stars; the listener is attached afterwards, so this value
        // does not update the status label or the reason panel.
        simpleRatingBar.setRating(5.0f);
        simpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                // Only changes made by the user update the label, so setRating calls from
                // onEvaluateStatus leave the status text as the server sent it.
                if (fromUser) {
                    // Only exactly 5 gives very_satisfy and hides the reasons; both other branches
                    // show base_satisfy with the reasons, e.g. 4.5 fails the first test and 5,
                    // then lands in the else branch.
                    if (rating < 4.5f) {
                        txtEvaluateStatus.setText(R.string.base_satisfy);
                        frameLayout.setVisibility(View.VISIBLE);
                    } else if (rating == 5) {
                        txtEvaluateStatus.setText(R.string.very_satisfy);
                        frameLayout.setVisibility(View.GONE);
                    } else {
                        txtEvaluateStatus.setText(R.string.base_satisfy);
                        frameLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        otherGridView = (GridView) findViewById(R.id.tag_gridview);

        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        txtEvaluate = (TextView) findViewById(R.id.text_evaluate);
        txtPrompt = (TextView) findViewById(R.id.text_propmpt);

        btnCoupon = (Button) findViewById(R.id.btn_coupon);
        btnCoupon.setOnClickListener(this);

        presenter.initOptions();
    }

    @Override
    public void onOptionResult(OptionResult result) {
        if(result != null) {
            // A null result leaves the grid with no adapter, so no labels can be chosen.
            adapter = new LabelChoiceAdapter(result.getConsignor_order_evaluate_label());
            otherGridView.setAdapter(adapter);
            adapter.setOnItemClickListener(new LabelChoiceAdapter.OnMyItemClickListener() {
                @Override
                public void onSelected(String remark, boolean isSelect) {
                    String beforeInput = inputEvaluate.getText().toString();
                    // Selecting appends the label followed by a comma, adding a separator first if
                    // needed: "fast" plus label "polite" becomes "fast,polite,".
                    if(isSelect) {
                        if(beforeInput == null) {
                            beforeInput = "";
                        }else if(beforeInput.trim().length() > 0 && !beforeInput.endsWith(",")) {
                            beforeInput = beforeInput + ",";
                        }
                        inputEvaluate.setText(beforeInput + remark + ",");
                        // Moves the caret to the end so further typing follows the labels.
                        inputEvaluate.setSelection(inputEvaluate.getText().toString().length());
                    }else {
                        // The contains test matches any substring, but the replace below removes
                        // only whole entries, so a label found only inside a longer word leaves
                        // the text unchanged apart from trimmed commas.
                        if(!TextUtils.isEmpty(beforeInput) && beforeInput.contains(remark)) {
                            // Remove the label where it stands as a whole entry between commas or
                            // the ends, then trim leftover separators at both ends
                            beforeInput = ("," + beforeInput + ",").replace("," + remark + ",", ",");
                            // Trace for removing "fast" from "fast,polite,": the padded text
                            // ",fast,polite,," becomes ",polite,,", the leading comma goes,
                            // leaving "polite,,", and the trailing loop gives "polite".
                            while(beforeInput.startsWith(",")) {
                                beforeInput = beforeInput.replaceFirst(",", "");
                            }
                            // A single leftover character is cleared rather than kept; otherwise
                            // all trailing commas are stripped.
                            if(beforeInput.length() == 1) {
                                beforeInput = "";
                            }else {
                                while (beforeInput.endsWith(",")) {
                                    beforeInput = beforeInput.substring(0, beforeInput.length()-1);
                                }
                            }
                            inputEvaluate.setText(beforeInput);
                            inputEvaluate.setSelection(beforeInput.length());
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.more:
                showToRightMenu(v);
                break;
            case R.id.iv_phone:
                // The tag holds the driver's user name set in onDriverInfo; before driver data
                // arrives it is empty and only the toast is shown.
                final String phone  = (String) imgPhone.getTag();
                if(TextUtils.isEmpty(phone)) {
                    showToast("获取信息失败！");
                }else{
                    mDialogFactory.showConfirmDialog(getString(R.string.title_dail_phone), phone, true, new ConfirmDialogFragment.ConfirmDialogListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only which == 1 places the call; any other button just closes the
                            // dialog.
                            if(which == 1) {
                                Navigator.callPhone(EvaluateActivity.this, phone);
                            }
                        }
                    });
                }
                break;
            case R.id.label_detail_price:
                Intent intent = new Intent(getApplicationContext(), PriceInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                break;
            case R.id.next_step:
                // Builds the submission from the free text, the selector's star value, the current
                // user id and the order id; the outcome returns through onEvaluateResult.
                String evaluate = inputEvaluate.getText().toString();
                if(TextUtils.isEmpty(evaluate)) {
                    evaluate = "";
                }
                float start = simpleRatingBar.getRating();
                EvaluateCreateRequest request = new EvaluateCreateRequest();
                request.setType(2);
                request.setContent(evaluate);
                request.setEvaluatorId(HhdApplication.getApplication().getCurrentUserId());
                request.setStarLevel(start);
                request.orderNo = orderId;
                presenter.requestEvaluateOrder(request);
                break;
            case R.id.btn_coupon:
                // Starts the share flow: onShareContent opens the share sheet and a successful
                // share then requests a coupon.
                presenter.requestShareContent(orderId);
                break;
        }
    }
    @Override
    public void onDriverInfo(DriverInfo driverInfo) {
        if(driverInfo != null) {
            txtDriverName.setText(driverInfo.getRealName());
            // The concatenation turns the number into text for setText.
            txtStarLevel.setText(driverInfo.getStarLevel() + "");
            txtCartType.setText(driverInfo.getTruckTypeName());
            txtCarNumber.setText(driverInfo.getPlateNumber());
            driverRadingBar.setRating(driverInfo.getStarLevel());

            imgPhone.setTag(driverInfo.getUserName());
            // Loads the avatar as a bitmap, falling back to the default image while loading or on
            // error, and wraps the result in a circular drawable before showing it.
            Glide.with(this)
                    .load(driverInfo.getHeadUrl())
                    .asBitmap().centerCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(new BitmapImageViewTarget(imgHead) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imgHead.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // The card is revealed only after all its fields are filled.
            findViewById(R.id.driver_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvaluateStatus(EvaluateStatus evaluateStatus) {
        // Status 2 hides every input and the submit button, shows the saved content and stars
        // read-only and marks the order as evaluated; status 1 shows the button with the server's
        // label and texts; any other value changes no views.
        if(evaluateStatus.status == 2) {
            inputEvaluate.setVisibility(View.GONE);
            otherGridView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
            nextStep.setVisibility(View.GONE);
            ivCommented.setVisibility(View.VISIBLE);
            // The coupon area appears only when isCanShare equals 1.
            if(evaluateStatus.isCanShare == 1) {
                couponLayout.setVisibility(View.VISIBLE);
            }else {
                couponLayout.setVisibility(View.GONE);
            }
            isEvaluated = true;
            txtEvaluate.setVisibility(View.VISIBLE);
            txtEvaluate.setText(evaluateStatus.content);
            simpleRatingBar.setRating(evaluateStatus.starLevel);
            simpleRatingBar.setIndicator(true);
            // An empty prompt keeps the previous prompt text here, while the status 1 branch
            // clears it.
            if(!TextUtils.isEmpty(evaluateStatus.prompt)) {
                txtPrompt.setText(evaluateStatus.prompt);
            }
        }else if(evaluateStatus.status == 1){
            nextStep.setVisibility(View.VISIBLE);
            nextStep.setText(evaluateStatus.buttonName);
            txtPrompt.setText(TextUtils.isEmpty(evaluateStatus.prompt)  ? "" : evaluateStatus.prompt);
            txtEvaluateStatus.setText(evaluateStatus.statusDesc);
        }
        // Attached on every status update, including the one after a successful submit; repeated
        // calls set the same listener again.
        keyboardWatcher.setListener(this);
    }

    @Override
    public void onEvaluateResult(boolean result, EvaluateStatus status) {
        if(result) {
            // A failed submit leaves the form editable as it was.
            onEvaluateStatus(status);
        }
    }

    @Override
    public void onOrderInfo(OrderInfo orderInfo) {
        if(orderInfo != null) {
            // Shows the sender price after the currency constant and forwards the nested driver
            // info, which onDriverInfo ignores when it is null.
            txtOrderPrice.setText(EntpConstant.RMB + orderInfo.getSenderPrice());
            onDriverInfo(orderInfo.getDriverInfo());
        }
    }

    @Override
    public void onShareContent(ShareContent content) {
        ShareEntity entity = new ShareEntity();
        entity.title = content.getTitle();
        entity.imageUrl = content.getImageUrl();
        entity.content = content.getSummary();
        entity.targetUrl = content.getTargetUrl();
        ShareUtils.share(this, entity, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                    // A coupon is requested only after the SDK reports success; errors show a
                    // toast and start or cancel events do nothing.
                    presenter.requestCouponAfterShare();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                showToast(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed complaint reads its remark from the "reamrk" extra, which has to match the
        // key the complaint screen puts, and sends it with the order id.
        if(requestCode == REQ_COMPLAIN && resultCode == RESULT_OK) {
            String remark = data.getStringExtra("reamrk");
            presenter.complainOrderInfo(orderId, remark);
        }else {
            // All other results go to the share SDK so it can finish its login or share flows.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showToRightMenu(View view) {
        // The menu and its two items are built once on first use and reused on later taps.
        if(mTopRightMenu == null) {
            mTopRightMenu = new TopRightMenu(this);
            menuItems = new ArrayList<>();
            menuItems.add(new MenuItem(0,"订单详情"));
            menuItems.add(new MenuItem(1,"投诉"));
        }
        // Height is 48 per item, so 96 for the two entries; the dropdown is shifted 96 to the left
        // of the anchor.
        int height = menuItems.size() * 48;
        mTopRightMenu.setHeight(height)
                .setWidth(140)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(false)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .setMenuList(menuItems)
                .setOnMenuItemClickListener(onMenuItemClickListener)
                .showAsDropDown(view, -96, 0);
    }
    TopRightMenu.OnMenuItemClickListener onMenuItemClickListener = new TopRightMenu.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(int position) {
            // Position 0 opens the order details for this order; position 1 opens the complaint
            // screen for a result under REQ_COMPLAIN.
            if(position == 0) {
                Intent intent = new Intent();
                intent.setClass(EvaluateActivity.this, OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
            }else if(position == 1) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), ComplainActivity.class);
                startActivityForResult(intent, REQ_COMPLAIN);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the watcher before the activity is torn down.
        keyboardWatcher.destroy();
        super.onDestroy();
    }

    @Override
    public void onKeyboardShown(int keyboardSize) {
        // The submit button is hidden while the keyboard is open, whether or not the order has
        // been rated.
        nextStep.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardClosed() {
        // On close the button comes back only when no evaluation has been applied yet.
        if(isEvaluated) {
            nextStep.setVisibility(View.GONE);
        }else {
            nextStep.setVisibility(View.VISIBLE);
        }
    }
}
