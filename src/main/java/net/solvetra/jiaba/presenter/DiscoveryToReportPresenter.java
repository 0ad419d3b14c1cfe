/*
 * Presenter for reporting a user. Photo uploads go through BaseUploadPresenter, and its result
 * hooks are overridden here to notify the view. toReport takes the uploaded photo list as an
 * argument and sends it with the report through IUserOperationBiz.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.model.biz.IUserOperationBiz;
import net.solvetra.jiaba.model.biz.impl.UserOperationBiz;
import net.solvetra.jiaba.model.discovery.post.ToReportPost;
import net.solvetra.jiaba.model.person.CropPhotosInfo;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.IHomeDiscoveryToReportView;

/*
    举报
 */
public class DiscoveryToReportPresenter extends BaseUploadPresenter
{
    private Context mContext = null;
    private IHomeDiscoveryToReportView reportView = null;

    private IUserOperationBiz operationBiz;

    public DiscoveryToReportPresenter(Context context , IHomeDiscoveryToReportView reportView)
    {
        mContext = context;
        this.reportView = reportView;

        operationBiz = new UserOperationBiz();
    }


    @Override
    protected void uploadSuccess(Context context, List<CropPhotosInfo> uploadList)
    {
        // Upload hook: passes the uploaded photo list to the view, which can later supply it to
        // toReport.
        reportView.onUploadPicsSuccess(uploadList);
    }



    @Override
    protected void uploadFailure(String error)
    {
        // Upload failures reuse the report-failure view method, so the view gets both kinds of
        // failure through toReportFailure.
        reportView.toReportFailure(error);
    }


    public void toReport(String to_token, String info_type, String description, List<CropPhotosInfo> list)
    {
        // If the target, type or photo list is empty, the call returns without any view callback;
        // description is not checked.
        if (StringUtil.isEmpty(to_token) || StringUtil.isEmpty(info_type) || StringUtil.isEmpty(list))
        {
            return;
        }

        ToReportPost post = new ToReportPost(mContext , to_token , info_type , description , list);
        // The callback is raw-typed, so the reply arrives as Object and is ignored; only the
        // message is used.
        operationBiz.toReport(post , new JiabaCallback(){
            @Override
            public void success(Object o, String msg)
            {
                reportView.toReportSuccess(msg);
            }

            @Override
            public void failure(int code, String error)
            {
                reportView.toReportFailure(error);
            }
        });
    }
}
