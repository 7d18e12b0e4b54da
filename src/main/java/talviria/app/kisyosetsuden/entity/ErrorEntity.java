/*
 * Captures an error code and message once, in the constructor; the private fields are never
 * reassigned afterwards.
 */
package talviria.app.kisyosetsuden.entity;

/**
 * 通信などで発生したエラーの内容を保持するエンティティ
 */
public class ErrorEntity {

    //エラーコード
    private int errorCode_ = 0;

    //エラーメッセージ
    private String errorMessage_ = "";


    public ErrorEntity(int errorCode, String errorMessage) {
        this.errorCode_ = errorCode;
        this.errorMessage_ = errorMessage;
    }

}
