/*
 * Robolectric tests drive the footer app menu of MainTabActivity through AppTestSupport. Each test
 * serves the stub sites from a temporary folder and starts the main tab. It then clicks views and
 * advances the main looper so dialogs can open, close or start other screens. The tests cover
 * where each menu entry leads, the help dialog's detail cycling and its survival across
 * recreation, row icons in the top-anchored menu, the mouse pad's pointer movement, tap forwarding
 * and long-press hiding, and the back-key exit confirmation.
 */
package talviria.app.kisyosetsuden;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import talviria.app.kisyosetsuden.activity.BookMarkActivity;
import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.SettingActivity;
import talviria.app.kisyosetsuden.activity.fragment.AppMenuDialog;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuCenter;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuFromTop;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogYesNo;
import talviria.app.kisyosetsuden.activity.fragment.HelpDailogFragment;
import talviria.app.kisyosetsuden.activity.fragment.QuakeFilterDialog;
import talviria.app.kisyosetsuden.activity.fragment.TrainFilterDialog;
import talviria.app.kisyosetsuden.constants.HelpConstants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * アプリメニュー（フッターのメニュー）：各項目の行き先、ヘルプ、マウスパッド、アプリ終了
 */
@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

    /**
     * Each test gets a fresh root folder, which serveTestSites fills with the stub pages; JUnit
     * deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachEntryReachesItsTarget() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        ActivityController<MainTabActivity> controller = AppTestSupport.startMainTab();
        final MainTabActivity activity = controller.get();
        final ListView list = (ListView) activity.findViewById(R.id.page_quake_lv);
        // Waiting for three quake rows means the first load from the stub server has finished
        // before any menu is touched.
        AppTestSupport.waitRows(list, 3);

        // 閉じる：メニューが閉じるだけ（素早く2度押しても開くのは1つ。その前にメニューの開閉のアニメーション）
        activity.findViewById(R.id.maintab_footer_frame_5).performClick();
        // The footer button was already pressed once above, and openMenu presses it again, giving
        // the quick double press.
        Dialog shownMenu = AppTestSupport.openMenu(activity);
        AppTestSupport.shown(activity, AppMenuDialog.class).changeMeneStatus();
        shownMenu.findViewById(R.id.app_menu_close).performClick();
        AppTestSupport.idle();
        // dialog returns the first matching fragment, so null here also shows that the double
        // press left no second menu behind.
        assertNull(AppTestSupport.dialog(activity, AppMenuDialog.class));
        // getNextStartedActivity returns null because closing the menu started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 最後へ・先頭へ・再読込は地震タブで確かめる（QuakeTabTest.menuReloadBottomTopAndPullToRefresh）

        // ヘルプ：ダイアログが開く（内容は helpShowsCurrentTabAndCyclesDetails）
        AppTestSupport.menu(activity, R.id.app_menu_help);
        // The help dialog is closed through its bottom frame so that the next menu opens without
        // it on screen.
        AppTestSupport.dialog(activity, HelpDailogFragment.class).getDialog().findViewById(R.id.help_dialog_fl_bottom).performClick();
        AppTestSupport.idle();

        // 設定・リンク集：それぞれの画面が開く（戻ってくると次の遷移ができる）
        AppTestSupport.menu(activity, R.id.app_menu_setting);
        // getNextStartedActivity consumes the recorded intent, so the following assertion sees
        // only the bookmark launch.
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        AppTestSupport.menu(activity, R.id.app_menu_btn_bookmark);
        assertEquals(BookMarkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // タブごとのフィルタ・情報源：ラベルと開くダイアログ
        int[] tabs = {R.id.maintab_footer_frame_1, R.id.maintab_footer_frame_2, R.id.maintab_footer_frame_3, R.id.maintab_footer_frame_4};
        // These arrays run in parallel, indexed by tab. For example, i=1 expects the label 情報源 and
        // a CommonDialogMenuCenter titled 表示サイト選択, closed through its bottom frame.
        String[] labels = {"フィルタ", "情報源", "表示", "フィルタ"};
        Class<?>[] dialogs = {QuakeFilterDialog.class, CommonDialogMenuCenter.class, CommonDialogMenuCenter.class, TrainFilterDialog.class};
        String[] centerTitles = {null, "表示サイト選択", "表示情報選択", null};
        // Each cancel id belongs to the dialog opened for the same index.
        int[] cancels = {R.id.quake_filter_dialog_btn_cancel, R.id.common_menudialog_center_fl_bottom,
                R.id.common_menudialog_center_fl_bottom, R.id.train_filter_dialog_tv_cancel};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(tabs[i]).performClick();
            Dialog menu = AppTestSupport.openMenu(activity);
            assertEquals(labels[i], ((TextView) menu.findViewById(R.id.app_menu_tv_resource_select)).getText().toString());
            menu.findViewById(R.id.app_menu_resource_select).performClick();
            AppTestSupport.idle();
            // asSubclass narrows Class<?> so it fits dialog's generic bound; it would throw
            // ClassCastException for an entry that is not a DialogFragment.
            Dialog dialog = AppTestSupport.dialog(activity, dialogs[i].asSubclass(DialogFragment.class)).getDialog();
            // The title is null for tabs 1 and 4, whose filter dialogs have no center title to
            // check.
            if (centerTitles[i] != null) {
                assertEquals(centerTitles[i], ((TextView) dialog.findViewById(R.id.common_menudialog_center_tv_title)).getText().toString());
            }
            // Each dialog is cancelled so the next iteration opens the menu on a clear screen.
            dialog.findViewById(cancels[i]).performClick();
            AppTestSupport.idle();
        }
    }

    @Test
    public void helpShowsCurrentTabAndCyclesDetails() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        ActivityController<MainTabActivity> controller = AppTestSupport.startMainTab();
        MainTabActivity activity = controller.get();
        // Tab 4 is selected so that help shows the train-information title and items.
        activity.findViewById(R.id.maintab_footer_frame_4).performClick();
        AppTestSupport.menu(activity, R.id.app_menu_help);
        Dialog help = AppTestSupport.dialog(activity, HelpDailogFragment.class).getDialog();
        assertEquals("ヘルプ：運行情報", ((TextView) help.findViewById(R.id.help_dialog_tv_title)).getText().toString());
        // rowTexts joins each row's visible TextViews, so the rows must match HELP_TITLES_TRAIN in
        // order.
        assertEquals(Arrays.asList(HelpConstants.HELP_TITLES_TRAIN),
                AppTestSupport.rowTexts((ListView) help.findViewById(R.id.help_dialog_lv_menu)));
        // 説明をタップすると次の項目、最後の次は最初へ戻る
        TextView detail = (TextView) help.findViewById(R.id.help_dialog_tv_detail);
        // The loop runs length+1 times, and the last check uses index length % length = 0. With
        // three details the indices are 0, 1, 2, 0, which shows the wrap back to the first.
        String[] details = HelpConstants.HELP_DETAILS_TRAIN;
        for (int i = 0; i <= details.length; i++) {
            // Html.fromHtml(...).toString() strips the markup so the text compares with what the
            // view shows.
            assertEquals(Html.fromHtml(details[i % details.length]).toString(), detail.getText().toString());
            help.findViewById(R.id.help_dialog_frame_detail).performClick();
        }
        // 画面が作り直された後も「閉じる」で閉じる
        activity = controller.recreate().get();
        // After recreation the help fragment must be looked up on the new activity; shown waits
        // until the restored one has its dialog again.
        AppTestSupport.shown(activity, HelpDailogFragment.class).getDialog().findViewById(R.id.help_dialog_fl_bottom).performClick();
        AppTestSupport.idle();
        assertNull(AppTestSupport.dialog(activity, HelpDailogFragment.class));
    }

    @Test
    public void menuFromTopShowsRowIcons() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        MainTabActivity activity = AppTestSupport.startMainTab().get();
        activity.showMenuDialogTop(null, "題", new String[]{"項目"}, new int[]{R.drawable.ic_blank}, null);
        ListView lv = (ListView) AppTestSupport.shown(activity, CommonDialogMenuFromTop.class).getDialog().findViewById(R.id.common_menudialog_fromtop_lv_menu);
        // The adapter builds row 0 directly without layout, and a non-null drawable shows that the
        // icon array reached the row.
        View row = lv.getAdapter().getView(0, null, lv);
        assertNotNull(((ImageView) row.findViewById(R.id.listrow_common_menudialog_fromtop_iv_icon)).getDrawable());
    }

    @Test
    public void mousePadDragMovesPointerTapTouchesUnderItLongPressHides() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        MainTabActivity activity = AppTestSupport.startMainTab().get();
        AppTestSupport.waitRows((ListView) activity.findViewById(R.id.page_quake_lv), 3);
        View pad = activity.findViewById(R.id.activity_maintab_frame_mouse_pad);
        View mouse = activity.findViewById(R.id.activity_maintab_menu_mouse);

        // メニューの「マウス」でパッドとポインタが出る。押したまま1.2秒で消える
        AppTestSupport.menu(activity, R.id.app_menu_mouse);
        // The pad and the pointer both become visible through the menu entry.
        assertEquals(View.VISIBLE, pad.getVisibility());
        assertEquals(View.VISIBLE, mouse.getVisibility());
        // This is a DOWN event with no UP. The 1300 ms idle passes the 1.2 s hold time, so both
        // views hide.
        touch(pad, MotionEvent.ACTION_DOWN, 100, 300);
        idleMs(1300);
        assertEquals(View.INVISIBLE, pad.getVisibility());
        assertEquals(View.INVISIBLE, mouse.getVisibility());

        // ドラッグでポインタが横に6倍動き、3つ目の情報源（気象庁）の見出しの上へ
        AppTestSupport.menu(activity, R.id.app_menu_mouse);
        // Child 2 of the track frame is the heading of the third source.
        View title = ((ViewGroup) activity.findViewById(R.id.fragment_maintab1_frame_track)).getChildAt(2);
        // Five pad moves of step pixels, multiplied by 6, move the pointer 30*step. For example, a
        // heading at left 400 and width 200 with a pointer width of 40 gives (400+100-20)/30 = 16,
        // so the pointer ends at 480. Integer division can leave it slightly short of the exact
        // centre.
        int step = (title.getLeft() + title.getWidth() / 2 - mouse.getWidth() / 2) / 30;
        touch(pad, MotionEvent.ACTION_DOWN, 100, 300);
        for (int i = 1; i <= 5; i++) {
            touch(pad, MotionEvent.ACTION_MOVE, 100 + step * i, 300);
        }
        touch(pad, MotionEvent.ACTION_UP, 100 + step * 5, 300);
        // Y stays at 300 on every event, and the pointer's top is expected at 0.
        assertEquals(step * 30, mouse.getLeft());
        assertEquals(0, mouse.getTop());
        // パッドのタップがポインタの先の見出しに届き、気象庁のページへ切り替わる
        touch(pad, MotionEvent.ACTION_DOWN, 100, 300);
        // A DOWN then UP at the same point with no move counts as a tap. The 300 ms idle lets the
        // forwarded click switch the pager.
        touch(pad, MotionEvent.ACTION_UP, 100, 300);
        idleMs(300);
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.fragment_maintab1_vp)).getCurrentItem());
        // 指を離したタップやドラッグは長押しにならず、パッドは出たまま
        idleMs(1300);
        // The 1300 ms idle above passes the hold time after release, and the pad staying visible
        // shows that the earlier UP ended the hold.
        assertEquals(View.VISIBLE, pad.getVisibility());
    }

    @Test
    public void backAsksToExitAndYesFinishes() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        MainTabActivity activity = AppTestSupport.startMainTab().get();
        // Back on the main tab asks for confirmation instead of finishing the activity.
        activity.onBackPressed();
        AppTestSupport.idle();
        Dialog confirm = AppTestSupport.dialog(activity, CommonDialogYesNo.class).getDialog();
        assertEquals("アプリ終了確認", ((TextView) confirm.findViewById(R.id.common_yesnodialog_tv_title)).getText().toString());
        // The activity is not finishing before Yes is pressed; only the Yes click finishes it.
        assertFalse(activity.isFinishing());
        confirm.findViewById(R.id.common_yesnodialog_tv_yes).performClick();
        AppTestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a single-pointer event whose down time and event time are both now. It is dispatched
     * straight to the view, skipping the parent's hit testing, and then recycled back to the pool.
     */
    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static void idleMs(long ms) {
        // idleFor advances the paused main looper's clock and runs every task due in that window,
        // so delayed callbacks such as the hold timer fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
