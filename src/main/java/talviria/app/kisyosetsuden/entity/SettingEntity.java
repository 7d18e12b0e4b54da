/*
 * Holds one settings-screen item: its title, prefix text, Preference key, type code, current value
 * and choice-array ID. Only the value can change after construction, through setVal. Because
 * getVal returns a plain Object, the caller must cast it by the type code: Boolean for 1, Integer
 * for 2, String for 3. A value of another class is accepted here and fails only at that cast.
 */
package talviria.app.kisyosetsuden.entity;

/**
 * 設定画面の1項目分のデータを保持するエンティティ
 */
public class SettingEntity {

    //項目タイトル
    private String title_ = "";

    //補足表示の接頭文字（値の前に表示する）
    private String info_ = "";

    //保存先のPreferenceキー
    private String prefKey_ = "";

    //項目タイプ（AppConstants.SETTING_TYPE_*と同じ値）
    // 1:チェックボックス（Boolean） 2:リスト選択（Integer） 3:テキスト（String）
    private int type_ = 0;

    //現在の設定値（タイプにより Boolean / Integer / String）
    private Object val_ = null;

    //選択肢のR.arrayのID（選択肢が無い場合は0）
    private int candidateId_ = 0;


    public SettingEntity(String title, String info, String prefKey, int type, Object val, int candidateId) {
        this.title_ = title;
        this.info_ = info;
        this.prefKey_ = prefKey;
        this.type_ = type;
        this.val_ = val;
        this.candidateId_ = candidateId;
    }

    public String getTitle() {
        return title_;
    }

    public String getInfo() {
        return info_;
    }

    public String getPrefKey() {
        return prefKey_;
    }

    public int getType() {
        return type_;
    }

    public Object getVal() {
        return val_;
    }

    public void setVal(Object val) {
        this.val_ = val;
    }

    public int getCandidateId() {
        return candidateId_;
    }

}
