/*
 * Decodes each server reply and handles a request's progress dialog and error toast.
 * convertResponse Base64-decodes the body, decrypts it with AES in ECB mode, checks the envelope's
 * code and reads data into the subclass's type argument. onStart shows a dialog that onFinish
 * dismisses, and onError toasts the failure's message.
 */
package sybeto.huozhu.core.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The callback of every request. The reply is Base64 text of the AES-encrypted envelope
 * {"code":200,"msg":"…","data":…}: another code fails with msg, else data is read into T.
 */
public abstract class AesCallBack<T> extends AbsCallback<T> {
    private final Activity activity;
    private final boolean showDialog;
    private final boolean showError;
    /**
     * Set only by onStart, and only when showDialog is true.
     */
    private ProgressDialog dialog;

    /**
     * Both flags default to true: a dialog while loading and a toast on error.
     */
    public AesCallBack(Activity activity) {
        this(activity, true);
    }

    public AesCallBack(Activity activity, boolean showDialog) {
        this(activity, showDialog, true);
    }

    public AesCallBack(Activity activity, boolean showDialog, boolean showError) {
        this.activity = activity;
        this.showDialog = showDialog;
        this.showError = showError;
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Api.AesKey.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(response.body().string(), Base64.DEFAULT));
        JsonObject envelope = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        if (envelope.get("code").getAsInt() != 200) {
            // Any code other than 200 fails the conversion, and msg becomes the exception's
            // message, which onError shows.
            throw new IllegalStateException(envelope.get("msg").getAsString());
        }
        // Read from the subclass's generic superclass, so T must be concrete there. For new
        // AesCallBack<MessageModel>(this, false) { … } this gives MessageModel.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return new Gson().fromJson(envelope.get("data"), type);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (showDialog) {
            dialog = ProgressDialog.show(activity, null, "加载中...");
        }
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        if (showError && response.getException() != null) {
            Toast.makeText(activity, response.getException().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
