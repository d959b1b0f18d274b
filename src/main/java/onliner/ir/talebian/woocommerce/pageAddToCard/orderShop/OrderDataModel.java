package onliner.ir.talebian.woocommerce.pageAddToCard.orderShop;

// One order of the user's history
public class OrderDataModel {
    /**
     * Every value is kept as the server's string. The total is grouped into thousands only when it
     * is shown.
     */
    private final String id;
    private final String status;
    private final String date;
    private final String total;
    private final String currency;

    /**
     * Values are stored as given; nothing is checked or converted here.
     */
    public OrderDataModel(String id, String status, String date, String total, String currency) {
        this.id = id;
        this.status = status;
        this.date = date;
        this.total = total;
        this.currency = currency;
    }

    public String getId() { return id; }
    // The group the order is listed under: its status as the server names it
    public String getStatus() { return status; }
    public String getDate() { return date; }
    public String getTotal() { return total; }
    public String getCurrency() { return currency; }
}
