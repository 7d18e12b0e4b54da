/*
 * Holds the outcome of a geocoding request as a success flag and a list of location entities, and
 * nests a holder for one image download result. Each setter stores the reference it is given and
 * each getter returns it unchanged, so values move between caller and model with no checks or
 * conversion.
 */
package talviria.app.kisyosetsuden.model;

import android.graphics.Bitmap;

import java.util.List;

import org.json.JSONObject;

import talviria.app.kisyosetsuden.entity.ErrorEntity;
import talviria.app.kisyosetsuden.entity.GeoLocationEntity;

public class GeoCodingResultModel {
	/**
	 * Starts false, so a result that is never marked reads as a failure.
	 */
	private boolean isRequestSuccess_ = false;
	public boolean isRequestSuccess() {
		return isRequestSuccess_;
	}
	public void setRequestSuccess(boolean val) {
		isRequestSuccess_ = val;
	}

	/**
	 * Null until setArrayGeoEntityList is called, so readers must allow for a missing list.
	 */
	private List<GeoLocationEntity> arrayGeoEntityList_;
	public void setArrayGeoEntityList(List<GeoLocationEntity> list) {
		arrayGeoEntityList_ = list;
	}
	public List<GeoLocationEntity> getArrayGeoEntityList() {
		return arrayGeoEntityList_;
	}


	/**
	 * Carries the same fields and methods as the top-level ImageDownloadResults in this package,
	 * but Java treats the two as separate types, so one cannot be passed where the other is
	 * declared.
	 */
	public static class ImageDownloadResults {
		private Bitmap bitmap_ = null;
		private JSONObject responseJson_ = null;
		private boolean isRequestSuccess_;
		private ErrorEntity error_;
		private String memSeqId_;
		public void setIsRequestSuccess(boolean result) {
			this.isRequestSuccess_ = result;
		}
		public boolean isRequestSuccess() {
			return isRequestSuccess_;
		}
		public void setResultResponseJson(JSONObject resultResponse) {
			this.responseJson_ = resultResponse;
		}
		public JSONObject getResultResponseJson() {
			return responseJson_;
		}
		// エラーエンティティ.
		public void setErrorEntity(ErrorEntity error) {
			this.error_ = error;
		}
		public ErrorEntity getErrorEntity() {
			return error_;
		}
		// ビットマップ
		public void setBitmap(Bitmap bitmap) {
			this.bitmap_ = bitmap;
		}
		public Bitmap getBitmap() {
			return bitmap_;
		}

		public void setMemSeqId(String memSeqId) {
			this.memSeqId_ = memSeqId;
		}

		public String getMemSeqId() {
			return memSeqId_;
		}
	}
}
