/*
 * Shows a list of ingredient strings as numbered rows: a 1-based counter sits beside each name,
 * which is drawn in a Nastaleeq font from the app assets. After convertToRecipe, rows built from
 * then on use 25-unit text and a fixed counter background colour.
 */
package com.daltaza.app.mykhansama;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class IngredientsListAdapter extends BaseAdapter {
    private Context mContext;
    private final List<String> ingredients;
    int count = 1;
    boolean recipe = false;
    public IngredientsListAdapter(Context context,List<String> data){
        mContext = context;
        ingredients = data;

    }

    /**
     * Switches on the larger recipe style. Nothing here switches it back off.
     */
    public void convertToRecipe() {
        recipe =true;
    }

    @Override
    public int getCount() {
        return ingredients.size();
    }

    @Override
    public Object getItem(int i) {
        return ingredients.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        count++;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View gridView;
        // A recycled row is reused as it is; a new row is inflated only when none is passed in.
        if (view == null) {
                gridView = inflater.inflate(R.layout.ingredient_list_item, null);

        } else {
            gridView =  view;
        }

        // The holder is built fresh and never stored as a tag, so both views are looked up, and
        // the font is loaded from assets, on every call.
        final ViewHolder holder = new ViewHolder();
        holder.counterText = gridView.findViewById(R.id.ingredientCounter);
        holder.ingredientText = gridView.findViewById(R.id.ingredientName);
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/nastaleeq.ttf");
        holder.ingredientText.setTypeface(font);
        holder.ingredientText.setText(ingredients.get(i));
        // The counter is position plus one, so the first ingredient, at position 0, shows 1.
        holder.counterText.setText(i +1 +"");
        if(recipe) {
            holder.ingredientText.setTextSize(25);
            holder.counterText.setBackgroundColor(Color.parseColor("#009688"));
        }

        return gridView;
    }

    static class ViewHolder{
        TextView counterText;
        TextView ingredientText;
    }
}
