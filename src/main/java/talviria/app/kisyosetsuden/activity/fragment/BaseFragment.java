/*
 * Provides a common base for the app's fragments. It forwards dialog, toast, loading and header
 * requests to the host BaseFragmentActivity, and starts the web view and search screens with the
 * host's slide-in transition. It also runs a photo and video flow: a call* method stores the
 * caller's SimpleStringCallBack in a field for that media kind and starts an external activity
 * with a fixed request code. onActivityResult then turns the returned URI into a file path and
 * hands it to the stored callback. mContext is set in onAttach and cleared with the callbacks in
 * onDestroy, and subclasses plug in through setViewModels, setHeaderCallBacks, reload and
 * getDataCode.
 */
package talviria.app.kisyosetsuden.activity.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;

import talviria.app.kisyosetsuden.R;
import talviria.app.kisyosetsuden.activity.BaseFragmentActivity;
import talviria.app.kisyosetsuden.activity.SearchPagerActivity;
import talviria.app.kisyosetsuden.activity.WebViewActivity;
import talviria.app.kisyosetsuden.callback.CommonDialogCallBack;
import talviria.app.kisyosetsuden.callback.QuakeFilterCallBack;
import talviria.app.kisyosetsuden.callback.SimpleStringCallBack;
import talviria.app.kisyosetsuden.callback.TrainFilterCallBack;
import talviria.app.kisyosetsuden.context.AntenaContext;
import talviria.app.kisyosetsuden.model.QuakeFilterDataModel;
import talviria.app.kisyosetsuden.utils.FileUtils;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class BaseFragment extends Fragment {

    /**
     * Application context taken in onAttach and set to null in onDestroy; the gallery result
     * branches pass it to FileUtils.getMediaPath, so it is only set between those two callbacks.
     */
    protected Context mContext;


    @Override
    public void onResume(){
        // setViewModels runs inside the same try as super.onResume, so an exception from a
        // subclass's setViewModels is logged with its stack trace and not rethrown. If
        // super.onResume itself throws, setViewModels is skipped for that resume.
        try {
            super.onResume();
            setViewModels();
        } catch (Exception ex){
            LogUtils.i("Mylog", "**********************"+ getClass().getSimpleName() + ":onResume@"+ Log.getStackTraceString(ex));
        }
    }

    @Override
    public void onPause(){
        try {
            super.onPause();
        } catch (Exception ex){
            LogUtils.i("Mylog", "**********************" + getClass().getSimpleName() + ":onPause@" + Log.getStackTraceString(ex));
        }
    }

    /**
     * Casts the host with no null check, so it needs the fragment to be attached to a
     * BaseFragmentActivity when called.
     */
    protected AntenaContext getAppContext(){
        return ((BaseFragmentActivity)getActivity()).getAntenaContext();
    }
    /**
     * This and the helpers below check getActivity() for null, so a call made after the fragment
     * is detached, for example from a late callback, does nothing.
     */
    protected void showToastCenter(String text){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showToastCenter(text);
        }
    }
    /**
     * The shorter overloads all end in the three-argument form: a missing title or callback is
     * passed on as null.
     */
    protected void showSimpleDialog(String text) {
        if (getActivity() != null) {
            showSimpleDialog(null, text, null);
        }
    }
    protected void showSimpleDialog(String title, String text){
        if (getActivity() != null) {
            showSimpleDialog(title, text, null);
        }
    }
    protected void showSimpleDialog(String title, String text, final CommonDialogCallBack callBack){
        if (getActivity() != null) {
            ((BaseFragmentActivity) getActivity()).showSimpleDialog(title, text, callBack);
        }
    }
    protected void showLoading(){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showLoading();
        }
    }
    protected void closeLoading(){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).closeLoading();
        }
    }
    protected void showDisplayLockLoading(){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showDisplayLockLoading();
        }
    }
    protected void closeDisplayLockLoading(){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).closeDisplayLockLoading();
        }
    }
    /**
     * Passes empty strings for both button titles and forwards the default text and range
     * unchanged.
     */
    protected void showSimpleInputDialog(final SimpleStringCallBack callback, String title, String msg, String defText, int range){
        if (getActivity() != null){
            ((BaseFragmentActivity)getActivity()).showSimpleInputDialog(callback, title, msg, "", "", defText, range);
        }
    }
    protected void showSimpleInputDialog(final SimpleStringCallBack callback, String title, String msg, String yesBtnTitle, String noBtnTitle, String defText, int range){
        if (getActivity() != null){
            ((BaseFragmentActivity)getActivity()).showSimpleInputDialog(callback, title, msg, yesBtnTitle, noBtnTitle, defText, range);
        }
    }
    protected void showYesNoConfirmDialog(final CommonDialogCallBack callback, String title, String msg) {
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showYesNoConfirmDialog(callback, title, msg, "", "");
        }
    }
    protected void showYesNoConfirmDialog(final CommonDialogCallBack callback, String title, String msg, String okBtnTitle, String cancelBtnTitle){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showYesNoConfirmDialog(callback, title, msg, okBtnTitle, cancelBtnTitle);
        }
    }
    /**
     * Unlike the other menu helpers, this one takes the title first and the callback last, but it
     * forwards them to the host in the host's own order.
     */
    protected void showMenuDialogFromTop(String title, final String[] menuList, final int[] menuIcon, final int[] menuBgSelector, final CommonDialogCallBack callBack){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showMenuDialogTop(callBack, title, menuList, menuIcon, menuBgSelector);
        }
    }
    protected void showMenuDialogFromCenter(final CommonDialogCallBack callBack, String title, final String[] menuList, final int[] menuBgColor, int defVal){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showMenuDialogCenter(callBack, title, menuList, menuBgColor, defVal);
        }
    }
    /**
     * Forwards to the five-argument overload with a null notice string.
     */
    protected void showMenuDialogFromBottom(final CommonDialogCallBack callBack, String title, final String[] menuList, final int[] menuBgColor){
        if (getActivity() != null) {
            showMenuDialogFromBottom(callBack, title, menuList, menuBgColor, null);
        }
    }
    protected void showMenuDialogFromBottom(final CommonDialogCallBack callBack, String title, final String[] menuList, final int[] menuBgColor, String noticeStr){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showMenuDialogBottom(callBack, title, menuList, menuBgColor, noticeStr);
        }
    }
    protected void showTrainFilterDialog(final TrainFilterCallBack callback, int selectArea, int selectStatus){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showTrainFilterDialog(callback, selectArea, selectStatus);
        }
    }
    protected void showQuakeFilterDialog(final QuakeFilterCallBack callback, QuakeFilterDataModel dataModel){
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showQuakeFilterDialog(callback, dataModel);
        }
    }
    /**
     * Has no null check on getActivity(), unlike the helpers above, so it may only be called while
     * attached.
     */
    protected void showHelpDialog(final CommonDialogCallBack callback, final String dialogTitle, final String[] helpTitles, final String[] helpDetails){
        ((BaseFragmentActivity)getActivity()).showHelpDialog(callback, dialogTitle, helpTitles, helpDetails);
    }

    /**
     * Requires an attached activity. startActivityFromFragment sends the result back to this
     * fragment's onActivityResult, and the pending transition slides the new screen in from the
     * left.
     */
    protected void callActivityNormalTransition(Intent intent, int requestCode){
        getActivity().startActivityFromFragment(this, intent, requestCode);  //requestcodeでactivityResultが用意に判断できる
        getActivity().overridePendingTransition(R.anim.slidein_left, R.anim.slideout_left);
    }

    protected AntenaContext getAntenaContext() {
        return ((BaseFragmentActivity) getActivity()).getAntenaContext();
    }

    /**
     * Empty hook that onResume calls here and BaseTabFragment.tabCall calls on tab selection;
     * subclasses fill their views in it.
     */
    protected void setViewModels(){ }
    /*mediaCall start*/
    private static final int REQUEST_GALLEY_PHOTO = 11;
    /**
     * onActivityResult picks the callback by request code alone, so the four codes 11 to 14 must
     * stay different from each other.
     */
    private static final int REQUEST_GALLEY_MOVIE = 12;
    private static final int REQUEST_CAMERA_PHOTO = 13;
    private static final int REQUEST_CAMERA_MOVIE = 14;
    /**
     * Each callback stays stored until the next call of the same kind replaces it or onDestroy
     * clears it.
     */
    private SimpleStringCallBack mediaCameraPhotoCallback_ = null;     //使いまわし
    private SimpleStringCallBack mediaCameraMovieCallback_ = null;
    private SimpleStringCallBack mediaGalleyPhotoCallback_ = null;
    private SimpleStringCallBack mediaGalleyMovieCallback_ = null;

    /**
     * No output URI is supplied, so the camera branch of onActivityResult depends on the returned
     * intent carrying a content URI in getData.
     */
    protected void callCameraPhoto(SimpleStringCallBack callBack){
        mediaCameraPhotoCallback_ = callBack;
        Intent i = new Intent();
        i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(i, REQUEST_CAMERA_PHOTO);
    }
    protected void callCameraMovie(SimpleStringCallBack callBack){
        mediaCameraMovieCallback_ = callBack;
        Intent i = new Intent();
        i.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(i, REQUEST_CAMERA_MOVIE);
    }
    protected void callGalleryPhoto(SimpleStringCallBack callBack){
        mediaGalleyPhotoCallback_ = callBack;
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        // Below KitKat the picker uses ACTION_GET_CONTENT. From KitKat on it uses
        // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, so only documents that can be opened as
        // streams are offered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        }else {
            galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        startActivityForResult(galleryIntent, REQUEST_GALLEY_PHOTO);
    }
    protected void callGalleryMovie(SimpleStringCallBack callBack){
        mediaGalleyMovieCallback_ = callBack;
        Intent galleryIntent = new Intent();
        galleryIntent.setType("video/*");
        // The same version split as the photo picker: ACTION_GET_CONTENT below KitKat,
        // ACTION_OPEN_DOCUMENT from KitKat on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        }else {
            galleryIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        }
        startActivityForResult(galleryIntent, REQUEST_GALLEY_MOVIE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Each branch below needs both its request code and RESULT_OK and returns once handled. A
        // branch whose intent has no data URI, or whose callback is null, returns without calling
        // anything.
        super.onActivityResult(requestCode, resultCode, intent);
        //ファイル取得のパス
        String pathImg;

        // Gallery photo: the returned URI is resolved to a path by FileUtils.getMediaPath, using
        // the application context.
        if(requestCode == REQUEST_GALLEY_PHOTO && resultCode == Activity.RESULT_OK) {
            LogUtils.v("Mylog", getClass().getSimpleName() + ":REQUEST_GALLEY_PHOTO@" + intent.toString());
            if (intent.getData() != null && mediaGalleyPhotoCallback_ != null){
                pathImg =  FileUtils.getMediaPath(mContext, intent);
                LogUtils.i("Mylog", "★★★★★★★★★★★★★★"+getClass().getSimpleName()+":_REQUEST_GALLEY_PHOTO path@"+pathImg);
                mediaGalleyPhotoCallback_.onResultCallBack(pathImg);
            }
            return;
        }
        // Camera photo: queries the content resolver for the MediaStore DATA column of the
        // returned URI and takes the first column of the first row as the file path.
        if(requestCode == REQUEST_CAMERA_PHOTO && resultCode == Activity.RESULT_OK) {
            LogUtils.v("Mylog", getClass().getSimpleName() + ":REQUEST_CAMERA_PHOTO@" + intent.toString());
            if (intent.getData() != null && mediaCameraPhotoCallback_ != null){
                ContentResolver cr = getActivity().getContentResolver();
                String[] columns = { MediaStore.Images.Media.DATA };
                Cursor c = cr.query(intent.getData(), columns, null, null, null);
                c.moveToFirst();
                pathImg = c.getString(0);
                c.close();
                mediaCameraPhotoCallback_.onResultCallBack(pathImg);
            }
            return;
        }
        // Camera movie uses the same resolver lookup as the camera photo branch and delivers the
        // path to the movie callback.
        if(requestCode == REQUEST_CAMERA_MOVIE && resultCode == Activity.RESULT_OK) {
            if (intent.getData() != null && mediaCameraMovieCallback_ != null){
                ContentResolver cr = getActivity().getContentResolver();
                String[] columns = { MediaStore.Images.Media.DATA };
                Cursor c = cr.query(intent.getData(), columns, null, null, null);
                c.moveToFirst();
                pathImg = c.getString(0);
                c.close();
                mediaCameraMovieCallback_.onResultCallBack(pathImg);
            }
            return;
        }
        // Gallery movie resolves the path the same way as the gallery photo branch and delivers it
        // to the movie callback.
        if(requestCode == REQUEST_GALLEY_MOVIE && resultCode == Activity.RESULT_OK) {
            if (intent.getData() != null && mediaGalleyMovieCallback_ != null){
                pathImg =  FileUtils.getMediaPath(mContext, intent);
                LogUtils.i("Mylog", "★★★★★★★★★★★★★★"+getClass().getSimpleName()+":_REQUEST_GALLEY_PHOTO path@"+pathImg);
                mediaGalleyMovieCallback_.onResultCallBack(pathImg);
            }
            return;
        }
        // Reached for an unknown request code or for any result other than RESULT_OK, such as a
        // cancelled picker.
        LogUtils.i("Mylog", getClass().getSimpleName()+":_該当RequestCodeなし@");
    }
    /*mediaCall end*/

    /*activity起動 start*/
    protected void callStartActivitySlideInTransition(Intent intent){
        ((BaseFragmentActivity)getActivity()).callStartActivitySlideInTransition(intent);
    }
    /**
     * A null or empty URL is logged as an error and the call returns without starting anything.
     * Otherwise the title and URL go into the extras title_string and data_url.
     */
    protected void gotoWebViewActivity(String title, String url){
        if (url == null || url.equals("")) {
            LogUtils.e("Mylog", "***********"+getClass().getSimpleName()+":gotoWebViewActivity_@urlがカラです");
            return;
        }
        Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
        intent.putExtra("title_string", title);
        intent.putExtra("data_url", url);
        callStartActivitySlideInTransition(intent);
    }
    /**
     * Both search words are put into the search_word_1 and search_word_2 extras as given,
     * including null.
     */
    protected void gotoSearchActivity(String searchWord1, String searchWord2){
        Intent intent = new Intent(getActivity().getApplicationContext(), SearchPagerActivity.class);
        intent.putExtra("search_word_1", searchWord1);
        intent.putExtra("search_word_2", searchWord2);
        callStartActivitySlideInTransition(intent);
    }
    /*activity起動 end*/

    protected CommonHeaderFragment getHeaderFragment(){
        return ((BaseFragmentActivity)getActivity()).getHeaderFragment();
    }
    protected void setHeaderCallBacks(){}

    @Override
    public void onAttach(Activity activity) {
        try {
            // mContext is set before setHeaderCallBacks so that a subclass's header hook can
            // already use it. Any exception in this block, including from super.onAttach, is
            // logged and not rethrown.
            mContext = getActivity().getApplicationContext();

            setHeaderCallBacks();

            super.onAttach(activity);
        } catch (Exception ex){
            LogUtils.e("Mylog", "**********************"+ getClass().getSimpleName() + ":onAttach@"+ Log.getStackTraceString(ex));
        }
    }
    /**
     * Default implementation that logs an error and returns an empty string; subclasses that are
     * asked for a data code are expected to override it.
     */
    public String getDataCode(){
        LogUtils.e("Mylog", getClass().getSimpleName()+":_子クラスでgetDataCodeが実装されていません！");
        return "";
    }
    /**
     * メインタブなどにより再読込が必要な時に機能する
     */
    public void reload(){
    }
    @Override
    public void onDestroy() {
        // Drops the application context and all four stored media callbacks before the superclass
        // teardown.
        mContext = null;
        mediaCameraPhotoCallback_ = null;
        mediaCameraMovieCallback_ = null;
        mediaGalleyPhotoCallback_ = null;
        mediaGalleyMovieCallback_ = null;
        super.onDestroy();
    }
}
