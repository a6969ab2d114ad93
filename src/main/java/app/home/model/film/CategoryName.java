/*
 * Gson target that reads the JSON key categoryname into categoryName. Film joins these names into
 * its category text.
 */
package app.home.model.film;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryName implements Serializable {

    @SerializedName("categoryname")
    @Expose
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

}
