package inc.aire.core.product.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Product details that an ItemGroup carries along when it is parcelled.
 */
public class ProductInfo implements Parcelable {

    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo();
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
