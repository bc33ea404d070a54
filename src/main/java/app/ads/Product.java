/*
 * Plain holder of a product id and description, where two products are equal when their productId
 * values match.
 */
package app.ads;

public class Product {
    public int productId;
    public String description;

    // Equal to another product with the same id.
    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        // Compares exact classes rather than using instanceof, so an instance of a subclass never
        // equals a Product.
        if (obj == null || Product.class != obj.getClass())
            return false;

        return ((Product) obj).productId == productId;
    }

    @Override
    public String toString() {
        return "Product [id=0,, description=" + description + "]";
    }
}
