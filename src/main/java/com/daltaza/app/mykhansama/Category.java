/*
 * Holds one recipe category as parsed from the server: its id, English and Urdu names, image
 * address, and counts of sub-categories and recipes. All of these are set only by the six-argument
 * constructor and read back through getters.
 */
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
     * Arguments run id, names, image, subCategories, recipes, which is not the field order. The
     * empty constructor leaves the strings null and the counts zero.
     */
    public Category(int id, String name,String urduName, String imageUrl, int subCategories, int recipes) {
        this.name = name;
        this.urduName = urduName;
        this.imageUrl = imageUrl;
        this.recipes = recipes;
        this.subCategories = subCategories;
        this.id = id;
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
