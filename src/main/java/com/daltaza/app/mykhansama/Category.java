package com.daltaza.app.mykhansama;

public class Category {
    String name;
    String urduName;
    String imageUrl;
    int recipes;
    int subCategories;

    public int getId() {
        return id;
    }

    int id;

    public Category(){

    }
    /**
     * Parameter order differs from field order: the sub-category count comes before the recipe
     * count, so callers must pass (id, name, urdu, url, subCategories, recipes).
     */
    public Category(int id_val, String book_name,String urdu_name, String url, int sub_cat, int re_cat) {
        this.name = book_name;
        this.urduName = urdu_name;
        this.imageUrl = url;
        this.recipes = re_cat;
        this.subCategories = sub_cat;
        this.id = id_val;
    }
    public int getRecipes() {return recipes;}

    public int getSubCategories() {return subCategories;}
    public String getImageUrl() {return imageUrl;}

    public String getName() {
        return name;
    }
    public String getUrduName() {
        return urduName;
    }
}
