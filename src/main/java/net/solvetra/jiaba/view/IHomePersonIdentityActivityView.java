package net.solvetra.jiaba.view;

import java.util.List;

import net.solvetra.jiaba.model.person.CropPhotosInfo;

public interface IHomePersonIdentityActivityView {

    /**
     * Identity load returns the name, ID card number and document pictures together.
     */
    void loadSuccess(String name, String idCard, List<CropPhotosInfo> list);

    void loadFailure(String message);

    void submitSuccess(String message);

    void submitFailure(String message);

    /**
     * The view calls submit with its picture list.
     */
    void submit(List<CropPhotosInfo> cropPhotosInfoList);

}
