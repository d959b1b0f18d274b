package onliner.ir.talebian.woocommerce.pageAddToCard.orderShop;

// One order of the user's history
public class OrderDataModel {
    private final String id;
    private final String province;
    private final String date;
    private final String total;
    private final String currency;

    public OrderDataModel(String id, String province, String date, String total, String currency) {
        this.id = id;
        this.province = province;
        this.date = date;
        this.total = total;
        this.currency = currency;
    }

    public String getId() { return id; }
    // The group the order is listed under: its status as the server names it
    public String getProvince() { return province; }
    public String getDate() { return date; }
    public String getTotal() { return total; }
    public String getCurrency() { return currency; }
}
