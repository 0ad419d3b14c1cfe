/*
 * Adapts Retrofit's callback to a JiabaCallback. A parsed BaseResultInfo goes to success or
 * failure depending on its success flag. Any transport failure becomes a failure with code 999 and
 * a Chinese message chosen by the error kind.
 */
package net.solvetra.jiaba.retrofit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ResultCallBack<B> implements Callback<BaseResultInfo<B>> {

    private JiabaCallback callback = null;

    public ResultCallBack(JiabaCallback<B> callback) {
        this.callback = callback;
    }

    @Override
    public void success(BaseResultInfo result, Response response) {
        // A reply that arrives but reports failure still goes to failure, carrying the server's
        // own error code.
        if (result.isSuccess()) {
            callback.success(result.getItems(), result.getMsg());
        } else {
            callback.failure(result.getErr(), result.getMsg());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        switch (error.getKind()) {
            case NETWORK:
                callback.failure(999, "当前网络不给力，请检查网络");
                break;
            case CONVERSION:
                callback.failure(999, "数据解析出错");
                break;
            case HTTP:
                // For the HTTP kind, the status and reason come from the response that Retrofit
                // attaches to this error.
                callback.failure(999, "错误代码:" + error.getResponse().getStatus() + " 错误原因:" + error.getResponse().getReason());
                break;
            case UNEXPECTED:
                callback.failure(999,"未知错误");
                break;
            default:
                callback.failure(999,"failure:"+error.getKind());
        }
    }
}
