/*
 * Holds one recipe: English and Urdu names, image URL, category and sub-category names and ids,
 * preparation time, serving, and two string lists for ingredients and direction steps.
 * SplashActivity builds instances with the no-arg constructor and setters from downloaded JSON.
 * getShareableRecipeString turns a recipe into plain text for sharing.
 */
package com.daltaza.app.mykhansama;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Recipie
{
    String name;
    String urduName;
    String description;
    String ingredients;
    String imageUrl;
    /**
     * catName is filled only by the long constructor or setCatName, while category is filled by
     * setCategory from the JSON. The two are independent.
     */
    String catName;
    String preparationTime;
    String serving;
    String category;
    String sub_category;
    List<String> ingredientsList;
    List<String> recipeList;
    /**
     * The ids default to 0 until their setters are called.
     */
    int id;
    int cat_id;
    int sub_cat_id;


    /**
     * This constructor leaves both lists null, so setIngredientsList and setRecipeList must be
     * called before getShareableRecipeString, because TextUtils.join fails on a null list.
     */
    public Recipie(){

    }

    /**
     * This constructor starts both lists empty, and leaves category, sub_category and all ids at
     * their defaults.
     */
    public Recipie(String name, String urduName, String ingredients, String description, String imageUrl,String catName,String preparationTime,String serving)
    {
        this.catName=catName;
        this.name=name;
        this.urduName=urduName;
        this.description=description;
        this.imageUrl=imageUrl;
        this.catName=catName;
        this.ingredients=ingredients;
        this.preparationTime=preparationTime;
        this.serving=serving;
        ingredientsList=new ArrayList<>();
        recipeList=new ArrayList<>();
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSub_cat_id(int sub_cat_id) {
        this.sub_cat_id = sub_cat_id;
    }

    public void setSub_category(String sub_category) {
        this.sub_category = sub_category;
    }

    public int getCat_id() {
        return cat_id;
    }

    public int getSub_cat_id() {
        return sub_cat_id;
    }

    public String getCategory() {
        return category;
    }

    public String getSub_category() {
        return sub_category;
    }

    public void setUrduName(String urduName) {
        this.urduName = urduName;
    }

    public void setPreparationTime(String preparationTime) {
        this.preparationTime = preparationTime;
    }

    public void setServing(String serving) {
        this.serving = serving;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCatName(String catName) {
        this.catName=catName;
    }

    public String getDescription() {
        return description;
    }

    public String getCatName() {
        return catName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIngredients() {
        return ingredients;
    }

    public String getName() {
        return name;
    }

    public String getUrduName() {
        return urduName;
    }

    public String getPreparationTime() {
        return preparationTime;
    }

    public String getServing() {
        return serving;
    }

    /**
     * The setter stores the caller's list itself, not a copy, so later changes to that list show
     * through this recipe.
     */
    public void setIngredientsList(List<String> ingredientsList) {
        this.ingredientsList = ingredientsList;
    }

    public void setRecipeList(List<String> recipeList) {
        this.recipeList = recipeList;
    }

    public List<String> getRecipeList() {
        return recipeList;
    }

    public List<String> getIngredientsList() {
        return ingredientsList;
    }

    /**
     * Builds one line per field, and each list is joined with commas rather than newlines. For
     * example, name Daal with ingredients [salt, water] and directions [Boil, Serve] gives "Daal",
     * the Urdu name, "Ingredients:", "salt,water", "Directions:", "Boil,Serve", then the app
     * promotion line. A null name or Urdu name appears as the text "null" through string
     * concatenation.
     */
    public String getShareableRecipeString(){
        String shareableString="";
        shareableString+=name+"\n";
        shareableString+=urduName+"\n";
        shareableString+="Ingredients:"+"\n";
        shareableString+=TextUtils.join(",",ingredientsList)+"\n";
        shareableString+="Directions:"+"\n";
        shareableString+=TextUtils.join(",",recipeList)+"\n";
        shareableString+="Shared From My Khansama Android App."+"Get It On Google Play:"+"\n"+"app.example/get";
        return shareableString;
    }

}
