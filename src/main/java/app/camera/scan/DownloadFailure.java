/*
 * Adapts an OkHttp callback to a TextCallback. A transport failure is logged and reported as
 * (null, exception). Any response, whatever its status, is reported as its full body text, or null
 * if there is no body, together with a null error.
 */
package app.camera.scan;

import com.orhanobut.logger.Logger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public final class DownloadFailure implements Callback {
   public final TextCallback callback;

   public DownloadFailure(TextCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onFailure(Call call, IOException e) {
      Logger.d("requestCode = " + e);
      this.callback.onResult(null, e);
   }

   @Override
   public void onResponse(Call call, Response response) throws IOException {
      ResponseBody body = response.body();

      String responseText = null;
      if (body != null) {
         // Reads the whole body into memory. An IOException thrown here goes back to OkHttp, and
         // the callback is not called.
         responseText = body.string();
      }

      this.callback.onResult(responseText, null);
   }
}
