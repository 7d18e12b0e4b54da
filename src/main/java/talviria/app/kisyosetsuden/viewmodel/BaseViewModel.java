/*
 * Holds the Context and LoaderManager in static fields, so every subclass instance shares them,
 * and the latest call to either setter replaces them for all view models.
 */
package talviria.app.kisyosetsuden.viewmodel;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;

import talviria.app.kisyosetsuden.context.AntenaContext;

/**
 * Model系を上位概念的にまとめたFragmentを継承したBaseクラス
 * 本クラスではViewModelに渡したいオブジェクトの初期化のみ行う
 * @see android.support.v4.app.Fragment
 */
public class BaseViewModel extends Fragment {
    protected static Context mContext = null;
    protected static LoaderManager mManager = null;
    protected static AntenaContext antenaContext;

    /**
     * Replaces only the shared loader manager; the context keeps whatever setViewModelObjects last
     * stored.
     */
    public static void setLoaderManager(LoaderManager manager) {
        mManager = manager;
    }

    protected static void setViewModelObjects(Context context, AntenaContext antenaContext, LoaderManager loaderManager) {
        BaseViewModel.mContext = context;
        BaseViewModel.mManager = loaderManager;
    }
}
