/*
 * Callback contract for a request outcome: onFailure receives the Retrofit error, and onSuccess
 * receives a result typed as a ResponseResultAbstract subclass.
 */
package net.solvetra.jiaba.model.baselistener;

import net.solvetra.jiaba.model.basemodel.ResponseResultAbstract;

import retrofit.RetrofitError;

public interface ResponseResultOnListener<T extends ResponseResultAbstract> {

    void onFailure(RetrofitError error);

    void onSuccess(T result);
}
