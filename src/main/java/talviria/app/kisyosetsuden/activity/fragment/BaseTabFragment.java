/*
 * Adds a tab-selection entry point that refreshes view models, then calls the tabShow hook.
 */
package talviria.app.kisyosetsuden.activity.fragment;

public class BaseTabFragment extends BaseFragment {


    public void tabCall(){
        setViewModels();
        tabShow();
    }

    protected void setViewModelsTab(){}
    protected void tabShow() { }


}//BaseTabFragment
