/*
 * Holds one request's outcome as a success flag, an error entity and the returned HTML string; the
 * flag starts false and both objects start null.
 */
package talviria.app.kisyosetsuden.model;

import talviria.app.kisyosetsuden.entity.ErrorEntity;

public class RequestResultModel {
	private boolean isRequestSuccess_;
	private ErrorEntity errorEntity;
	private String resultHtml_;
	public boolean isRequestSuccess() {
		return isRequestSuccess_;
	}
	public void setIsRequestSuccess(boolean isRequestSuccess_) {
		this.isRequestSuccess_ = isRequestSuccess_;
	}
	public String getResultHtml_() {
		return resultHtml_;
	}
	public void setResultHtml_(String resultHtml_) {
		this.resultHtml_ = resultHtml_;
	}
	public ErrorEntity getErrorEntity() {
		return errorEntity;
	}
	public void setErrorEntity(ErrorEntity errorEntity) {
		this.errorEntity = errorEntity;
	}

}
