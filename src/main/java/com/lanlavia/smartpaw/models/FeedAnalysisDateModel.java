/*
 * Holds a food's origin and nutrient percentages, with the same Analysis verdicts that FeedModel
 * uses.
 */
package com.lanlavia.smartpaw.models;

/**
 * The content of a food and its analysis for a pet of a given age.
 */
public class FeedAnalysisDateModel {
    public String location;
    public double fat;
    public double protein;
    public double carbohydrate;
    public FeedModel.Analysis analysis;
}
