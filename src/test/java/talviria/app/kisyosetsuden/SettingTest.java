/*
 * Drives the settings screen under Robolectric. It checks the eight rows' current values, then
 * picks choices through the shared center menu dialog and the train filter dialog, waiting for
 * each stored preference to change before checking the row text. The first test then re-runs the
 * application's onCreate and starts a new main tab screen to show that the stored first tab and
 * design take effect. Preferences are reset before each test, and the design key is removed and
 * reapplied after each one because it changes app-wide resource settings that later tests would
 * inherit.
 */
package talviria.app.kisyosetsuden;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.SettingActivity;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuCenter;
import talviria.app.kisyosetsuden.activity.fragment.SettingFragment;
import talviria.app.kisyosetsuden.activity.fragment.TrainFilterDialog;
import talviria.app.kisyosetsuden.context.AntenaContext;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * 設定画面：8項目の現在値、選択の保存、保存した設定が読まれる所で効くこと
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Gives each test its own scratch directory, which is handed to the stub site server by the
     * tests that need downloaded content.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Clearing stored preferences lets the first assertion rely on the defaults, e.g. the
        // pull-to-refresh row reads "not used" and the filter reads "show all".
        AppTestSupport.resetPreferences();
    }

    @After
    public void restoreDesign() {
        // デザインの切替は共有のリソース設定を変えるので、白（既定）へ戻す
        AntenaContext app = (AntenaContext) RuntimeEnvironment.getApplication();
        // Deleting the key is not enough on its own; setBaseDesign must run afterwards so the
        // application re-reads the now absent key and returns to white.
        PreferenceUtils.deletePreference(app, "base_design_color");
        app.setBaseDesign();
    }

    @Test
    public void showsValuesStoresChoicesAndTheyActAfterRestart() throws Exception {
        AppTestSupport.serveTestSites(tmp.getRoot());
        final AntenaContext app = (AntenaContext) RuntimeEnvironment.getApplication();
        // Written before the activity is built so the second row already shows the chosen quake
        // source when the list is first filled.
        PreferenceUtils.updatePreference(app, "QuakeResouce", 2);
        // setup() takes the activity through create, start and resume, so the list exists before
        // idle() lets its rows be laid out and read.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.idle();
        ListView list = (ListView) activity.findViewById(R.id.fragment_setting_lv);
        assertEquals(Arrays.asList(
                "起動時に表示するタブ 現在の設定：地震情報",
                "地震情報の初期表示 現在の設定：気象庁",
                "電力の表示エリア 現在の設定：全エリア",
                "運行情報のフィルタ 現在の設定：全て表示",
                "電力の取得値 現在の設定：５分間隔値",
                "引っ張って更新 現在の設定：使用しない",
                "情報検索でTwitterを表示 現在の設定：使用する",
                "基準デザイン 現在の設定：ホワイト"), AppTestSupport.rowTexts(list));

        // 起動時のタブ：選択肢から「運行情報」
        AppTestSupport.clickRow(list, 0, R.id.listrow_setting_row_inframe);
        // The choice dialog is located by its fragment class; its four rows are offered in tab
        // order, so picking index 3 is expected to store firsttab=3.
        ListView choices = (ListView) AppTestSupport.shown(activity, CommonDialogMenuCenter.class).getDialog()
                .findViewById(R.id.common_menudialog_center_lv_menu);
        assertEquals(Arrays.asList("地震情報", "天気", "電力", "運行情報"), AppTestSupport.rowTexts(choices));
        AppTestSupport.pickMenu(activity, null, 3);
        // The choice reaches storage after a delay, so the preference is polled instead of
        // asserted at once.
        waitPref(app, "firsttab", 3);
        assertEquals("起動時に表示するタブ 現在の設定：運行情報", AppTestSupport.rowTexts(list).get(0));

        // 運行情報のフィルタ：関東・問題有のみ
        AppTestSupport.clickRow(list, 3, R.id.listrow_setting_row_inframe);
        Dialog filter = AppTestSupport.shown(activity, TrainFilterDialog.class).getDialog();
        // Area row 3 and status row 1 combine into the stored string "3-1" (area index, dash,
        // status index), which is asserted below.
        AppTestSupport.clickRow((ListView) filter.findViewById(R.id.train_filter_dialog_lv_area), 3, R.id.listrow_train_filter_outframe);
        AppTestSupport.idle();
        AppTestSupport.clickRow((ListView) filter.findViewById(R.id.train_filter_dialog_lv_status), 1, R.id.listrow_train_filter_outframe);
        AppTestSupport.idle();
        // Nothing is stored until OK is pressed; the "3-1" assertion depends on this click.
        filter.findViewById(R.id.train_filter_dialog_tv_ok).performClick();
        AppTestSupport.idle();
        assertEquals("3-1", PreferenceUtils.getPreference(app, "trainFilter_areastatus", ""));
        assertEquals("運行情報のフィルタ 現在の設定：関東 - 問題有のみ", AppTestSupport.rowTexts(list).get(3));

        // デザイン：ブラック。再起動の案内が出て、終了時にアプリを終える印が付く
        AppTestSupport.clickRow(list, 7, R.id.listrow_setting_row_inframe);
        // Index 1 chooses black; besides storing 1, this choice is the one that shows the restart
        // notice and sets the exit flag.
        AppTestSupport.pickMenu(activity, null, 1);
        waitPref(app, "base_design_color", 1);
        assertEquals("デザイン基調の変更はアプリ再起動後に反映されます。", ShadowToast.getTextOfLatestToast());
        assertTrue(app.isNeedSystemExit());

        // 再起動：アプリの onCreate の後の新しいメイン画面は運行情報タブで始まり、黒のデザインになる
        app.onCreate();
        MainTabActivity main = AppTestSupport.startMainTab().get();
        // 黒のデザイン（res/values-en）の背景色
        View root = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // The root content view's background must match the black design's color, not the white
        // default.
        assertEquals(0xFF1A1A1A, ((ColorDrawable) root.getBackground()).getColor());
        int[] fragmentIds = {R.id.maintab_fragment_1, R.id.maintab_fragment_2, R.id.maintab_fragment_3, R.id.maintab_fragment_4};
        // With firsttab stored as 3, the expected hidden flag is i != 3, so tabs 1 to 3 are hidden
        // and only tab 4 is shown.
        for (int i = 0; i < 4; i++) {
            assertEquals("タブ" + (i + 1), i != 3, main.getSupportFragmentManager().findFragmentById(fragmentIds[i]).isHidden());
        }
    }

    @Test
    public void listAndTrainFilterBranches() throws Exception {
        AntenaContext app = (AntenaContext) RuntimeEnvironment.getApplication();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppTestSupport.idle();
        ListView list = (ListView) activity.findViewById(R.id.fragment_setting_lv);

        // リスト型（2）：選ばずに閉じると保存しない。デザイン以外を選んでも再起動の案内は出ない
        AppTestSupport.clickRow(list, 5, R.id.listrow_setting_row_inframe);
        // The bottom frame closes the dialog without a choice, so pulltorefreshuse stays unset and
        // reads back as the -1 default below.
        AppTestSupport.shown(activity, CommonDialogMenuCenter.class).getDialog().findViewById(R.id.common_menudialog_center_fl_bottom)
                .performClick();
        AppTestSupport.idle();
        assertEquals(-1, PreferenceUtils.getPreference(app, "pulltorefreshuse", -1));
        AppTestSupport.clickRow(list, 5, R.id.listrow_setting_row_inframe);
        // 続けて2行を押しても（結果が返る300ms の間）後の選択が一度だけ返る
        ListView choices = (ListView) AppTestSupport.shown(activity, CommonDialogMenuCenter.class).getDialog()
                .findViewById(R.id.common_menudialog_center_lv_menu);
        // Two taps in a row: row 0 here, row 1 just after; only the later one may arrive, so the
        // stored value must end as 1, not 0.
        AppTestSupport.clickRow(choices, 0, R.id.listrow_common_menudialog_frombottom_frame);
        AppTestSupport.pickMenu(activity, null, 1);
        waitPref(app, "pulltorefreshuse", 1);
        assertEquals("引っ張って更新 現在の設定：使用する", AppTestSupport.rowTexts(list).get(5));
        // A non-design setting must neither show the restart notice nor set the exit flag.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(app.isNeedSystemExit());

        // 運行情報フィルタ（3）：キャンセルは保存しない。全エリアでも状態を絞れば「全エリア - 問題有のみ」
        AppTestSupport.clickRow(list, 3, R.id.listrow_setting_row_inframe);
        Dialog filter = AppTestSupport.shown(activity, TrainFilterDialog.class).getDialog();
        // Area row 5 is chosen and then cancelled, so the stored filter must stay empty.
        AppTestSupport.clickRow((ListView) filter.findViewById(R.id.train_filter_dialog_lv_area), 5, R.id.listrow_train_filter_outframe);
        AppTestSupport.idle();
        filter.findViewById(R.id.train_filter_dialog_tv_cancel).performClick();
        AppTestSupport.idle();
        assertEquals("", PreferenceUtils.getPreference(app, "trainFilter_areastatus", ""));
        AppTestSupport.clickRow(list, 3, R.id.listrow_setting_row_inframe);
        filter = AppTestSupport.shown(activity, TrainFilterDialog.class).getDialog();
        // Only the status is changed here; the untouched area keeps index 0, giving "0-1" and the
        // "all areas - problems only" label.
        AppTestSupport.clickRow((ListView) filter.findViewById(R.id.train_filter_dialog_lv_status), 1, R.id.listrow_train_filter_outframe);
        AppTestSupport.idle();
        filter.findViewById(R.id.train_filter_dialog_tv_ok).performClick();
        AppTestSupport.idle();
        assertEquals("0-1", PreferenceUtils.getPreference(app, "trainFilter_areastatus", ""));
        assertEquals("運行情報のフィルタ 現在の設定：全エリア - 問題有のみ", AppTestSupport.rowTexts(list).get(3));
    }

    // 作り直し（回転など）ても設定の一覧とヘッダーは1つずつ。起動した画面が結果なしで戻っても落ちない
    @Test
    public void recreateKeepsOneListAndReturnWithoutResultIsSafe() throws Exception {
        // The activity is rebuilt with its SettingFragment; a row count of exactly 8 shows the
        // list was not added twice.
        SettingActivity activity = AppTestSupport.recreate(Robolectric.buildActivity(SettingActivity.class).setup(), SettingFragment.class);
        assertEquals(8, AppTestSupport.rowTexts((ListView) activity.findViewById(R.id.fragment_setting_lv)).size());
        AppTestSupport.Received got = new AppTestSupport.Received();
        // A callback is registered, and then a launched screen returns with no result; the test
        // passes as long as nothing throws.
        activity.setSampleCallback(got);
        AppTestSupport.returnWithoutResult(activity, got);
    }

    /**
     * Polls until the int preference equals value; unset keys read as -1, so waiting for -1 would
     * succeed before anything is saved.
     */
    private static void waitPref(final Context context, final String key, final int value) throws Exception {
        AppTestSupport.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return PreferenceUtils.getPreference(context, key, -1) == value;
            }
        });
    }
}
