/*
 * Robolectric tests that drive the consignor's account screens: profile, withdraw password, wallet
 * top-up, transactions, coupons, referrals, invite, messages, service centre and about. Each test
 * starts from a reset SERVER, logs in through StartRobot, and opens screens either by Intent or by
 * tapping the side menu of MainActivity. It then follows every activity that a screen starts by
 * reading what the shadow recorded and opening that intent. Server replies arrive asynchronously,
 * so checks poll with await, and the main looper is idled wherever work is posted. Tests share the
 * static SERVER and Realm's default instance, so they rely on the @Before reset rather than on
 * running in any order.
 */
package com.obdario.yhhd.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.obdario.entp.xrecyclerview.XRecyclerView;
import com.obdario.yhhd.client.activity.MainActivity;
import com.obdario.yhhd.client.activity.WebViewActivity;
import com.obdario.yhhd.client.activity.account.PersonInfoPresenter;
import com.obdario.yhhd.client.activity.account.PersonalInfoActivity;
import com.obdario.yhhd.client.activity.account.ViewContract;
import com.obdario.yhhd.client.activity.coupon.CouponActivity;
import com.obdario.yhhd.client.activity.message.AboutActivity;
import com.obdario.yhhd.client.activity.message.InviteActivity;
import com.obdario.yhhd.client.activity.referral.MyReferralsActivity;
import com.obdario.yhhd.client.activity.wallet.TopUpActivity;
import com.obdario.yhhd.client.activity.wallet.WalletActivity;
import com.obdario.yhhd.client.activity.wallet.WithdrawPwdSetActivity;
import com.obdario.yhhd.client.activity.wallet.transaction.TransactionActivity;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.request.ConsignorInfoRequest;
import com.obdario.yhhd.client.service.UpdateService;
import com.theartofdev.edmodo.cropper.CropImage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static com.obdario.yhhd.client.StartRobot.SERVER;
import static com.obdario.yhhd.client.StartRobot.paidTopUps;
import static com.obdario.yhhd.client.StartRobot.await;
import static com.obdario.yhhd.client.StartRobot.click;
import static com.obdario.yhhd.client.StartRobot.confirm;
import static com.obdario.yhhd.client.StartRobot.logIn;
import static com.obdario.yhhd.client.StartRobot.pull;
import static com.obdario.yhhd.client.StartRobot.showing;
import static com.obdario.yhhd.client.StartRobot.text;
import static com.obdario.yhhd.client.StartRobot.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The logged-in user's number; smsChecked expects the check screen to be prefilled with it,
     * and the profile and top-up tests compare against it.
     */
    private static final String MOBILE = "13812345678";
    /**
     * Set only by fromMenu or by a test; menu() dereferences it, so it may be called only after
     * MainActivity has been opened.
     */
    private MainActivity main;

    /**
     * Runs before every test. It wipes server state, grants the permissions the screens check at
     * runtime, and drops services recorded by earlier tests so getNextStartedService only sees
     * this test's services.
     */
    @Before
    public void freshServer() {
        SERVER.reset();
        shadowOf(app()).grantPermissions(StartRobot.PERMISSIONS);
        shadowOf(app()).clearStartedServices();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The cast fails with ClassCastException if the opened screen is not a FragmentActivity, which
     * every caller's later fragment lookups need.
     */
    private static FragmentActivity open(Class<? extends Activity> type) throws Exception {
        return (FragmentActivity) StartRobot.open(new Intent(app(), type));
    }

    private static FragmentActivity next(Activity from) throws Exception {
        // Idling first runs the posted work, so a startActivity made from a handler or callback is
        // recorded before it is read.
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the recorded intent, so a second call sees the activity
        // started after it.
        return (FragmentActivity) StartRobot.open(shadowOf(from).getNextStartedActivity());
    }

    private static FragmentActivity tap(Activity screen, int id) throws Exception {
        // Clicks, then opens whatever the click started, in one step for screens that navigate
        // straight away.
        click(screen, id);
        return next(screen);
    }

    private View menu() {
        // The side menu is the fragment tagged "menu" inside MainActivity; this is null until main
        // is assigned.
        return main.getSupportFragmentManager().findFragmentByTag("menu").getView();
    }

    /** Logs in, then taps the side menu's entry and opens the screen it starts. */
    private FragmentActivity fromMenu(int id) throws Exception {
        logIn(MOBILE);
        main = (MainActivity) open(MainActivity.class);
        // Clicks the entry directly on the menu fragment's view, without opening the drawer.
        menu().findViewById(id).performClick();
        return next(main);
    }

    private static String url(Activity screen) {
        // Consumes the next started activity and returns the page address it was given, for
        // entries that open a WebViewActivity.
        return shadowOf(screen).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL);
    }

    private static void toast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a matching toast left over from an earlier step
        // satisfies the wait at once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a row of the list dialog on this screen. */
    private static void pick(FragmentActivity screen, int row) {
        // The list dialog is committed through a fragment transaction, so the looper is idled
        // before looking up the fragment tagged "list".
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) screen.getSupportFragmentManager().findFragmentByTag("list").getView();
        // Passes the row as both position and id; the second idle then runs whatever the item
        // click posts.
        list.performItemClick(list, row, row);
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(View view, String text) {
        // True when at least one view below the given view shows the text, as collected by
        // StartRobot.showing.
        return !showing(view, text).isEmpty();
    }

    private static Consignor consignor() {
        // Looks up the current user's Consignor row in the default Realm; findFirst gives null
        // while no record is stored.
        return Realm.getDefaultInstance().where(Consignor.class).equalTo("userId", HhdApplication.getApplication().getCurrentUserId()).findFirst();
    }

    /**
     * EventBus subscriber that keeps the obj of the last MessageEvent whose classname is "Avatar".
     * url stays null until such an event arrives, which is what the avatar step waits for.
     */
    public static class AvatarSpy {
        Object url;

        @Subscribe
        public void on(MessageEvent event) {
            if ("Avatar".equals(event.classname)) url = event.obj;
        }
    }

    private static void save(Activity screen, String value) throws InterruptedException {
        // The name, stall and trade editing screens all use an input_name field and a right_text
        // save button, so this helper serves all three.
        type(screen, R.id.input_name, value);
        click(screen, R.id.right_text);
        // The screen finishes only when the save went through, so waiting for isFinishing also
        // waits for the server reply.
        await(screen::isFinishing);
    }

    /**
     * The password view's EditText is its second child; each setText counts as one full entry, as
     * the mismatch test shows.
     */
    private static void pwd(Activity screen, String pwd) {
        ((EditText) ((ViewGroup) screen.findViewById(R.id.input_withdraw_pwd)).getChildAt(1)).setText(pwd);
    }

    /**
     * Enters the same password as entry and confirmation, then waits for the screen to close.
     */
    private static void twice(Activity screen, String pwd) throws InterruptedException {
        pwd(screen, pwd);
        pwd(screen, pwd);
        await(() -> {
            // Moves the main looper clock 500 ms on each poll, so the screen's delayed work runs
            // and it can finish.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return screen.isFinishing();
        });
    }

    /** Passes the SMS check of the user's number and opens the screen it leads to. */
    private static FragmentActivity smsChecked(Activity check) throws Exception {
        // The check screen must already hold the user's number, since the code is only sent to
        // that number.
        assertEquals(MOBILE, text(check, R.id.input_phone));
        click(check, R.id.get_captcha);
        // next_step becomes enabled only after the code request has been answered, so the code can
        // be read from SERVER before typing it.
        await(() -> check.findViewById(R.id.next_step).isEnabled());
        // SERVER.lastSmsCode returns the code just sent to that number.
        type(check, R.id.input_captcha, SERVER.lastSmsCode(MOBILE));
        click(check, R.id.next_step);
        await(check::isFinishing);
        return next(check);
    }

    @Test
    public void personalInfoSavesNameStallTradeAreaAndAnUploadedAvatar() throws Exception {
        // Tapping the avatar in the side menu opens the personal info screen.
        FragmentActivity info = fromMenu(R.id.iv_avatar);
        FragmentActivity name = tap(info, R.id.name_layout);
        // Saving with no name entered shows a prompt toast and leaves the screen open.
        click(name, R.id.right_text);
        toast("请输入姓名");
        save(name, "张三");
        save(tap(info, R.id.layout3), "A-12");
        save(tap(info, R.id.layout2), "水果");
        // The market choice dialog appears only once the screen has its data, so the click is
        // repeated until an AlertDialog exists.
        await(() -> {
            click(info, R.id.layout1);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button takes the first market offered, which SERVER supplies; the choice is
        // read back from the stored Consignor.
        await(() -> "人民广场".equals(consignor().getBusinessName()));

        // External storage has to be mounted for the camera entry to go on to the picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AvatarSpy spy = new AvatarSpy();
        EventBus.getDefault().register(spy);
        click(info, R.id.camera);
        // Row 0 of the photo dialog starts a gallery pick for a result, which must target the
        // external images content URI.
        pick(info, 0);
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        // Writes a real 40×30 PNG into the cache and hands its file Uri back as the gallery
        // result, so the cropper has an image to open.
        File photo = new File(info.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the picked image makes the screen start the crop activity for a result.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity cropper = StartRobot.open(crop);
        // Tapping the crop button finishes the cropper with a result, which is then passed back to
        // the info screen by hand.
        showing(cropper.getWindow().getDecorView(), "裁剪").get(0).performClick();
        ShadowActivity cropped = shadowOf(cropper);
        shadowOf(info).receiveResult(crop, cropped.getResultCode(), cropped.getResultIntent());
        await(() -> spy.url != null);
        EventBus.getDefault().unregister(spy);
        // The upload key is "userinfo/" plus the cropped file's name, and the published address is
        // SERVER's address + "oss/" + key; e.g. a crop saved as x.jpg is expected at
        // <address>oss/userinfo/x.jpg.
        String key = "userinfo/" + new File(CropImage.getActivityResult(cropped.getResultIntent()).getUri().getPath()).getName();
        assertEquals(SERVER.address() + "oss/" + key, spy.url);
        // The avatar upload must not reset the market shown earlier.
        assertEquals("人民广场", text(info, R.id.personal_market));

        // A fresh screen proves that the values were kept, not merely shown on the old screen.
        Activity again = open(PersonalInfoActivity.class);
        await(() -> "张三".equals(text(again, R.id.name)));
        assertEquals("A-12", text(again, R.id.personal_stalls));
        assertEquals("水果", text(again, R.id.personal_operating));
        assertEquals("人民广场", text(again, R.id.personal_market));
        assertEquals(spy.url, consignor().getHeadUrl());
        // The avatar loads asynchronously and is shown as a RoundedBitmapDrawable only once it has
        // arrived.
        await(() -> ((ImageView) again.findViewById(R.id.camera)).getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void withNoStoredRecordTheMenuAndInviteStayUpAndTheProfileStoresTheServersAgain() throws Exception {
        logIn(MOBILE);
        // As when an update of the app has emptied the store.
        StartRobot.forget(Consignor.class);
        main = (MainActivity) open(MainActivity.class);
        // With no stored record, the menu keeps its login button visible instead of failing.
        assertEquals(View.VISIBLE, menu().findViewById(R.id.login_btn).getVisibility());
        click(open(InviteActivity.class), R.id.btn_invite);
        // Invite reports that sharing is unavailable, and top-up shows an empty account field,
        // instead of reading a missing record.
        assertEquals(app().getString(R.string.error_share), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(open(TopUpActivity.class), R.id.top_up_account));

        Activity info = open(PersonalInfoActivity.class);
        // The profile screen fetches the user from the server, and the stored record is created
        // again with the user name.
        await(() -> MOBILE.equals(text(info, R.id.mobile)));
        assertEquals(MOBILE, consignor().getUserName());
    }

    @Test
    public void updatesAcceptedBeforeAnyRecordIsLoadedLeaveNoWriteOpen() throws Exception {
        logIn(MOBILE);
        // A one-element array, because the proxy's lambda can only write to an effectively final
        // variable.
        Boolean[] avatar = new Boolean[1];
        // A dynamic proxy of the view records onAvatarResult's argument and returns null for every
        // other call; any view method returning a primitive would therefore throw
        // NullPointerException when called.
        Object view = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ViewContract.PersonInfoView.class},
                (proxy, method, args) -> method.getName().equals("onAvatarResult") ? avatar[0] = (Boolean) args[0] : null);
        // No screen has had this presenter load a record.
        PersonInfoPresenter presenter = new PersonInfoPresenter(app(), (ViewContract.PersonInfoView) view);
        // Both updates are issued before any record is loaded into the presenter; the test passes
        // only when the second one still reports true to the view.
        presenter.updateBusinessInfo("人民广场", 101);
        ConsignorInfoRequest request = new ConsignorInfoRequest();
        request.filePath = "base/";
        request.headPhoto = "a.jpg";
        presenter.updateInfo(request, false, 1);
        await(() -> avatar[0] != null);
        assertTrue(avatar[0]);
    }

    @Test
    public void theWithdrawPasswordIsSetChangedAndFoundAgain() throws Exception {
        FragmentActivity wallet = fromMenu(R.id.ll_wallet);
        // The wallet tags its menu with whether a password is set: FALSE before the first one and
        // TRUE after it, so the tag shows that loading has finished.
        await(() -> Boolean.FALSE.equals(wallet.findViewById(R.id.menu).getTag()));
        assertEquals("0.0", text(wallet, R.id.amount));
        click(wallet, R.id.menu);
        // With no password, the menu asks for confirmation, then leads through the SMS check to
        // the set screen, where the password is entered twice.
        confirm(wallet);
        twice(smsChecked(next(wallet)), "123456");

        FragmentActivity again = open(WalletActivity.class);
        await(() -> Boolean.TRUE.equals(again.findViewById(R.id.menu).getTag()));
        click(again, R.id.menu);
        // Row 0 of the menu is the change flow, which first asks for the old password on a screen
        // started for a result.
        pick(again, 0);
        Intent check = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity old = StartRobot.open(check);
        assertEquals(old.getString(R.string.change_withdraw_pwd), text(old, R.id.title));
        pwd(old, "000000");
        // A wrong old password only shows a toast; the right one finishes the check screen.
        toast("密码错误!");
        pwd(old, "123456");
        await(old::isFinishing);
        // The result is passed back by hand with no data, then the set screen that follows takes
        // the new password.
        shadowOf(again).receiveResult(check, shadowOf(old).getResultCode(), null);
        twice(next(again), "654321");

        click(again, R.id.menu);
        // Row 1 is the path for a forgotten password: SMS check again, then the set screen.
        pick(again, 1);
        twice(smsChecked(next(again)), "111111");
    }

    @Test
    public void aPasswordEnteredDifferentlyTheSecondTimeIsAskedForAfresh() throws Exception {
        Activity set = open(WithdrawPwdSetActivity.class);
        String again = set.getString(R.string.hint_for_second_input_pwd);
        pwd(set, "123456");
        // After a first entry the label asks for the same password again.
        assertEquals(again, text(set, R.id.label_withdraw_input));
        pwd(set, "123457");
        // A different second entry shows the mismatch message and starts over.
        assertEquals("两次输入密码不一致,请再次输入", text(set, R.id.label_withdraw_input));
        pwd(set, "123457");
        // That further entry counts as a new first entry, so the label asks for the second entry
        // again rather than comparing with the old one.
        assertEquals(again, text(set, R.id.label_withdraw_input));
    }

    @Test
    public void aTopUpFailsUnlessPaidThenTheWalletIsCredited() throws Exception {
        Activity topUp = tap(fromMenu(R.id.ll_wallet), R.id.top_up);
        assertEquals(MOBILE, text(topUp, R.id.top_up_account));
        GridView amounts = (GridView) topUp.findViewById(R.id.tag_gridview);
        // Builds grid cell 1 afresh and taps it; the click listener is attached when the cell is
        // built, and that preset fills in 200.
        amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.text_menu).performClick();
        assertEquals("200", text(topUp, R.id.edt_amount));
        ((CheckBox) topUp.findViewById(R.id.agree_protocol)).setChecked(true);
        click(topUp, R.id.ll_alipay);
        click(topUp, R.id.commit);
        // Without a result set for PayTask the Alipay payment fails and the screen stays open.
        toast("支付宝支付，失败!");
        // After PayTask.setNextResult("9000"), the same commit succeeds and the screen finishes.
        PayTask.setNextResult("9000");
        click(topUp, R.id.commit);
        toast("充值成功!");
        assertTrue(topUp.isFinishing());
        // The menu's wallet amount is refreshed after the top-up, showing 200 with one decimal.
        await(() -> "200.0元".equals(text(menu(), R.id.text_wallet)));
    }

    @Test
    public void theTopUpAmountIsWholeHundredsFrom100AndAWayOfPaying() throws Exception {
        logIn(MOBILE);
        Activity topUp = open(TopUpActivity.class);
        // The protocol check comes before every amount check, since the amount is still empty
        // here.
        click(topUp, R.id.commit);
        toast(topUp.getString(R.string.toast_hint_agree_protocol));
        ((CheckBox) topUp.findViewById(R.id.agree_protocol)).setChecked(true);
        // Checks run in this order: empty, then 100 multiple, then whole number, then payment
        // method; 50 fails the hundreds check just like 250, and only 300 reaches the payment
        // method check.
        String[][] cases = {{"", "请输入充值金额！"}, {"50", "请输入100整数倍的充值金额"}, {"99.5", "请输入整数充值金额！"},
                {"250", "请输入100整数倍的充值金额"}, {"300", "请选择支付方式！"}};
        for (String[] each : cases) {
            type(topUp, R.id.edt_amount, each[0]);
            click(topUp, R.id.commit);
            toast(each[1]);
        }
    }

    @Test
    public void transactionsShowTheEmptyViewThenTheFlowPageByPage() throws Exception {
        logIn(MOBILE);
        TransactionActivity flow = (TransactionActivity) open(TransactionActivity.class);
        // With no transactions, the list shows its empty view with a tap-to-refresh action.
        await(() -> "点击刷新".equals(text(flow, R.id.state_empty_action)));
        assertEquals(flow.getString(R.string.empty), text(flow, R.id.state_empty_text));
        // Makes 11 paid top-ups, one more than the first page holds.
        paidTopUps(11);
        click(flow, R.id.state_empty);
        // Tapping the empty view reloads; the first page holds 10 rows, each top-up shown as
        // +100.00.
        await(() -> flow.getItemCount() == 10);
        assertTrue(shows(flow.recyclerView, "+100.00"));
        // An idle scroll state makes the list load the next page, which holds the eleventh row.
        flow.recyclerView.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        await(() -> flow.getItemCount() == 11);
        // A refresh that the server refuses still ends, and the rows stay.
        SERVER.endSession(HhdApplication.getApplication().getCurrentUserId());
        // After the session ends the refresh is refused, but the header must go back to its pull
        // prompt and the 11 rows stay.
        pull(flow.recyclerView);
        await(() -> shows(flow.recyclerView, "下拉刷新"));
        assertEquals(11, flow.getItemCount());
    }

    @Test
    public void aCodeIsExchangedForACouponThatIsPickedForAnOrder() throws Exception {
        CouponActivity coupons = (CouponActivity) fromMenu(R.id.ll_coupon);
        await(() -> "您还没有优惠券！".equals(text(coupons, R.id.state_empty_text)));
        type(coupons, R.id.edt_coupon, "welcome20");
        click(coupons, R.id.btn_coupon);
        // Exchanging a code adds one coupon to the list and updates the menu's coupon count.
        await(() -> coupons.getItemCount() == 1 && "1".equals(text(menu(), R.id.text_coupon)));

        // The "type" extra of 1 opens the list as a picker for an order.
        CouponActivity picker = (CouponActivity) StartRobot.open(new Intent(main, CouponActivity.class).putExtra("type", 1));
        await(() -> picker.getItemCount() == 1);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.xrecyclerview);
        assertTrue(shows(list, "新人红包"));
        // Adapter position 0 is the list's header row, so position 1 is the one coupon.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Picking finishes with RESULT_OK and a positive couponId.
        assertTrue(shadowOf(picker).getResultIntent().getIntExtra("couponId", 0) > 0);
    }

    @Test
    public void theExchangeRefusesAnEmptyOrUnknownCode() throws Exception {
        logIn(MOBILE);
        CouponActivity coupons = (CouponActivity) open(CouponActivity.class);
        click(coupons, R.id.btn_coupon);
        // An empty code is refused before any request, with its own toast; an unknown code gets
        // the failure toast and the list stays empty.
        toast("请输入兑换码!");
        type(coupons, R.id.edt_coupon, "NOPE");
        click(coupons, R.id.btn_coupon);
        toast("兑换优惠券失败!");
        assertEquals(0, coupons.getItemCount());
    }

    @Test
    public void myReferrerIsSavedFromAboutAndShownAfterwards() throws Exception {
        // Logs in with the second number first so that it exists as a user and can be named as
        // referrer, then logs back in as MOBILE.
        logIn("13900001111");
        logIn(MOBILE);
        FragmentActivity referrals = tap(open(AboutActivity.class), R.id.ll_my_referrals);
        type(referrals, R.id.input_referrals, "13900001111");
        click(referrals, R.id.commit);
        confirm(referrals);
        toast("推荐人填写成功");
        // The referrer view becomes visible right after saving, without reopening the screen.
        assertEquals(View.VISIBLE, referrals.findViewById(R.id.show_my_referrals).getVisibility());

        Activity again = open(MyReferralsActivity.class);
        // A fresh screen loads the saved referrer from the server.
        await(() -> again.findViewById(R.id.show_my_referrals).getVisibility() == View.VISIBLE);
        assertEquals("13900001111", text(again, R.id.my_referrals_mobile));
    }

    @Test
    public void inviteShowsTheServersCountsAndOpensTheShareBoard() throws Exception {
        FragmentActivity invite = fromMenu(R.id.ll_invite);
        // The intro text and the invite count come from the server, so the wait covers the reply.
        await(() -> text(invite, R.id.txt_instro).startsWith("邀请好友注册成为货主\n"));
        assertEquals("0", text(invite, R.id.txt_num));
        click(invite, R.id.btn_invite);
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[活动]新用户注册立得20元用车优惠券！", board.getTitle().toString());
        // The share board is an AlertDialog with a title and four share entries.
        assertEquals(4, board.getItems().length);
    }

    @Test
    public void theMainScreenOpensTheNoticesAndThePersonalMessages() throws Exception {
        logIn(MOBILE);
        // One paid top-up makes sure there is a personal message to show.
        paidTopUps(1);
        // The main screen's right_text opens the messages screen, whose first tab holds notices.
        FragmentActivity messages = tap(open(MainActivity.class), R.id.right_text);
        View lists = messages.findViewById(R.id.message_frame);
        await(() -> shows(lists, "新用户下单立减20元"));
        XRecyclerView notices = (XRecyclerView) lists.findViewById(R.id.xrecyclerview);
        // A pull refresh of the notices must end, with the header back to its pull prompt.
        pull(notices);
        await(() -> shows(notices, "下拉刷新"));
        ((View) showing(lists, "新用户下单立减20元").get(0).getParent()).performClick();
        // A notice opens a WebViewActivity at SERVER's notice/<id> page, titled as a notice.
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(SERVER.address() + "notice/3", page.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("公告", page.getStringExtra(WebViewActivity.EXTRA_TITLE));

        ((ViewGroup) messages.findViewById(R.id.message_tablayout)).getChildAt(1).performClick();
        // The second tab shows personal messages, such as the top-up, and not the notices.
        await(() -> shows(lists, "充值100元已到账"));
        assertFalse(shows(lists, "新用户下单立减20元"));
    }

    @Test
    public void theServiceCenterOpensTheGuideCallsTheServiceAndTakesFeedback() throws Exception {
        FragmentActivity center = fromMenu(R.id.ll_service_center);
        click(center, R.id.ll_operation_guide);
        // The guide opens the consignor manual address from NetApi.
        assertEquals(NetApi.MANUAL_CONSIGNOR, url(center));
        click(center, R.id.ll_contact_service);
        confirm(center);
        // Calling the service needs a confirmation, then starts a dial intent for the configured
        // service number.
        assertEquals("tel:" + center.getString(R.string.service_phone), shadowOf(center).getNextStartedActivity().getDataString());
        Activity feedback = tap(center, R.id.ll_reflect_problem);
        click(feedback, R.id.commit);
        // Submitting empty feedback shows the empty_reflect toast and keeps the screen open.
        toast(center.getString(R.string.empty_reflect));
        // An order number alone is feedback too.
        type(feedback, R.id.edt_reflect, "201708011234");
        click(feedback, R.id.commit);
        toast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndPagesAndDownloadsANewerVersion() throws Exception {
        // Makes SERVER offer version 1.1, newer than the installed 1.0, so the version check
        // offers an update.
        SERVER.publishVersion(2, "1.1", false);
        FragmentActivity about = fromMenu(R.id.ll_about_us);
        assertEquals("1.0", text(about, R.id.app_version));
        click(about, R.id.ll_about_charges);
        assertEquals(NetApi.PRICE_STANDARD, url(about));
        // Drops recorded services so that the next one read is the download started by this check.
        shadowOf(app()).clearStartedServices();
        click(about, R.id.ll_about_app_version);
        // The check is asynchronous, and its confirm dialog appears only after the reply.
        await(() -> about.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        confirm(about);
        // Two confirmations are needed before the download service is started.
        confirm(about);
        Intent download = shadowOf(app()).getNextStartedService();
        // Robolectric only records started services, so UpdateService is run by hand with the
        // recorded intent (flags 0, start id 1).
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        await(() -> shadowOf(about).peekNextStartedActivity() != null);
        // Once the download ends, an activity is started for the file with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(about).getNextStartedActivity().getType());
    }
}
