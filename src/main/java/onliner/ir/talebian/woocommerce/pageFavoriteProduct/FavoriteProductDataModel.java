/*
 * Mutable holder for one wishlist product, filled field by field through setters: two titles,
 * image, sale and regular price, id and currency, all kept as text. A field stays null until its
 * setter is called, and prices are neither parsed nor checked here.
 */
package onliner.ir.talebian.woocommerce.pageFavoriteProduct;

// A product of the wishlist
public class FavoriteProductDataModel {
    private String titleProductFA;
    private String titleProductEN;
    private String imgRes;
    private String salePrice;
    private String regularPrice;
    private String id;
    private String currency;

    public void setTitleProductFA(String titleProductFA) { this.titleProductFA = titleProductFA; }
    public void setTitleProductEN(String titleProductEN) { this.titleProductEN = titleProductEN; }
    public void setImgRes(String imgRes) { this.imgRes = imgRes; }
    public void setSalePrice(String salePrice) { this.salePrice = salePrice; }
    public void setRegularPrice(String regularPrice) { this.regularPrice = regularPrice; }
    public void setId(String id) { this.id = id; }
    public void setCurrency(String currency) { this.currency = currency; }
}
