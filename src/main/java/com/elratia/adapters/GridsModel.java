/*
 * Describes one grid layout choice: a Matrix whose nine values pick, for each cell, hidden (0) or
 * one of two border styles (1 or 2), together with locked and selected flags. populate builds the
 * fixed catalogue of 33 layouts. The first seven are never locked. The other 26 are locked only if
 * the static isPro flag is false at the moment populate runs. GridsAdapter reads the matrix values
 * when it binds an item, and its list constructor marks the first model selected.
 */
package com.elratia.adapters;

import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class GridsModel {

    /**
     * This is public, static and mutable, and populate reads it when called, so changing it later
     * neither locks nor unlocks models that were already built. While it is true, every model from
     * populate has isLocked false.
     */
    public static boolean isPro = true;

    /**
     * Only the nine stored values are used: setValues stores the cells, and getValues reads them
     * back in the same row-major order.
     */
    private Matrix gridType;

    private boolean isLocked;

    private boolean isSelected;

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("GridsModel");
        buffer.append("{gridType=")
                .append(gridType)
                .append(", isLocked=")
                .append(isLocked)
                .append(", isSelected=")
                .append(isSelected)
                .append("}");
        return buffer.toString();
    }

    /**
     * Keeps the Matrix reference itself, so later changes to that Matrix show up in this model.
     */
    public GridsModel(Matrix gridType, boolean isLocked, boolean isSelected) {
        this.gridType = gridType;
        this.isLocked = isLocked;
        this.isSelected = isSelected;
    }

    /**
     * Returns the stored Matrix rather than a copy, so a caller that modifies it changes this
     * model's layout.
     */
    public Matrix getGridType() {
        return gridType;
    }

    public void setGridType(Matrix gridType) {
        this.gridType = gridType;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Each call builds a new list and new Matrix objects, so separate calls yield independent
     * models. The list order here is the order in which the 33 layouts are added.
     */
    public static List<GridsModel> populate() {
        List<GridsModel> models = new ArrayList<>();

        Matrix one = new Matrix();
        // Rows are written top to bottom: here the three top cells use style 1 and the six cells
        // below them are hidden.
        one.setValues(new float[]{
                1, 1, 1,
                0, 0, 0,
                0, 0, 0,});
        models.add(new GridsModel(one, false, false));

        Matrix two = new Matrix();
        two.setValues(new float[]{
                1, 1, 1,
                1, 1, 1,
                0, 0, 0,});
        models.add(new GridsModel(two, false, false));

        Matrix three = new Matrix();
        three.setValues(new float[]{
                1, 1, 1,
                1, 1, 1,
                1, 1, 1,});

        models.add(new GridsModel(three, false, false));

        Matrix four = new Matrix();
        // Mixing values picks a style for each cell: 1,2,1 gives the outer cells of the top row
        // style 1 and its middle cell style 2.
        four.setValues(new float[]{
                1, 2, 1,
                0, 0, 0,
                0, 0, 0,});
        models.add(new GridsModel(four, false, false));

        Matrix five = new Matrix();
        five.setValues(new float[]{
                1, 2, 1,
                1, 2, 1,
                0, 0, 0,});
        models.add(new GridsModel(five, false, false));

        Matrix six = new Matrix();
        // Alternating 2 and 1 over all nine cells gives a checkerboard, with style 2 in the
        // corners and the centre.
        six.setValues(new float[]{
                2, 1, 2,
                1, 2, 1,
                2, 1, 2,});
        models.add(new GridsModel(six, false, false));

        Matrix seven = new Matrix();
        seven.setValues(new float[]{
                2, 1, 1,
                0, 0, 0,
                0, 0, 0});
        // This is the last of the seven models whose locked flag is the literal false.
        models.add(new GridsModel(seven, false, false));

        Matrix eight = new Matrix();
        eight.setValues(new float[]{
                2, 1, 2,
                0, 0, 0,
                0, 0, 0});
        // From here on the locked flag is !isPro, which is false while isPro is true and true
        // otherwise. Models eight through thirtythree, 26 in all, follow this rule.
        models.add(new GridsModel(eight, !isPro, false));

        Matrix nine = new Matrix();
        nine.setValues(new float[]{
                1, 1, 2,
                0, 0, 0,
                0, 0, 0});
        models.add(new GridsModel(nine, !isPro, false));

        Matrix ten = new Matrix();
        ten.setValues(new float[]{
                2, 1, 1,
                2, 1, 1,
                0, 0, 0});
        models.add(new GridsModel(ten, !isPro, false));

        Matrix eleven = new Matrix();
        eleven.setValues(new float[]{
                1, 1, 2,
                1, 1, 2,
                0, 0, 0});
        models.add(new GridsModel(eleven, !isPro, false));

        Matrix twelve = new Matrix();
        twelve.setValues(new float[]{
                2, 1, 2,
                2, 1, 2,
                0, 0, 0});
        models.add(new GridsModel(twelve, !isPro, false));

        Matrix thirteen = new Matrix();
        thirteen.setValues(new float[]{
                2, 1, 2,
                1, 2, 1,
                0, 0, 0});
        models.add(new GridsModel(thirteen, !isPro, false));

        Matrix fourteen = new Matrix();
        fourteen.setValues(new float[]{
                1, 2, 1,
                2, 1, 2,
                0, 0, 0});
        models.add(new GridsModel(fourteen, !isPro, false));

        Matrix fifteen = new Matrix();
        // From this model to the end of the list, every cell holds 1 or 2, so no cell is hidden.
        fifteen.setValues(new float[]{
                2, 2, 2,
                1, 1, 1,
                2, 2, 2});
        models.add(new GridsModel(fifteen, !isPro, false));

        Matrix sixteen = new Matrix();
        sixteen.setValues(new float[]{
                2, 2, 2,
                1, 1, 1,
                1, 1, 1});
        models.add(new GridsModel(sixteen, !isPro, false));

        Matrix seventeen = new Matrix();
        seventeen.setValues(new float[]{
                1, 1, 1,
                2, 2, 2,
                1, 1, 1});
        models.add(new GridsModel(seventeen, !isPro, false));

        Matrix eighteen = new Matrix();
        eighteen.setValues(new float[]{
                1, 1, 1,
                2, 2, 2,
                2, 2, 2});
        models.add(new GridsModel(eighteen, !isPro, false));

        Matrix nineteen = new Matrix();
        nineteen.setValues(new float[]{
                1, 1, 1,
                1, 1, 1,
                2, 2, 2});
        models.add(new GridsModel(nineteen, !isPro, false));

        Matrix twenty = new Matrix();
        twenty.setValues(new float[]{
                1, 1, 2,
                1, 1, 2,
                1, 1, 2});
        models.add(new GridsModel(twenty, !isPro, false));

        Matrix twentyone = new Matrix();
        twentyone.setValues(new float[]{
                1, 2, 2,
                1, 2, 2,
                1, 2, 2});
        models.add(new GridsModel(twentyone, !isPro, false));

        Matrix twentytwo = new Matrix();
        twentytwo.setValues(new float[]{
                1, 2, 1,
                1, 2, 1,
                1, 2, 1});
        models.add(new GridsModel(twentytwo, !isPro, false));

        Matrix twentythree = new Matrix();
        twentythree.setValues(new float[]{
                2, 1, 1,
                2, 1, 1,
                2, 1, 1});
        models.add(new GridsModel(twentythree, !isPro, false));

        Matrix twentyfour = new Matrix();
        twentyfour.setValues(new float[]{
                2, 1, 2,
                2, 1, 2,
                2, 1, 2});
        models.add(new GridsModel(twentyfour, !isPro, false));

        Matrix twentyfive = new Matrix();
        twentyfive.setValues(new float[]{
                1, 2, 1,
                2, 1, 2,
                1, 2, 1});
        models.add(new GridsModel(twentyfive, !isPro, false));

        Matrix twentysix = new Matrix();
        twentysix.setValues(new float[]{
                2, 2, 2,
                2, 1, 2,
                2, 2, 2});
        models.add(new GridsModel(twentysix, !isPro, false));

        Matrix twentyseven = new Matrix();
        twentyseven.setValues(new float[]{
                1, 1, 1,
                1, 2, 1,
                1, 1, 1});
        models.add(new GridsModel(twentyseven, !isPro, false));

        Matrix twentyeight = new Matrix();
        twentyeight.setValues(new float[]{
                2, 2, 1,
                2, 1, 2,
                1, 2, 2});
        models.add(new GridsModel(twentyeight, !isPro, false));

        Matrix twentynine = new Matrix();
        twentynine.setValues(new float[]{
                1, 2, 2,
                2, 1, 2,
                2, 2, 1});
        models.add(new GridsModel(twentynine, !isPro, false));

        Matrix thirty = new Matrix();
        thirty.setValues(new float[]{
                1, 1, 2,
                1, 1, 2,
                2, 2, 2});
        models.add(new GridsModel(thirty, !isPro, false));

        Matrix thirtyone = new Matrix();
        thirtyone.setValues(new float[]{
                2, 1, 1,
                2, 1, 1,
                2, 2, 2});
        models.add(new GridsModel(thirtyone, !isPro, false));

        Matrix thirtytwo = new Matrix();
        thirtytwo.setValues(new float[]{
                2, 2, 2,
                2, 1, 1,
                2, 1, 1});
        models.add(new GridsModel(thirtytwo, !isPro, false));

        Matrix thirtythree = new Matrix();
        thirtythree.setValues(new float[]{
                2, 2, 2,
                1, 1, 2,
                1, 1, 2});
        models.add(new GridsModel(thirtythree, !isPro, false));

        // The list holds 33 models, and model one is at index 0.
        return models;
    }
}
