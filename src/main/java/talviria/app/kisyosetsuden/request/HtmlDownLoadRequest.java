/*
 * Saves the body of a successful direct download to the file path given under "save_path" in the
 * bundle. BaseRequest fetches the URL under "url" on its DefaultHttpClient path and, on status
 * 200, calls parseResponse(HttpResponse). That method streams the entity to disk and turns the
 * result into a failure if writing breaks.
 */
package talviria.app.kisyosetsuden.request;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

import talviria.app.kisyosetsuden.entity.ErrorEntity;
import talviria.app.kisyosetsuden.utils.LogUtils;

public class HtmlDownLoadRequest extends BaseRequest{
    private String savePath_ = null;
    
    /**
     * @param context
     * @param bundle 取得先のURLと保存先のパス
     */
    public HtmlDownLoadRequest(Context context,Bundle bundle) {
        super(context, bundle.getString("url"));
        savePath_ = bundle.getString("save_path");
    }
    
    @Override
    protected void parseResponse(HttpResponse httpResponse){
        InputStream inputstream = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        File myfile = new File(savePath_);
        try {
            inputstream = httpResponse.getEntity().getContent();
            bis = new BufferedInputStream(inputstream, 1024 * 10);
            // Opens the target with append set to false, so an existing file at that path is
            // overwritten rather than extended.
            bos = new BufferedOutputStream(new FileOutputStream(myfile, false), 1024 * 10);
            byte[] buffer = new byte[1024*10];
            int size;
            // Copies in chunks of up to 10240 bytes until read returns -1 at the end of the
            // stream; only the count actually read is written each time.
            while(true) {
                size = bis.read(buffer);
                if(size == -1) {
                    break;
                }
                bos.write(buffer, 0, size);
            }
            
            bos.flush();
            bos.close();
            bis.close();
            inputstream.close();
        } catch (IOException e) {
            LogUtils.e("Mylog", "**********************" + getClass().getSimpleName() + "::"
                    + "Exception@" + Log.getStackTraceString(e));
            // 途中までのファイルは残さず、失敗として返す
            if (bos != null) {
                myfile.delete();
            }
            mResults.setIsRequestSuccess(false);
            mResults.setErrorEntity(new ErrorEntity(0, "ファイルを取得・保存出来ませんでした"));
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                LogUtils.e("Mylog", "**********************" + getClass().getSimpleName() + "::"
                        + "Exception@" + Log.getStackTraceString(e));
            }
        }
    }
}
