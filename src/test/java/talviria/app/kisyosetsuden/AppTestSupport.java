/*
 * Static helpers shared by the Robolectric tests. The usual order is serveTestSites, which clears
 * cached preferences, copies the stub pages and starts SiteServer, then startMainTab. After that,
 * interaction helpers click views and advance the main looper through idle or waitUntil. Lookup
 * helpers such as dialog, shown, rowTexts, started and clipText read back the results. The helpers
 * hold no state of their own; they act on the SiteServer, a static field of PreferenceUtils
 * reached by reflection, the application's started-activity record and the clipboard.
 */
package talviria.app.kisyosetsuden;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubsite.SiteServer;
import talviria.app.kisyosetsuden.activity.MainTabActivity;
import talviria.app.kisyosetsuden.activity.WebViewActivity;
import talviria.app.kisyosetsuden.activity.fragment.AppMenuDialog;
import talviria.app.kisyosetsuden.activity.fragment.CommonDialogMenuCenter;
import talviria.app.kisyosetsuden.activity.fragment.CommonHeaderFragment;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * テスト用の共通処理：スタブサイトの起動、メイン画面の起動、メインルーパーの待ち合わせ、ダイアログ・一覧・メニューの操作
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * PreferenceUtils は SharedPreferences を static に持ち続けるため、テスト毎に今のアプリのものへ取り直させる
     */
    public static void resetPreferences() throws Exception {
        // This relies on the private static field being named myPref; renaming it makes
        // getDeclaredField throw NoSuchFieldException.
        Field pref = PreferenceUtils.class.getDeclaredField("myPref");
        pref.setAccessible(true);
        // The receiver is null because the field is static, and setting it to null makes the next
        // PreferenceUtils call fetch preferences again.
        pref.set(null, null);
    }

    /**
     * テスト用ページ（src/test/resources/sites）を作業フォルダへ写し、スタブサイトをそこへ向ける（設定も初期化する）
     */
    public static File serveTestSites(File folder) throws Exception {
        resetPreferences();
        final Path from = new File("src/test/resources/sites").toPath();
        final Path to = folder.toPath();
        // Files.walk yields the root first and each directory before its contents, so
        // createDirectories always runs before files are copied into it. try-with-resources closes
        // the walk.
        try (Stream<Path> files = Files.walk(from)) {
            for (Object o : files.toArray()) {
                Path p = (Path) o;
                // The source root relativizes to an empty path, so it maps to folder itself, and
                // sites/a/b.html maps to folder/a/b.html.
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(dest);
                } else {
                    // REPLACE_EXISTING lets repeated calls on the same folder overwrite earlier
                    // copies.
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        SiteServer.start(folder);
        return folder;
    }

    /**
     * スタブサイトのフォルダへページを書く（host/path 形式）
     */
    public static void writePage(File folder, String hostPath, String text, String charset) throws IOException {
        File file = new File(folder, hostPath);
        // mkdirs creates the host and any inner folders; its result is ignored because the folders
        // may already exist.
        file.getParentFile().mkdirs();
        // Encoding with the named charset lets tests serve pages that are not UTF-8; an unknown
        // charset name throws.
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
    }

    /**
     * 端末が起動するようにメイン画面を起動する。
     * 通信の応答は画面のレイアウトが済むまで止めておく（実機では通信より先に描画される）
     */
    public static ActivityController<MainTabActivity> startMainTab() {
        // Responses are held before the activity is built. The finally block releases them even if
        // setup throws, so later tests are not left waiting.
        SiteServer.hold();
        ActivityController<MainTabActivity> controller;
        try {
            controller = Robolectric.buildActivity(MainTabActivity.class).setup();
            // A 100 ms idle lets layout and posted tasks run while the server still holds its
            // responses.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            SiteServer.release();
        }
        return controller;
    }

    /**
     * 条件が満たされるまでメインルーパーを回す（最大15秒）
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each round sleeps 20 ms of real time so background work
        // can progress, then advances the looper 20 ms. A condition that is already true returns
        // without any idling.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("待ち合わせがタイムアウトしました");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * メインルーパーを少し回す（画面遷移やダイアログの表示待ち）
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * 画面に表示されている一覧の各行の文字列（行内のTextViewをつなげたもの）
     */
    public static List<String> rowTexts(ListView listView) {
        List<String> rows = new ArrayList<String>();
        // getView with a null convertView builds a fresh view for every row; the adapter must
        // already be set.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            StringBuilder sb = new StringBuilder();
            collectText(row, sb);
            // trim removes the trailing space that collectText adds after each text.
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    /**
     * 一覧の行数が count になるまで待つ
     */
    public static void waitRows(final ListView list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // A missing adapter counts as not ready, so waiting continues instead of throwing.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /**
     * 行（アダプタが作る）の部品 partId を押す（ルーパーは回さない）
     */
    public static void clickRow(ListView list, int row, int partId) {
        // performClick runs the part's listener synchronously; posted follow-up work needs a later
        // idle.
        list.getAdapter().getView(row, null, list).findViewById(partId).performClick();
    }

    /**
     * 画面にある type のフラグメント（ダイアログ）。無ければ null（閉じたことの確かめにも使う）
     */
    public static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        // The first fragment of the given type in getFragments order is returned.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * メインルーパーを少し回し、type のダイアログが表示される（追加されダイアログを持つ）まで待って返す
     */
    public static <T extends DialogFragment> T shown(final FragmentActivity activity, final Class<T> type) throws Exception {
        // The first idle lets pending fragment transactions commit before the search starts.
        idle();
        final List<T> found = new ArrayList<T>();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    // A fragment counts only once it is added and its dialog exists; the list
                    // carries the match out of the anonymous class.
                    if (type.isInstance(f) && f.isAdded() && ((DialogFragment) f).getDialog() != null) {
                        found.add(type.cast(f));
                        return true;
                    }
                }
                return false;
            }
        });
        return found.get(0);
    }

    /**
     * 中央のメニューの行を選び、そのメニューが閉じて結果が返るまで待つ（選択から300ms後に返る）。title が null でなければ題名を確かめる
     */
    public static void pickMenu(FragmentActivity activity, String title, int row) throws Exception {
        final CommonDialogMenuCenter menu = shown(activity, CommonDialogMenuCenter.class);
        Dialog d = menu.getDialog();
        if (title != null) {
            assertEquals(title, ((TextView) d.findViewById(R.id.common_menudialog_center_tv_title)).getText().toString());
        }
        // The row frame id from the bottom-menu row layout is the clickable part of each
        // center-menu row.
        clickRow((ListView) d.findViewById(R.id.common_menudialog_center_lv_menu), row, R.id.listrow_common_menudialog_frombottom_frame);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The menu counts as closed once the fragment is no longer added; the idle that
                // follows lets the returned result be handled.
                return !menu.isAdded();
            }
        });
        idle();
    }

    /**
     * 行を指で押したまま長押しの時間を過ごして離す：中央のメニューが開き、行のタップの画面は起動しない
     */
    public static void assertHoldShowsMenuOnly(FragmentActivity activity, View row) throws Exception {
        long down = SystemClock.uptimeMillis();
        // Both events share the same down time, as one gesture requires, and the coordinates 1,1
        // fall inside the row.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling 100 ms past the long-press timeout makes the long-press callback fire before the
        // UP event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shown(activity, CommonDialogMenuCenter.class);
        // This also consumes any recorded launch, so a tap handler that started a screen would
        // fail here.
        assertNull(started());
    }

    /**
     * フッターのアプリメニューを開く
     */
    public static Dialog openMenu(MainTabActivity activity) throws Exception {
        activity.findViewById(R.id.maintab_footer_frame_5).performClick();
        // shown waits until the menu fragment is added and has its dialog.
        return shown(activity, AppMenuDialog.class).getDialog();
    }

    /**
     * フッターのアプリメニューを開いて項目 entryId を押す
     */
    public static void menu(MainTabActivity activity, int entryId) throws Exception {
        openMenu(activity).findViewById(entryId).performClick();
        // The idle lets the entry's click result, such as a dialog or a launch, take effect.
        idle();
    }

    /**
     * 引っ張って更新：SwipeRefreshLayout に登録されたリスナーを呼ぶ（描画しない Robolectric ではスピナーの動きの終わりが来ない）
     */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // Reads the private mListener field by reflection and calls onRefresh directly. This fails
        // with NoSuchFieldException if the field is renamed, and with NullPointerException if no
        // listener was set.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        idle();
    }

    /**
     * アプリ（TerminalUtils はアプリのコンテキストから起動する）が次に起動したインテント
     */
    public static Intent started() {
        // Each call consumes one recorded intent and returns null once none remain.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * 画面を作り直し（回転など）、本体のフラグメント type とヘッダーが1つずつのままであることを確かめて新しい画面を返す
     */
    public static <A extends FragmentActivity> A recreate(ActivityController<A> controller, Class<? extends Fragment> type) {
        controller.recreate();
        idle();
        A activity = controller.get();
        // Requiring exactly one added fragment of each kind catches a restored fragment being
        // joined by a newly added duplicate.
        assertEquals(1, count(activity, type));
        assertEquals(1, count(activity, CommonHeaderFragment.class));
        return activity;
    }

    /**
     * 画面の結果のコールバックが受け取ったエクストラ
     */
    public static final class Received implements ActivityResultCallBack {
        /**
         * The default is Bundle.EMPTY rather than null, so a null check later passes only if the
         * callback actually ran with null.
         */
        Bundle extras = Bundle.EMPTY;

        public void onResultCallBack(Bundle extras) {
            this.extras = extras;
        }
    }

    /**
     * requestCode 0 で起動した画面が結果を返さずに戻る（戻るキー）：onActivityResult のインテントは null で、落ちずにコールバックへ null が届く
     */
    public static void returnWithoutResult(Activity activity, Received received) {
        Intent request = new Intent(activity, WebViewActivity.class);
        activity.startActivityForResult(request, 0);
        // This delivers RESULT_CANCELED with null data for request code 0, as the back key would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertNull(received.extras);
    }

    private static int count(FragmentActivity activity, Class<?> type) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments that are no longer added are not counted.
            if (type.isInstance(f) && f.isAdded()) {
                n++;
            }
        }
        return n;
    }

    /**
     * クリップボードの文字列
     */
    public static String clipText() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // This assumes a clip exists; with an empty clipboard getPrimaryClip returns null and this
        // throws.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void collectText(View view, StringBuilder sb) {
        // Hidden TextViews are skipped, but a hidden ViewGroup is still searched, so its visible
        // children are collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), sb);
            }
        }
    }
}
