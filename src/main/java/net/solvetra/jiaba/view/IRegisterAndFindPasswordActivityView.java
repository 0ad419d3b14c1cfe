/*
 * Declares a register/reset screen that supplies its inputs; submitFailure takes the message
 * first, then the code.
 */
package net.solvetra.jiaba.view;

public interface IRegisterAndFindPasswordActivityView {
    void submitCodeSuccess(String message);

    void submitFailure(String error, int code);

    void submitSuccess();

    String getPhoneNumber();

    String getCode();

    String getPassword();

    int getSmsChannel();

    int getGender();
}
