package onliner.ir.talebian.woocommerce.pageAddToCard.recyclerAddToCard;

// A row of the cart
public class AddToCardDataModel {
}
