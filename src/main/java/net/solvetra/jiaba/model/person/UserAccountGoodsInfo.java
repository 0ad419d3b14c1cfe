package net.solvetra.jiaba.model.person;

/**
 * One recharge offer: its id for ordering, the number of keys it gives, its price and an
 * optional note shown beside it.
 */
public class UserAccountGoodsInfo {

    private String id;
    private String number;
    private String price;
    private String title;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }
}
