package talviria.app.kisyosetsuden.activity.fragment.sample;

import talviria.app.kisyosetsuden.activity.fragment.BaseFragment;

/**
 * SampleActivityで表示するサンプル用のFragment（BaseFragmentをそのまま利用する）
 */
public class SampleFragment extends BaseFragment {

}
