/*
 * Hosts a footer of tab buttons that switch between tab fragments, plus a fifth menu button that
 * opens an app menu dialog. The menu's choices are routed to the visible fragment or to other
 * screens. onCreate reads the start tab from preferences, builds tabList_ from parallel id arrays,
 * wires the footer and an on-screen mouse pad, then calls changFragment, which shows one fragment,
 * hides the rest and recolors the footer. currentTabNo_ is the shared state: the help, filter,
 * reload and scroll actions all look up the current fragment by its container id and cast it to
 * the class expected for that tab number. The back key is always consumed here, and the activity
 * ends through a yes/no dialog.
 */
package talviria.app.kisyosetsuden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talviria.app.kisyosetsuden.Listener.DragViewListener;
import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.fragment.AppMenuDialog;
import talviria.app.kisyosetsuden.activity.fragment.BaseTabFragment;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment1;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment2;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment3;
import talviria.app.kisyosetsuden.activity.fragment.MainTabFragment4;
import talviria.app.kisyosetsuden.callback.ActivityResultCallBack;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.TouchCallBack;
import talviria.app.kisyosetsuden.constants.AppConstants;
import talviria.app.kisyosetsuden.constants.HelpConstants;
import talviria.app.kisyosetsuden.model.MainTabModel;
import talviria.app.kisyosetsuden.utils.LogUtils;
import talviria.app.kisyosetsuden.utils.PreferenceUtils;

public class MainTabActivity extends BaseFragmentActivity {

    /**
     * Receives the extras forwarded by onActivityResult; only one can be registered at a time, and
     * setSampleCallback replaces it.
     */
    private ActivityResultCallBack sampleCallback_  = null;
    /**
     * One model per tab, with the list index equal to the tab number; it is built once in onCreate
     * and not changed afterwards.
     */
    private List<MainTabModel> tabList_;
    private FragmentManager fragmentManager_;
    private GestureDetector gestureDetector;

    private LinearLayout frameFooter_;
    private LinearLayout frameMenuTab_;
    private LinearLayout frameMousePad_;
    private ImageView ivMouse_;

    /**
     * Container, footer icon and footer label ids for the tabs, read in parallel by makeTabList at
     * the same index; each array holds four entries, so TAB_MAX must not exceed four or
     * makeTabList throws ArrayIndexOutOfBoundsException.
     */
    private int[] tabIds_ = {R.id.maintab_fragment_1, R.id.maintab_fragment_2, R.id.maintab_fragment_3, R.id.maintab_fragment_4};
    private int[] tabIcons_ = {R.id.maintab_footer_image_1, R.id.maintab_footer_image_2, R.id.maintab_footer_image_3, R.id.maintab_footer_image_4};
    private int[] tabLabels_ = {R.id.maintab_footer_label_1, R.id.maintab_footer_label_2, R.id.maintab_footer_label_3, R.id.maintab_footer_label_4};
    /**
     * Holds five names, but only the first TAB_MAX are copied into the tab models.
     */
    private String[] tabNames_ = {"アジェンダ", "居場所", "検索", "共有", "設定"};

