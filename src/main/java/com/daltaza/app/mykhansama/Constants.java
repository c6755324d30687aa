/*
 * Holds a public list of Recipie objects and nothing else.
 */
package com.daltaza.app.mykhansama;

import java.util.List;

public class Constants {

    public List<Recipie> recipies;

}
