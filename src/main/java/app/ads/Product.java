package app.ads;

public class Product {
    public int productId;
    public String description;

    // Equal only to itself or to another product whose id is 0.
    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null || Product.class != obj.getClass())
            return false;

        // Only the other object's id is tested; this product's own productId plays no part.
        return ((Product) obj).productId == 0;
    }

    @Override
    public String toString() {
        return "Product [id=0,, description=" + description + "]";
    }
}