    /**
     * Index into tabList_ of the tab on screen; every menu action reads it to pick which fragment
     * to call.
     */
    private int currentTabNo_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintab);

        //ローディング画面設定
        setLoadingNormalLayoutId(R.id.activity_maintab_loading_normal);
        setLoadingLockLayoutId(R.id.activity_maintab_loading_lock);

        //マネージャーの取得
        fragmentManager_ = getSupportFragmentManager();

        //preferenceの取得
        int selectTabNo = PreferenceUtils.getPreference(getApplicationContext(), "firsttab", 0);

        // TAB_MAX is one past the last index that makeTabList fills, so it matches no tab and the
        // first changFragment call below is not skipped by its same-tab check.
        currentTabNo_ = AppConstants.TAB_MAX;

        // makeTabList needs fragmentManager_ from above and must run before changFragment, which
        // reads tabList_.
        makeTabList();
        initControls();
        changFragment(selectTabNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void kickTouchEvent(int x, int y) {
        // Synthesizes a tap as a down event and then an up event at the same (x, y), each timed
        // 100 ms after now with metaState 0. Both go through the activity's dispatchTouchEvent, so
        // whatever view lies under that point reacts as it would to a finger; the mouse pad's
        // single-tap callback is the caller.
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, x, y, 0 );
        dispatchTouchEvent(ev);
        ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, x, y, 0 );
        dispatchTouchEvent(ev);
    }

    //設定メニューへ
    private void gotoSettingActivity() {
        Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
        callStartActivitySlideInTransition(intent);
    }

    //メニューダイアログからのコールバック
    private void callbackFromAppMenuDialog(int selectNo) {
        // Maps the AppMenuDialog selection code to an action; SELECT_CLOSE and any code not listed
        // fall through with no effect.
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":callbackFromAppMenuDialog_@:" + selectNo);
        if(selectNo == AppMenuDialog.SELECT_HELP) {                     //ヘルプメニュー選択
            showHelp();
        } else if(selectNo == AppMenuDialog.SELECT_SETTING) {                //設定メニュー選択
            gotoSettingActivity();
        } else if(selectNo == AppMenuDialog.SELECT_MOUSE) {             //マウス表示
            showMouseControls();
        } else   if(selectNo == AppMenuDialog.SELECT_CLOSE) {           //何もしない
        } else   if(selectNo == AppMenuDialog.SELECT_FILTER_EDIT) {     //フィルター編集
            showFilterDialog();
        } else   if(selectNo == AppMenuDialog.SELECT_RELOAD) {          //このページをリロード
            callCurrentFragmentReload();
        } else   if(selectNo == AppMenuDialog.SELECT_SCROLL_TOP) {      //先頭へスクロール
            callCurrentFragmentScrollTop();
        } else   if(selectNo == AppMenuDialog.SELECT_SCROLL_BOTTOM) {   //後端へスクロール
            callCurrentFragmentScrollBottom();
        } else   if(selectNo == AppMenuDialog.SELECT_BOOKMARK) {        //ブックマークの表示
            gotoBookMarkActivity();
        } else   if(selectNo == AppMenuDialog.SELECT_TERMINAL_INFO) {   //テルミナルの表示
            gotoTerminalInfoActivity();
        }
    }

    //各ページのヘルプを表示
    private void showHelp() {

        // Picks the help title and the title/detail arrays for the current tab, and the callback
        // ignores the result; if currentTabNo_ matches none of the four constants, no dialog is
        // shown.
        if(currentTabNo_ == AppConstants.MAINTAB_1) {
            super.showHelpDialog(new CommonDialogCallBack() {
                @Override
                public void onResultCallBack(int selectNo) {
                }
            }, "ヘルプ：地震情報", HelpConstants.HELP_TITLES_QUAKE, HelpConstants.HELP_DETAILS_QUAKE);
        } else if(currentTabNo_ == AppConstants.MAINTAB_2) {
            super.showHelpDialog(new CommonDialogCallBack() {
                @Override
                public void onResultCallBack(int selectNo) {
                }
            }, "ヘルプ：天気", HelpConstants.HELP_TITLES_WEATHER, HelpConstants.HELP_DETAILS_WEATHER);
        } else if(currentTabNo_ == AppConstants.MAINTAB_3) {
            super.showHelpDialog(new CommonDialogCallBack() {
                @Override
                public void onResultCallBack(int selectNo) {
                }
            }, "ヘルプ：電力", HelpConstants.HELP_TITLES_EP, HelpConstants.HELP_DETAILS_EP);
        } else if(currentTabNo_ == AppConstants.MAINTAB_4) {
            super.showHelpDialog(new CommonDialogCallBack() {
                @Override
                public void onResultCallBack(int selectNo) {
                }
            }, "ヘルプ：運行情報", HelpConstants.HELP_TITLES_TRAIN, HelpConstants.HELP_DETAILS_TRAIN);
        }
    }

    //ブックマークの表示
    private void gotoBookMarkActivity() {
        Intent intent = new Intent(getApplicationContext(), BookMarkActivity.class);
        callStartActivitySlideInTransition(intent);
    }

    //ターミナル情報の表示
    private void gotoTerminalInfoActivity() {
    }

    //各ページのフィルター編集画面表示
    private void showFilterDialog() {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":showFilterDialog@:" + currentTabNo_);
        // Each tab fragment is found by the container id stored in tabList_ and cast to the class
        // that tab is expected to hold, so the tab order in tabIds_ must match the MainTabFragment
        // classes. Each class exposes a different filter action: a text edit, a resource select
        // dialog or a filter menu.
        if(currentTabNo_ == AppConstants.MAINTAB_1) {
            MainTabFragment1 mtf = (MainTabFragment1)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf.showFilterTextEdit();
        } else if(currentTabNo_ == AppConstants.MAINTAB_2) {
            MainTabFragment2 mtf2 = (MainTabFragment2)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf2.showResourceSelectDialog();
        } else if(currentTabNo_ == AppConstants.MAINTAB_3) {
            MainTabFragment3 mtf3 = (MainTabFragment3)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf3.showResourceSelectDialog();
        } else if(currentTabNo_ == AppConstants.MAINTAB_4) {
            MainTabFragment4 mtf4 = (MainTabFragment4)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf4.showFilterMenu();
        }
    }

    //各ページのリロード
    private void callCurrentFragmentReload() {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":callCurrentFragmentReload@:" + currentTabNo_);
        // Uses the same lookup and cast as showFilterDialog; tab 2 reloads its web view, while the
        // other tabs reload their lists.
        if(currentTabNo_ == AppConstants.MAINTAB_1) {
            MainTabFragment1 mtf = (MainTabFragment1)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf.reloadQuakeList();
        } else if(currentTabNo_ == AppConstants.MAINTAB_2) {
            MainTabFragment2 mtf2 = (MainTabFragment2)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf2.reloadWebView();
        } else if(currentTabNo_ == AppConstants.MAINTAB_3) {
            MainTabFragment3 mtf3 = (MainTabFragment3)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf3.reloadList();
        } else if(currentTabNo_ == AppConstants.MAINTAB_4) {
            MainTabFragment4 mtf4 = (MainTabFragment4)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf4.reloadList();
        }
    }

    //各ページの先頭へスクロール
    private void callCurrentFragmentScrollTop() {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_callCurrentFragmentScrollTop@:" + currentTabNo_);
        // Tab 2 scrolls its web view, while the other tabs call scrollTop on their own fragment.
        if(currentTabNo_ == AppConstants.MAINTAB_1) {
            MainTabFragment1 mtf = (MainTabFragment1)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf.scrollTop();
        } else if(currentTabNo_ == AppConstants.MAINTAB_2) {
            MainTabFragment2 mtf2 = (MainTabFragment2)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf2.scrollWebViewTop();
        } else if(currentTabNo_ == AppConstants.MAINTAB_3) {
            MainTabFragment3 mtf3 = (MainTabFragment3)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf3.scrollTop();
        } else if(currentTabNo_ == AppConstants.MAINTAB_4) {
            MainTabFragment4 mtf4 = (MainTabFragment4)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf4.scrollTop();
        }
    }

    //各ページの後端へスクロール
    private void callCurrentFragmentScrollBottom() {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":callCurrentFragmentScrollBottom@:" + currentTabNo_);
        // Mirrors the scroll-to-top dispatch: tab 2 scrolls its web view and the others call
        // scrollBottom.
        if(currentTabNo_ == AppConstants.MAINTAB_1) {
            MainTabFragment1 mtf = (MainTabFragment1)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf.scrollBottom();
        } else if(currentTabNo_ == AppConstants.MAINTAB_2) {
            MainTabFragment2 mtf2 = (MainTabFragment2)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf2.scrollWebViewBottom();
        } else if(currentTabNo_ == AppConstants.MAINTAB_3) {
            MainTabFragment3 mtf3 = (MainTabFragment3)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf3.scrollBottom();
        } else if(currentTabNo_ == AppConstants.MAINTAB_4) {
            MainTabFragment4 mtf4 = (MainTabFragment4)fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            mtf4.scrollBottom();
        }
    }

    //各フラグメントから行う処理のタイトルを取得する
    private String getFilterTitle() {
        // Gives the label for the menu dialog's filter entry per tab, for example "表示" when
        // currentTabNo_ is MAINTAB_3. Tab 1 and any other value get the empty string, which is
        // passed to showAppMenuDialog as is.
        String result = "";

        if(currentTabNo_ == AppConstants.MAINTAB_2) {
            result = "情報源";
        } else if(currentTabNo_ == AppConstants.MAINTAB_3) {
            result = "表示";
        } else if(currentTabNo_ == AppConstants.MAINTAB_4) {
            result = "フィルタ";
        }

        return result;
    }

    //アプリのメニューダイアログを表示
    private void callShowMenuDialog() {

        // The dialog's result code is forwarded to callbackFromAppMenuDialog; getClass() in the
        // log here names the anonymous callback class, not the activity.
        showAppMenuDialog(new CommonDialogCallBack() {
            @Override
            public void onResultCallBack(int selectNo) {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_selectMenu@" + "selectNo:");
                callbackFromAppMenuDialog(selectNo);
            }
        }, getFilterTitle());
    }

    //各部品の初期化
    private void initControls() {
        //footer表示
        frameFooter_ = (LinearLayout)this.findViewById(R.id.activity_maintab_footer);

        //menu tab
        frameMenuTab_ = (LinearLayout)this.findViewById(R.id.maintab_footer_frame_5);

        // The menu button is not in tabList_, so changFragment never recolors it; it gets the
        // light green tint once here and keeps it.
        TextView tvMenuLabel = (TextView)this.findViewById(R.id.maintab_footer_label_5);
        tvMenuLabel.setTextColor(this.getResources().getColor(R.color.color_light_green_1));
        ImageView ivMenuIcon = (ImageView)this.findViewById(R.id.maintab_footer_image_5);
        ivMenuIcon.setColorFilter(this.getResources().getColor(R.color.color_light_green_1));

        frameMenuTab_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callShowMenuDialog();
            }
        });

        //tab表示1
        this.findViewById(R.id.maintab_footer_frame_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changFragment(AppConstants.MAINTAB_1);
            }
        });

        //tab表示2
        this.findViewById(R.id.maintab_footer_frame_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changFragment(AppConstants.MAINTAB_2);
            }
        });

        //tab表示3
        this.findViewById(R.id.maintab_footer_frame_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changFragment(AppConstants.MAINTAB_3);
            }
        });

        //tab表示4
        this.findViewById(R.id.maintab_footer_frame_4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changFragment(AppConstants.MAINTAB_4);
            }
        });

        //マウスパット、マウスを初期化
        initMouseControls();
    }

    //マウスパッドの表示
    private void showMouseControls() {
        // Called from the menu's mouse entry and undone by a long tap on the pad; INVISIBLE,
        // unlike GONE, keeps the two views' space in the layout.
        frameMousePad_.setVisibility(View.VISIBLE);
        ivMouse_.setVisibility(View.VISIBLE);
    }

    //マウスパッドの非表示
    private void hideMouseControls() {
        frameMousePad_.setVisibility(View.INVISIBLE);
        ivMouse_.setVisibility(View.INVISIBLE);
    }

    //マウスパッド、マウスを初期化
    private void initMouseControls() {
        ivMouse_ = (ImageView)this.findViewById((R.id.activity_maintab_menu_mouse));
        frameMousePad_ = (LinearLayout)this.findViewById(R.id.activity_maintab_frame_mouse_pad);

        // DragViewListener is given the pad and the mouse image and reports gestures through
        // TouchCallBack. A single tap becomes a synthesized tap at the reported coordinates, a
        // double tap puts the mouse image back over the pad, and a long tap hides both views.
        DragViewListener listener = new DragViewListener(frameMousePad_, ivMouse_, new TouchCallBack() {
            @Override
            public void onSingleTap(int x, int y) {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onSingleTap@:" + "x:" + x + " y:" + y);
                kickTouchEvent(x, y);
            }

            @Override
            public void onDoubleTap(int x, int y) {
                LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":onDoubleTap@:" + "x:" + x + " y:" + y);
                // Lays the mouse image out over the pad's full bounds, from (left, top) to (left +
                // width, top + height).
                ivMouse_.layout(frameMousePad_.getLeft(), frameMousePad_.getTop(), frameMousePad_.getLeft() + frameMousePad_.getWidth(), frameMousePad_.getTop() + frameMousePad_.getHeight());
            }

            @Override
            public void onLongTap() {
                hideMouseControls();
            }
        });

        // The listener is attached to the pad only, so it receives just the touches that land on
        // the pad.
        frameMousePad_.setOnTouchListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The support FragmentActivity keeps the requesting fragment's index in the upper 16 bits
        // of the request code, so masking with 0xffff compares only the caller's own code. A
        // request code of 0 therefore matches whether it came from the activity or from a
        // fragment. Only RESULT_OK results reach sampleCallback_, together with the returned
        // extras.
        if ((0xffff & requestCode) == 0 && sampleCallback_ != null && resultCode == RESULT_OK) {
            Bundle bundle = intent.getExtras();
            sampleCallback_.onResultCallBack(bundle);
        }
    }

    //tabをListで管理
    private void makeTabList() {
        // Each model pairs the fragment found in a layout container by that container's id with
        // its footer icon id, label id and name, in index order, so tabList_.get(n) corresponds to
        // tabIds_[n].
        tabList_ = new ArrayList<>(AppConstants.TAB_MAX);
        for (int i = 0; i < AppConstants.TAB_MAX; i++) {
            tabList_.add(new MainTabModel(fragmentManager_.findFragmentById(tabIds_[i]), tabIds_[i], tabIcons_[i], tabLabels_[i], tabNames_[i]));
        }
    }

    /**
     * Switches the visible tab to index no, which must be within 0 to TAB_MAX-1 because it indexes
     * tabList_; a call with the current number returns at once.
     */
    public void changFragment(int no) {
        LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_changFragment@:" + no);
        if(currentTabNo_ != no) {
            LogUtils.v("Mylog", "★★★★★★★★★★★★★★★★★★" + getClass().getSimpleName() + ":_changFragment 2@:");
            currentTabNo_ = no;

            // A null result means the current tab's container holds no fragment yet. In that case
            // every tab's fragment is added to its own container in this same transaction, before
            // show and hide are applied.
            Fragment currentFragment = this.fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            FragmentTransaction fragmentTransaction = this.fragmentManager_.beginTransaction();
            if(currentFragment == null) {
                for(MainTabModel tab : tabList_) {
                    fragmentTransaction.add(tab.getFragmentId(), tab.getFragment());
                }
            }

            LogUtils.v("Mylog", getClass().getSimpleName() + ":_@:");
            for(MainTabModel tab : tabList_) {
                Fragment fragment = tab.getFragment();
                ImageView image = (ImageView)this.findViewById(tab.getTabIconId());
                TextView text = (TextView)this.findViewById(tab.getTabLabelId());

                // The selected tab is recognised by container id: for no = 2, only the model
                // holding tabIds_[2] is shown and tinted blue, and the other three are hidden and
                // tinted gray.
                if(tabIds_[currentTabNo_] == tab.getFragmentId()) {
                    fragmentTransaction.show(fragment);
                    text.setTextColor(this.getResources().getColor(R.color.color_blue_1));
                    image.setColorFilter(this.getResources().getColor(R.color.color_blue_1));
                } else {
                    fragmentTransaction.hide(fragment);
                    text.setTextColor(this.getResources().getColor(R.color.color_gray_1));
                    image.setColorFilter(this.getResources().getColor(R.color.color_gray_1));

                }
            }

            // commit schedules the transaction rather than running it, so the tabCall below
            // reaches the fragment before the show and hide have been applied.
            fragmentTransaction.commit();

            //Activityからfragmentを呼ぶ
            ((BaseTabFragment)currentFragment).tabCall();
        }
    }

    /**
     * Registers the one callback used by onActivityResult; passing null stops results from being
     * forwarded.
     */
    public void setSampleCallback(ActivityResultCallBack callback) {
        this.sampleCallback_ = callback;
    }

    @Override
    protected void pressHeaderRightBtn1() {

    }

    @Override
    protected void pressHeaderRightBtn2() {

    }

    //アプリ終了確認ダイアログ
    private void showAppEndConfirmDialog() {
        // Only result code 1 ends the app; every other code, such as the cancel button's, leaves
        // it running.
        super.showYesNoConfirmDialog(new CommonDialogCallBack() {
            @Override
            public void onResultCallBack(int selectNo) {
                if (selectNo == 1) { //ダイアログの結果コードに従って処理を行う。
                    appFinish();
                }
            }
        }, "アプリ終了確認", "アプリを終了しますか？", "OK", "キャンセル");
    }

    //アプリを終了する
    private void appFinish() {
        // Returns RESULT_OK with an empty intent to whatever started this activity, then finishes.
        // When the context's isNeedSystemExit flag is set, System.exit(-1) also ends the whole
        // process right after finish is requested.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        if(this.getAntenaContext().isNeedSystemExit()) {
            System.exit(-1);
        }
    }

    @Override
    protected boolean pressBackKeyHandle() {

        LogUtils.e("Mylog", getClass().getSimpleName() + ":pressBackKeyHandle@");

        // On tab 2, when the fragment's canGoBack reports true, the back press is consumed here
        // and the exit dialog is not shown.
        if(currentTabNo_ == AppConstants.MAINTAB_2) { //background operation webview
            MainTabFragment2 mainTabFragment2 = (MainTabFragment2) fragmentManager_.findFragmentById(tabList_.get(currentTabNo_).getFragmentId());
            if(mainTabFragment2.canGoBack()) {
                return true;
            }
        }

        //BaseFragmentActivityの基本実装を呼んでダイアログを表示する
        if(super.backKeyHandleCheck()) {
            // The exit dialog is shown only when backKeyHandleCheck agrees; either way the method
            // returns true, so the back key never closes the activity directly.
            showAppEndConfirmDialog();
            return true;
        }

        // ここで true を返して Activity の同名のメソッドを呼ばないことで、デフォルトの戻る処理を抑止する
        return true;
    }

    private void ActivityEnd() {
        finish();
    }
}
