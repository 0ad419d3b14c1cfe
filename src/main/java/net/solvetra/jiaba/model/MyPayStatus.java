/*
 * Pairs a token with three flags, each false by default, that mark whether chatting, viewing
 * contact details and activity sign-up require payment.
 */
package net.solvetra.jiaba.model;

/**
 * 那些功能需要钱
 */
public class MyPayStatus {

    private String Token;
    /**
     * A status that was never filled in leaves all three flags false.
     */
    private boolean chartPay = false; // 聊天
    private boolean cantactPay = false; // 查看联系方式
    private boolean baomingPay = false; // 活动报名

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public boolean isChartPay() {
        return chartPay;
    }

    public void setChartPay(boolean chartPay) {
        this.chartPay = chartPay;
    }

    public boolean isCantactPay() {
        return cantactPay;
    }

    public void setCantactPay(boolean cantactPay) {
        this.cantactPay = cantactPay;
    }

    public boolean isBaomingPay() {
        return baomingPay;
    }

    public void setBaomingPay(boolean baomingPay) {
        this.baomingPay = baomingPay;
    }
}
