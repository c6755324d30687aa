/*
 * Data holder for a sub-category. The constructor sets its names, image URL and recipe count, and
 * the id and parent cat_id are set afterwards through setters.
 */
package com.daltaza.app.mykhansama;

public class SubCategory
{

    String name;
    String urduName;
    String imageUrl;
    int id;
    int cat_id;
    int subCategories;
    int recipes;

    /**
     * id and cat_id stay 0 until setId and setCat_id are called.
     */
    public SubCategory(String name,String urduName,String imageUrl,int recipes){
        this.name=name;
        this.urduName=urduName;
        this.imageUrl=imageUrl;
        this.recipes=recipes;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Links this sub-category to a parent category by that category's id.
     */
    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getId() {
        return id;
    }

    public int getRecipes() {
        return recipes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getUrduName() {
        return urduName;
    }
}
